/*
 * Stand-in for the prompt settings of the XUpdate library (com.xuexiang.xupdate), which the
 * registry does not serve: what UpdateManager.Builder was given for the prompt.
 */
package com.xuexiang.xupdate.entity;

public class PromptEntity {

    private final float widthRatio;
    private final boolean supportBackgroundUpdate;

    public PromptEntity(float widthRatio, boolean supportBackgroundUpdate) {
        this.widthRatio = widthRatio;
        this.supportBackgroundUpdate = supportBackgroundUpdate;
    }

    /**
     * The share of the screen width the prompt takes, 0 when none was set.
     */
    public float getWidthRatio() {
        return widthRatio;
    }

    /**
     * Whether the prompt may be closed while the download goes on.
     */
    public boolean isSupportBackgroundUpdate() {
        return supportBackgroundUpdate;
    }
}
