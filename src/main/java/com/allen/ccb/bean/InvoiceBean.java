/*
 * Maps one invoice record from JSON through fastjson, one public field per key, with missing keys
 * leaving primitives at their defaults and strings at null.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class InvoiceBean {

    @JSONField(name = "id")
    public int id;
    @JSONField(name = "memberId")
    public int memberId;
    @JSONField(name = "orderIds")
    public String orderIds;
    @JSONField(name = "province")
    public String province;
    @JSONField(name = "city")
    public String city;
    @JSONField(name = "region")
    public String region;
    @JSONField(name = "recipient")
    public String recipient;
    @JSONField(name = "telphone")
    public String telphone;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "invoiceTitle")
    public String invoiceTitle;
    /**
     * A double, so fractional amounts are kept but subject to binary floating-point rounding.
     */
    @JSONField(name = "invoiceAmount")
    public double invoiceAmount;
    @JSONField(name = "recipientPhone")
    public String recipientPhone;
    @JSONField(name = "taxpayerId")
    public String taxpayerId;
    @JSONField(name = "companyAddress")
    public String companyAddress;
    @JSONField(name = "bankName")
    public String bankName;
    @JSONField(name = "bankAccount")
    public String bankAccount;
    /**
     * Primitive boolean, so an absent key leaves false, the same as an explicit false.
     */
    @JSONField(name = "modify")
    public boolean modify;

    /**
     * Numeric area ids sit beside the province, city and region names; each is read from its own
     * key and nothing here keeps them consistent.
     */
    @JSONField(name = "cityId")
    public int cityId;
    @JSONField(name = "provinceId")
    public int provinceId;
    @JSONField(name = "regionId")
    public int regionId;
    @JSONField(name = "town")
    public String town;
    @JSONField(name = "detailAddress")
    public String detailAddress;

}
