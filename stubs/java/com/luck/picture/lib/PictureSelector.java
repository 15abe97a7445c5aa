/*
 * Stand-in for PictureSelector of the PictureSelector 2.x library (com.luck.picture.lib), which
 * the registry does not serve. The gallery and camera are the device's: a pick sends the system's
 * pick intent, and obtainMultipleResult turns its answer into LocalMedia.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /**
     * The maximum of the last pick sent, applied to the answer; the system picker itself may let
     * the user choose more.
     */
    static int lastMaxSelectNum = Integer.MAX_VALUE;
    /**
     * The application, kept from the last create, to resolve content URIs in the static
     * obtainMultipleResult.
     */
    private static Context appContext;

    private final Activity activity;
    private final Fragment fragment;
    private int themeStyleId;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        Context context = activity != null ? activity : fragment.getContext();
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public PictureSelector themeStyle(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    /**
     * Shows the images in PictureExternalPreviewActivity, starting at position.
     */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Context context = activity != null ? activity : fragment.getActivity();
        Intent intent = new Intent(context, PictureExternalPreviewActivity.class);
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST, new ArrayList<>(medias));
        intent.putExtra(PictureConfig.EXTRA_POSITION, position);
        intent.putExtra(PictureExternalPreviewActivity.EXTRA_THEME, themeStyleId);
        context.startActivity(intent);
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The images of a pick's answer (its ClipData, else its data URI), never null. A content URI
     * becomes the file path of the image when the provider tells a readable one, else stays the
     * URI string.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> medias = new ArrayList<>();
        for (Uri uri : uris) {
            if (medias.size() >= lastMaxSelectNum) {
                break;
            }
            String path = pathOf(uri);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if (path.startsWith("/")) {
                BitmapFactory.decodeFile(path, bounds);
            } else if (appContext != null) {
                try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                } catch (Exception e) {
                    // The size stays unknown (0 x 0).
                }
            }
            medias.add(new LocalMedia(path, Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0)));
        }
        return medias;
    }

    private static String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme()) && appContext != null) {
            String[] columns = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = appContext.getContentResolver().query(uri, columns, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = index >= 0 ? cursor.getString(index) : null;
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            } catch (RuntimeException e) {
                // Providers without a data column keep the URI.
            }
        }
        return uri.toString();
    }
}
