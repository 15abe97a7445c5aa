/*
 * Maps an invoice detail record from JSON; it repeats InvoiceBean's fields from id through modify
 * with the same keys, but as a separate class with no inheritance, so a change to one is not
 * reflected in the other.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class InvoiceDetailBean {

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
     * A double, so fractional amounts keep their decimals under binary floating-point rounding.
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
     * Primitive boolean: an absent key reads as false.
     */
    @JSONField(name = "modify")
    public boolean modify;

    /**
     * Only this class maps an email key; InvoiceBean has no such field, and fastjson skips unknown
     * keys by default when parsing into it.
     */
    @JSONField(name = "email")
    public String email;
}
