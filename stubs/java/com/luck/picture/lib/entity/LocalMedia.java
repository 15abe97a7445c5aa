/*
 * Stand-in for the LocalMedia entity of the PictureSelector 2.x library (com.luck.picture.lib),
 * which the registry does not serve: one picked image, with only the members the app calls.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * One picked image. Serializable, because screens pass lists of it as an Intent extra and keep
 * them in Session. The system picker neither crops nor compresses, so an image is never cut or
 * compressed and has no cut or compressed path.
 */
public class LocalMedia implements Serializable {

    private final String path;
    private final int width;
    private final int height;

    public LocalMedia(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return null;
    }

    public String getCutPath() {
        return null;
    }

    public boolean isCompressed() {
        return false;
    }

    public boolean isCut() {
        return false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
