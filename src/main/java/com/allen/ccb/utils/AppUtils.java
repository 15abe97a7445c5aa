package com.allen.ccb.utils;

import java.util.regex.Pattern;

public class AppUtils {
    /**
     * A mainland mobile number: 11 digits, 1 then 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidateMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * A phone number for display, with its middle four digits masked: 138****8000.
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() != 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
