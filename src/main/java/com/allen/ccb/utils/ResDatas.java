package com.allen.ccb.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed data of the app.
 */
public class ResDatas {

    /**
     * The hot search tags (热门标签) of the search screen.
     */
    public static List<String> searchLists = Arrays.asList("中性笔", "复印纸", "笔记本", "坚果", "铁观音", "保温杯");
}
