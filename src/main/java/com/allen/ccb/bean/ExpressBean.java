/*
 * Maps a JSON reply with several status strings and a data array to public fields through
 * fastjson; each DataBean entry holds a context text and two time strings.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExpressBean {

    @JSONField(name = "com")
    public String com;
    @JSONField(name = "condition")
    public String condition;
    @JSONField(name = "ischeck")
    public String ischeck;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "nu")
    public String nu;
    /**
     * Only result is a boolean; status, state and ischeck stay as strings exactly as they were
     * sent.
     */
    @JSONField(name = "result")
    public boolean result;
    @JSONField(name = "state")
    public String state;
    @JSONField(name = "status")
    public String status;
    @JSONField(name = "data")
    public List<DataBean> data;

    public static class DataBean {

        @JSONField(name = "context")
        public String context;
        @JSONField(name = "ftime")
        public String ftime;
        @JSONField(name = "time")
        public String time;
    }
}
