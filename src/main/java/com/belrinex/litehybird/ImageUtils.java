/*
 * Static bitmap and file helpers built around fixed paths under external storage. They measure a
 * bitmap's memory, load one from a content Uri, and write one to disk as PNG or JPEG. Two methods
 * reduce size: one scales an in-memory bitmap down to a pixel-area target, and the other
 * subsamples while decoding a file. Two overloads return a file's raw bytes as unwrapped Base64.
 * Failures are mostly logged and reported as null rather than thrown.
 */
package com.belrinex.litehybird;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * These are computed once at class load. They are not final, so reassigning SDCARD_PATH later
     * does not update the two paths built from it.
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
    public static String DCIMCamera_PATH = SDCARD_PATH + "/DCIM/Camera/";
    public static String TEM_PATH = SDCARD_PATH + "/temp/picture/";

    public static int getBitmapSize(Bitmap bitmap) {
        // Uses the most precise size each API level offers. From KitKat on, the allocation size
        // can exceed the pixel byte count when a bitmap's memory is reused. Below Honeycomb MR1
        // the size is computed as row bytes times height.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? bitmap.getAllocationByteCount() : Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount() : bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Any failure, including a bad or unreadable Uri, is logged and returned as null.
     */
    public static Bitmap getBitmapFromUri(Context act, Uri uri) {
        try {
            return MediaStore.Images.Media.getBitmap(act.getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always writes to the same file name, so each call replaces the previous watermark image. The
     * quality value of 90 has no effect for lossless PNG. The method returns null only on an
     * IOException.
     */
    public static String saveWaterMarkBitmap(Bitmap bitmap) {
        File file = new File(TEM_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file1 = new File(TEM_PATH + "watermark.png");
        try {
            if (!file1.exists()) {
                file1.createNewFile();
            } else {
                file1.delete();
            }
            FileOutputStream fos = new FileOutputStream(file1);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                fos.flush();
                fos.close();
            }
            return file1.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves as JPEG at quality 85 and creates missing directories. Errors are only logged, and the
     * method returns nothing, so callers cannot tell whether the write succeeded.
     */
    public static void saveBitmap(Bitmap bm, String dirName, String picName) {
        try {
            File dirFile = new File(dirName);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File f = new File(dirName, picName);
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e("IMAGE", e.getMessage());
            e.printStackTrace();
        } catch (IOException e2) {
            Log.e("IMAGE", e2.getMessage());
            e2.printStackTrace();
        }
    }

    public static Bitmap compressImage(Bitmap image, float targetSize) {
        // The side limit is sqrt(920,000 × targetSize) pixels. A targetSize of 1 gives about 959,
        // and 2 gives about 1356. Width and height are each checked against this same limit.
        double length = Math.sqrt(920.0f * targetSize * 1000.0f);
        if (image.getWidth() > length || image.getHeight() > length) {
            Matrix matrix = new Matrix();
            // The smaller ratio brings the longer side down to the limit. A 2000x1000 image uses
            // ratio 0.48 and becomes about 959x480. Images already within the limit are returned
            // as the same instance, not a copy.
            float min = (float) Math.min(length / image.getWidth(), length / image.getHeight());
            matrix.postScale(min, min);
            return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        }
        return image;
    }

    public static Bitmap getimage(String imagePath, float height, float width) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels. The flag
        // is cleared so that the second decode builds the bitmap.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, op);
        op.inJustDecodeBounds = false;
        // The longer side is divided by its limit, using integer division. For example, 4000x3000
        // with width 1000 gives 4. A square image is divided by its width limit.
        int sampleSize = (op.outWidth < op.outHeight || op.outWidth <= width) ? (op.outWidth >= op.outHeight || op.outHeight <= height) ? 1 : (int) (op.outHeight / height) : (int) (op.outWidth / width);
        // If the file could not be read, the computed size may not be positive, so it is clamped
        // to 1. The decoder also rounds the sample size down to a power of two, so 3 behaves like
        // 2. decodeFile returns null when the file cannot be decoded.
        op.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        return BitmapFactory.decodeFile(imagePath, op);
    }

    public static String bitmapToBase64(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        FileInputStream inputStream = null;
        String bitmapBytes = null;
        try {
            inputStream = new FileInputStream(filePath);
            // The buffer size is taken from available() on a newly opened stream, and one read
            // call fills it.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            // The output has no line breaks. The result is null on an empty path or an IOException.
            bitmapBytes = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapBytes;
    }

    /**
     * Works like the path overload, but a null File returns null. A missing file raises
     * FileNotFoundException, which is an IOException, so it also returns null.
     */
    public static String bitmapToBase64(File file) {
        if (file == null) {
            return null;
        }
        FileInputStream inputStream = null;
        String bitmapBytes = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            bitmapBytes = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapBytes;
    }
}
