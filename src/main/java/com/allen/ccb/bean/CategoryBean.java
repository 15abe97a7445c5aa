/*
 * Binds a category node from JSON via fastjson, with the children array bound to ChildrenBean
 * entries one level down. Both levels carry the same fields (id, parentId, level, sort, status
 * flags, icons and counts), so the classes describe a tree whose second level is typed. Only data
 * is held: ordering by sort or linking through parentId is not done here.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CategoryBean {

    /**
     * This is null when the key is absent or null, and an empty JSON array gives an empty list.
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
         * The element type is a wildcard, so entries below the second level are not bound to
         * ChildrenBean or to any other bean class here, and callers get no typed fields for them.
         */
        @JSONField(name = "children")
        public List<?> children;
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
    }
}
