// Stand-in for Banner (com.xw.banner): puts one banner image (path is an item of the banner's
// image list) into its ImageView; the app's subclass does the loading.
package com.xw.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
