/*
 * Stand-in for PictureConfig of the PictureSelector 2.x library (com.luck.picture.lib), which the
 * registry does not serve: the selection modes the app passes.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /**
     * Extras of PictureExternalPreviewActivity.
     */
    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
    public static final String EXTRA_POSITION = "position";

    private PictureConfig() {
    }
}
