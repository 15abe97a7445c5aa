/*
 * Shows HTML in a TextView and fills in its images asynchronously. For each image tag, the
 * ImageGetter returns a LevelListDrawable showing the default drawable at level 0 and starts a
 * LoadImage task. When the download succeeds, the task adds the bitmap as level 1, limits the
 * bounds to the screen size taken in the constructor, and sets the same text again so the layout
 * picks up the new size. If it fails, the placeholder stays.
 */
package com.allen.ccb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.allen.ccb.R;
import com.allen.ccb.utils.DimenUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class TextViewHtml extends TextView {
    private int width;
    private int height;
    private Drawable defaultDrawable;

    public TextViewHtml(Context context) {
        this(context, null);
    }

    public TextViewHtml(Context context, AttributeSet attrs) {
        super(context, attrs);
        width = DimenUtils.getScreenWidth(context);
        height = DimenUtils.getScreenHeight(context);
    }

    /**
     * 设置html
     *
     * @param source
     */
    public void setHtmlText(CharSequence source) {
        // source must not be null, because toString is called on it.
        this.setText(Html.fromHtml(source.toString(), imageGetter, null));
    }

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String url) {
            LevelListDrawable drawable = new LevelListDrawable();
            // The default drawable is loaded once and then shared by every image, unless one of
            // the setters below supplied it first.
            if (defaultDrawable == null) {
                defaultDrawable = getResources().getDrawable(R.mipmap.emptyimage);
            }
            drawable.addLevel(0, 0, defaultDrawable);
            drawable.setBounds(0, 0, defaultDrawable.getIntrinsicWidth(), defaultDrawable.getIntrinsicHeight());
            new LoadImage().execute(url, drawable);
            return drawable;
        }
    };

    class LoadImage extends AsyncTask<Object, Void, Bitmap> {
        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... params) {
            // The arguments arrive in the order execute was called with: the URL string, then the
            // drawable to update.
            String source = (String) params[0];
            mDrawable = (LevelListDrawable) params[1];
            try {
                InputStream is = new URL(source).openStream();
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any failure to open or read the URL ends up here. A null result leaves the
            // placeholder level in place.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                // Each side is capped separately. For example, a 2000x500 bitmap on a 1080x1920
                // screen gets bounds of 1080x500.
                int bitmapWidth = bitmap.getWidth() > width ? width : bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight() > height ? height : bitmap.getHeight();
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
                mDrawable.setLevel(1);
                // Setting the same text again makes the TextView lay out its image spans again
                // with the new bounds.
                TextViewHtml.this.setText(TextViewHtml.this.getText());
            }
        }
    }

    public Drawable getDefaultDrawable() {
        return defaultDrawable;
    }

    public void setDefaultDrawable(Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }

    public void setDefaultDrawableRes(int res) {
        this.defaultDrawable = getResources().getDrawable(res);
    }
}
