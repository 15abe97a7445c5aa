package com.allen.ccb.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-memory hand-off between screens: one screen puts a value, the next one reads it.
 */
public class Session {
    private static final Session session = new Session();
    private final Map<String, Object> values = new HashMap<>();

    public static Session getSession() {
        return session;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    /**
     * Empties every key.
     */
    public void cleanUpSession() {
        values.clear();
    }
}
