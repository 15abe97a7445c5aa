/*
 * Stand-in for PictureMimeType of the PictureSelector 2.x library (com.luck.picture.lib), which
 * the registry does not serve. Only images are picked in the app.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

}
