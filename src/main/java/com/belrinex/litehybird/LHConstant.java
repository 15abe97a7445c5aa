/*
 * Holds three string constants, whose values are the exact keys any user of them must match.
 */
package com.belrinex.litehybird;

public class LHConstant {
    public static final String IS_BG_TRANSPARENT = "bgTransparent";
    public static final String IS_DEBUG_MODE = "isDebugMode";
    public static final String KEY_INTENT_EXTRA_URL = "KEY_INTENT_EXTRA_URL";
}
