/*
 * Null-safe whole-string checks of phone numbers and e-mail addresses against precompiled
 * patterns.
 */
package www.ccb.com.common.utils;

import java.util.regex.Pattern;

public final class RegexUtils {
    /**
     * Loose check: 11 digits starting with 1.
     */
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobileSimple(CharSequence input) {
        return input != null && MOBILE_SIMPLE.matcher(input).matches();
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }
}
