/*
 * Stand-in for CaptureStrategy of the Matisse library (com.zhihu.matisse), which the registry
 * does not serve: where a photo taken in the picker would be saved. The system picker takes no
 * photos, so it is only held.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
