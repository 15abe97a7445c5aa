/*
 * Binds a voucher summary through fastjson: the amount and balance sit at the top level, and page
 * carries one page of voucher records together with its paging counters. Each ListBean is a single
 * record with its member, start and end times, amount and source.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class VoucherBean {

    @JSONField(name = "amount")
    public double amount;
    @JSONField(name = "balance")
    public double balance;
    @JSONField(name = "page")
    public PageBean page;

    public static class PageBean {

        @JSONField(name = "pageNum")
        public int pageNum;
        @JSONField(name = "pageSize")
        public int pageSize;
        /**
         * These counters are copied as sent; nothing here checks them against the size of list.
         */
        @JSONField(name = "total")
        public int total;
        @JSONField(name = "totalPage")
        public int totalPage;
        @JSONField(name = "list")
        public List<ListBean> list;

        public static class ListBean {

            @JSONField(name = "id")
            public int id;
            @JSONField(name = "memberId")
            public int memberId;
            @JSONField(name = "memberPhone")
            public String memberPhone;
            @JSONField(name = "startTime")
            public String startTime;
            @JSONField(name = "endTime")
            public String endTime;
            @JSONField(name = "amount")
            public double amount;
            @JSONField(name = "source")
            public int source;
            @JSONField(name = "sourceCode")
            public String sourceCode;
            @JSONField(name = "remark")
            public String remark;
            /**
             * Times stay raw strings; no date parsing happens in this class.
             */
            @JSONField(name = "createTime")
            public String createTime;
        }
    }
}
