/*
 * Gives static access to the running application instance from utility code.
 */
package www.ccb.com.common.utils;

import android.app.Application;

import www.ccb.com.common.BaseApplication;

public final class ApplicationUtil {

    public static Application getCurApplication() {
        return BaseApplication.get();
    }
}
