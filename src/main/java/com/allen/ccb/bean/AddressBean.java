/*
 * Holds one address record that fastjson fills from JSON, with each public field mapped to the key
 * named in its @JSONField annotation. Text parts travel alongside their numeric ids (province with
 * provinceId, city with cityId, region with regionId, town with townId). The class has no logic,
 * so fields are read and written directly.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AddressBean {

    @JSONField(name = "city")
    public String city;
    @JSONField(name = "cityId")
    public int cityId;
    /**
     * Timestamps stay as raw strings, and nothing here parses them.
     */
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "defaultStatus")
    public int defaultStatus;
    @JSONField(name = "detailAddress")
    public String detailAddress;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "memberId")
    public int memberId;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "optionPhone")
    public String optionPhone;
    @JSONField(name = "phoneNumber")
    public String phoneNumber;
    @JSONField(name = "postCode")
    public String postCode;
    @JSONField(name = "province")
    public String province;
    @JSONField(name = "provinceId")
    public int provinceId;
    @JSONField(name = "region")
    public String region;
    @JSONField(name = "regionId")
    public int regionId;
    @JSONField(name = "town")
    public String town;
    @JSONField(name = "townId")
    public int townId;
    @JSONField(name = "updateTime")
    public String updateTime;
}
