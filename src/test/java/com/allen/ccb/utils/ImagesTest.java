package com.allen.ccb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.ccb.MallTestCase;
import com.belrinex.litehybird.ImageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J44: the bitmap helpers and the full-screen photo preview. */
public class ImagesTest extends MallTestCase {

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bitmapHelpers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        assertEquals(20000, ImageUtils.getBitmapSize(bitmap));
        assertSame(bitmap, ImageUtils.compressImage(bitmap, 1));
        // a long narrow image is brought down to the side limit (about 96 for 0.01), not enlarged
        Bitmap narrow = ImageUtils.compressImage(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888), 0.01f);
        assertEquals(96, narrow.getWidth());
        assertEquals(24, narrow.getHeight());

        File dir = new File(activity.getFilesDir(), "pics");
        ImageUtils.saveBitmap(bitmap, dir.getPath(), "a.jpg");
        File saved = new File(dir, "a.jpg");
        assertTrue(saved.length() > 0);
        assertEquals(100, ImageUtils.getBitmapFromUri(activity, Uri.fromFile(saved)).getWidth());
        Bitmap sampled = ImageUtils.getimage(saved.getPath(), 20, 20);
        assertEquals(20, sampled.getWidth());
        assertEquals(10, sampled.getHeight());
        ImageUtils.saveBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), dir.getPath(), "b.jpg");
        assertEquals(20, ImageUtils.getimage(new File(dir, "b.jpg").getPath(), 20, 20).getWidth());

        String base64 = Base64.encodeToString(Files.readAllBytes(saved.toPath()), Base64.NO_WRAP);
        assertEquals(base64, ImageUtils.bitmapToBase64(saved.getPath()));
        assertEquals(base64, ImageUtils.bitmapToBase64(saved));
        assertNull(ImageUtils.bitmapToBase64(""));
        assertTrue(new File(ImageUtils.saveWaterMarkBitmap(bitmap)).length() > 0);
    }

    @Test
    public void photoPreviewShowsTheChosenImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String img = com.allen.ccb.MyApplication.getServerAddress() + "/img/";
        PhotoDgUtils.show(activity, List.of(img + "e5383b.png", img + "2e9e44.png", img + "1e6fd9.png"), 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class);
        TextView index = find(root, TextView.class);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        pager.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());

        PhotoDgUtils.show(activity, img + "e5383b.png");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, find(dialog.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
        assertEquals(View.GONE, find(dialog.getWindow().getDecorView(), TextView.class).getVisibility());
    }
}
