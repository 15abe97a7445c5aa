/*
 * Wraps a JSON payload whose advertiseList array fastjson binds into AdvertiseListBean items, one
 * item per array element.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BannerBean {

    @JSONField(name = "advertiseList")
    public List<AdvertiseListBean> advertiseList;

    /**
     * Represents one list entry. Its int fields, such as sort, status and type, stay 0 when their
     * keys are missing.
     */
    public static class AdvertiseListBean {

        @JSONField(name = "clickCount")
        public int clickCount;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "orderCount")
        public int orderCount;
        @JSONField(name = "pic")
        public String pic;
        @JSONField(name = "sort")
        public int sort;
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "type")
        public int type;
        @JSONField(name = "url")
        public String url;
    }
}
