/*
 * Keeps string settings in a map whose keys are not case sensitive. Typed setters store the text
 * form of each value, and getters parse it back. It also holds one loading view and one
 * loading-error view for other code to read.
 */
package com.belrinex.litehybird;

import com.belrinex.litehybird.loadstatus.ILoadingErrorView;
import com.belrinex.litehybird.loadstatus.ILoadingView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LHPreferences {
    private ILoadingErrorView loadingErrorView;
    private ILoadingView loadingView;
    private HashMap<String, String> prefs = new HashMap<>(20);

    public void set(String key, String value) {
        // Keys are lowercased with the English locale so that case folding does not depend on the
        // device locale. A null key throws a NullPointerException.
        this.prefs.put(key.toLowerCase(Locale.ENGLISH), value);
    }

    public void set(String key, boolean value) {
        set(key, "" + value);
    }

    public void set(String key, int value) {
        set(key, "" + value);
    }

    /**
     * The value is stored in Java's default double form, so 1 becomes "1.0".
     */
    public void set(String key, double value) {
        set(key, "" + value);
    }

    /**
     * Returns the live map, so changes made through it affect these preferences, and its keys are
     * lowercase.
     */
    public Map<String, String> getAll() {
        return this.prefs;
    }

    /**
     * parseBoolean is true only for "true" in any letter case. Any other stored text gives false,
     * not defaultValue.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = this.prefs.get(key.toLowerCase(Locale.ENGLISH));
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    /**
     * A key stored with a null value counts as absent.
     */
    public boolean contains(String key) {
        return getString(key, null) != null;
    }

    public String getString(String key, String defaultValue) {
        String value = this.prefs.get(key.toLowerCase(Locale.ENGLISH));
        return value != null ? value : defaultValue;
    }

    public void setLoadingView(ILoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public ILoadingView getLoadingView() {
        return this.loadingView;
    }

    public void setLoadingErrorView(ILoadingErrorView loadingErrorView) {
        this.loadingErrorView = loadingErrorView;
    }

    public ILoadingErrorView getLoadingErrorView() {
        return this.loadingErrorView;
    }
}
