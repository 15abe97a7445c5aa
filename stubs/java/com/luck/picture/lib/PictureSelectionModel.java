/*
 * Stand-in for PictureSelectionModel of the PictureSelector 2.x library (com.luck.picture.lib),
 * which the registry does not serve. The gallery and camera are the device's: forResult sends the
 * system's image pick intent.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The options of one pick. The system picker has no grid, camera tile, zoom or preselection, so
 * minSelectNum, imageSpanCount, isCamera, isZoomAnim and selectionMedia are accepted but
 * change nothing; the maximum is applied to the result.
 */
public class PictureSelectionModel {

    private final PictureSelector selector;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        return this;
    }

    /**
     * Sends the system's pick intent for images from the Activity or Fragment given to create;
     * the answer comes back to its onActivityResult under requestCode. Several images may be
     * chosen only in MULTIPLE mode with a maximum above one.
     */
    public void forResult(int requestCode) {
        int max = selectionMode == PictureConfig.MULTIPLE ? Math.max(1, maxSelectNum) : 1;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (max > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        PictureSelector.lastMaxSelectNum = max;
        selector.startForResult(intent, requestCode);
    }
}
