/*
 * Maps one level record from JSON through fastjson, one public field per key.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LevelBean {

    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "integration")
    public int integration;
    /**
     * discount, backgroundAudit and voucher are boxed, so they stay null when the key is absent,
     * while rebateRatio, a primitive double, falls back to 0.0; unboxing the boxed ones needs a
     * null check to avoid NullPointerException.
     */
    @JSONField(name = "discount")
    public Double discount;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "note")
    public String note;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "updateTime")
    public String updateTime;
    @JSONField(name = "defaultStatus")
    public int defaultStatus;
    @JSONField(name = "rebateRatio")
    public double rebateRatio;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "backgroundAudit")
    public Integer backgroundAudit;
    @JSONField(name = "voucher")
    public Integer voucher;

}
