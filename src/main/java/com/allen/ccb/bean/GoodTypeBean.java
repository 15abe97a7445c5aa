/*
 * Binds a two-level category tree from JSON via fastjson, where each second-level ChildrenBean
 * entry carries its own children list typed as GoodBean, so products sit directly under each
 * second-level node. Its top-level fields match CategoryBean; only the typing of the nested
 * children differs. Nothing here builds, sorts or filters the tree.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GoodTypeBean {

    /**
     * This is null when the key is missing and empty for an empty array.
     */
    @JSONField(name = "children")
    public List<ChildrenBean> children;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "keywords")
    public String keywords;
    @JSONField(name = "level")
    public int level;
    @JSONField(name = "mobileIcon")
    public String mobileIcon;
    @JSONField(name = "mobileStatus")
    public int mobileStatus;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "navStatus")
    public int navStatus;
    @JSONField(name = "parentId")
    public int parentId;
    @JSONField(name = "productCount")
    public int productCount;
    @JSONField(name = "productUnit")
    public String productUnit;
    @JSONField(name = "showStatus")
    public int showStatus;
    @JSONField(name = "sort")
    public int sort;
    @JSONField(name = "updateTime")
    public String updateTime;


    public static class ChildrenBean {

        /**
         * Elements are parsed with GoodBean's field mapping, so JSON keys that GoodBean lacks are
         * dropped, and GoodBean fields without a matching key keep their defaults.
         */
        @JSONField(name = "children")
        public List<GoodBean> children;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "icon")
        public String icon;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "keywords")
        public String keywords;
        @JSONField(name = "level")
        public int level;
        @JSONField(name = "mobileIcon")
        public String mobileIcon;
        @JSONField(name = "mobileStatus")
        public int mobileStatus;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "navStatus")
        public int navStatus;
        @JSONField(name = "parentId")
        public int parentId;
        @JSONField(name = "productCount")
        public int productCount;
        @JSONField(name = "productUnit")
        public String productUnit;
        @JSONField(name = "showStatus")
        public int showStatus;
        /**
         * sort is only stored; the list order is the order of the JSON array.
         */
        @JSONField(name = "sort")
        public int sort;
        @JSONField(name = "updateTime")
        public String updateTime;
    }
}
