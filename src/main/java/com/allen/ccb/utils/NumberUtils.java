/*
 * Formats values as text with a fixed two decimals or a DecimalFormat pattern, and reads patterned
 * text back as int or double. A null value gives an empty string or zero.
 */
package com.allen.ccb.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {

    public static String formatNumber(double value) {
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f", value);
    }

    /**
     * 格式转换
     */
    public static String formatNumber(Object value, String format) {
        String result = "";
        if (value != null) {
            DecimalFormat df = new DecimalFormat(format);
            result = df.format(value);
        }
        return result;
    }

    /**
     * 转换为整型
     */
    public static int formatNumberReturnInteger(Object value, String format) {
        int result = 0;
        if (value != null) {
            String temp = formatNumber(value, format);
            // Throws NumberFormatException unless the formatted text is a plain integer; for
            // example, pattern "0.00" turns 5 into "5.00".
            result = Integer.valueOf(temp);
        }
        return result;
    }

    /**
     * 转换为长浮点性（四舍五入)
     *
     * @param format 转换单位(精准度单位）
     */
    public static double formatNumberReturnDouble(Object value, String format) {
        double result = 0d;
        if (value != null) {
            // The text is read back as a number, so it takes the point as decimal separator
            // whatever the default locale.
            DecimalFormat df = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.US));
            // With pattern "0", this turns 0.5 into 1, where DecimalFormat's default HALF_EVEN
            // would give 0.
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = Double.valueOf(df.format(value));
        }
        return result;
    }

}
