package com.allen.ccb.utils;

import android.content.Context;
import android.widget.ImageView;

import com.allen.ccb.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an image into a view with Glide; a missing or failing image shows the empty placeholder.
 */
public class GlideImageUtils {
    private static final RequestOptions options = new RequestOptions()
            .placeholder(R.mipmap.emptyimage).error(R.mipmap.emptyimage);

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void display(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).apply(options).into(imageView);
    }
}
