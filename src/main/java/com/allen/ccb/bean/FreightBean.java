/*
 * Holds one per-province record bound by fastjson: standardFreight and freeFreightOrderAmount are
 * primitive doubles that read 0 when their keys are missing.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FreightBean {

    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "freeFreightOrderAmount")
    public double freeFreightOrderAmount;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "province")
    public String province;
    @JSONField(name = "provinceId")
    public int provinceId;
    @JSONField(name = "standardFreight")
    public double standardFreight;
}
