/*
 * Opens a PhotoShowDialog and shows it at once, either for a list of images starting at the given
 * index or for a single image path.
 */
package com.allen.ccb.utils;

import android.content.Context;

import java.util.List;

public class PhotoDgUtils {

    public static void show(Context context, List<String> images, int index) {
        PhotoShowDialog.get(context, images, index).show();
    }

    public static void show(Context context, String imagPath) {
        PhotoShowDialog.get(context, imagPath).show();
    }
}
