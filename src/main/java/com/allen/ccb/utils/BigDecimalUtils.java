package com.allen.ccb.utils;

import java.math.BigDecimal;

public class BigDecimalUtils {

    private BigDecimalUtils() {

    }

    /**
     * 加
     */
    public static String add(String v1, String v2) {
        // Inputs must be parseable decimal strings. Null or text like "abc" throws.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // toPlainString never uses exponent form, so a value like 1E+3 comes back as "1000".
        return b1.add(b2).toPlainString();
    }
    /**
     * 减
     */
    public static String sub(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return (b1.subtract(b2)).toPlainString();
    }
    /**
     * 乘
     */
    public static String mul(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).toPlainString();
    }
    /**
     * 除
     *
     * @param scale 四舍五入 小数点位数
     */
    public static String div(String v1, String v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Rounds half up at the given scale, so div("2","3",2) gives "0.67". A zero divisor throws
        // ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 精确舍入
     * @param scale 精确的小数点以后的位数
     */
    public static String scale(String v, int scale) {
        BigDecimal b = new BigDecimal(v);
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 比较是否相等
     */
    public static boolean equalTo(BigDecimal b1, BigDecimal b2) {
        if(b1 == null || b2 == null) {
            return false;
        }
        // compareTo ignores scale, so 2.0 and 2.00 count as equal here, which equals() would not
        // do.
        return 0 == b1.compareTo(b2);
    }
}
