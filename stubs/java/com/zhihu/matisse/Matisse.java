/*
 * Stand-in for the Matisse entry point of the Matisse library (com.zhihu.matisse), which the
 * registry does not serve. The gallery is the device's: a pick sends the system's pick intent.
 */
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public final class Matisse {

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * @param mediaTypeExclusive whether one pick may mix types; the system picker decides that
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes);
    }
}
