/*
 * Maps a paged response from JSON: top-level fields such as phone and memberLevelId sit beside
 * page, which nests a PageBean whose list holds the entries of the current page as ListBean
 * objects. All classes only carry public fields filled by fastjson, so absent keys leave ints at 0
 * and references at null.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberBean {

    /**
     * Stored apart from page.pageNum; nothing here ties the two values together.
     */
    @JSONField(name = "current")
    public int current;
    @JSONField(name = "page")
    public PageBean page;
    @JSONField(name = "phone")
    public String phone;
    @JSONField(name = "remark")
    public String remark;
    @JSONField(name = "memberLevel")
    public String memberLevel;
    @JSONField(name = "memberLevelId")
    public int memberLevelId;
    @JSONField(name = "userType")
    public int userType;

    /**
     * The paging counters are plain ints read from the JSON; none is computed from list, so they
     * agree with list.size() only as far as the JSON does.
     */
    public static class PageBean {

        @JSONField(name = "pageNum")
        public int pageNum;
        @JSONField(name = "pageSize")
        public int pageSize;
        @JSONField(name = "totalPage")
        public int totalPage;
        @JSONField(name = "total")
        public int total;
        @JSONField(name = "list")
        public List<ListBean> list;

        /**
         * Nested two levels deep and static, so fastjson can create it without MemberBean or
         * PageBean instances.
         */
        public static class ListBean {

            @JSONField(name = "id")
            public int id;
            @JSONField(name = "memberId")
            public int memberId;
            @JSONField(name = "sourceType")
            public int sourceType;
            @JSONField(name = "changeType")
            public int changeType;
            @JSONField(name = "changeCount")
            public int changeCount;
            @JSONField(name = "operateMan")
            public String operateMan;
            @JSONField(name = "createTime")
            public String createTime;
            @JSONField(name = "operateNote")
            public String operateNote;
            @JSONField(name = "sourceCode")
            public String sourceCode;
            /**
             * startTime and endTime are raw strings and are neither parsed nor compared here.
             */
            @JSONField(name = "startTime")
            public String startTime;
            @JSONField(name = "endTime")
            public String endTime;

        }
    }
}
