package com.allen.ccb.bean;

import java.util.List;

/**
 * The member types offered at registration (/memberType/list). Type id 2 is the agent or merchant
 * type, which registers with the company form.
 */
public class MemberTypeBean {
    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public String name;
    }
}
