package com.allen.ccb.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list that keeps at most capacity entries, newest first. With the filter on, adding an entry
 * that is already there moves it to the front instead of repeating it.
 */
public class StableArray<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int capacity;
    private boolean filter;
    private final ArrayList<T> data = new ArrayList<>();

    public StableArray(int capacity) {
        this.capacity = capacity;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public int getSize() {
        return data.size();
    }

    /**
     * Puts the entry first and drops the oldest entries past the capacity.
     */
    public void addFirst(T t) {
        if (filter) {
            data.remove(t);
        }
        data.add(0, t);
        while (data.size() > capacity) {
            data.remove(data.size() - 1);
        }
    }

    /**
     * The live list, so an adapter built on it sees every later change.
     */
    public List<T> getData() {
        return data;
    }
}
