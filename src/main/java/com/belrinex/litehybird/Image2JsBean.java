/*
 * Holds seven string fields describing one image, so it can be serialized in a single object. It
 * has a full constructor and a getter and setter for each field. Size and ready status are kept as
 * strings, so this class does not check or parse them.
 */
package com.belrinex.litehybird;

import java.io.Serializable;

public class Image2JsBean implements Serializable {
    /**
     * A Base64 string can be far larger than the other fields, and it travels with the object
     * wherever the object is serialized.
     */
    private String imageBase64;
    private String imageReadyStatus;
    private String imageSize;
    private String imageSourceId;
    private String imageStorePath;
    private String imageType;
    private String thumbSourceId;

    /**
     * The argument order differs from the field declaration order. Because every parameter is a
     * String, swapped arguments still compile and fill the wrong fields without warning.
     */
    public Image2JsBean(String imageReadyStatus, String imageSourceId, String imageStorePath, String imageSize, String thumbSourceId, String imageBase64, String imageType) {
        this.imageReadyStatus = imageReadyStatus;
        this.imageSourceId = imageSourceId;
        this.imageStorePath = imageStorePath;
        this.imageSize = imageSize;
        this.thumbSourceId = thumbSourceId;
        this.imageBase64 = imageBase64;
        this.imageType = imageType;
    }

    public String getImageReadyStatus() {
        return this.imageReadyStatus;
    }

    public void setImageReadyStatus(String imageReadyStatus) {
        this.imageReadyStatus = imageReadyStatus;
    }

    public String getImageSourceId() {
        return this.imageSourceId;
    }

    public void setImageSourceId(String imageSourceId) {
        this.imageSourceId = imageSourceId;
    }

    public String getImageStorePath() {
        return this.imageStorePath;
    }

    public void setImageStorePath(String imageStorePath) {
        this.imageStorePath = imageStorePath;
    }

    public String getImageSize() {
        return this.imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getThumbSourceId() {
        return this.thumbSourceId;
    }

    public void setThumbSourceId(String thumbSourceId) {
        this.thumbSourceId = thumbSourceId;
    }

    public String getImageBase64() {
        return this.imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public String getImageType() {
        return this.imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
