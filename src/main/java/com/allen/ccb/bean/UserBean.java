/*
 * Maps a member's profile JSON onto public fields through fastjson @JSONField names, and
 * implements Serializable so the object can go through Java serialization. Boxed fields such as
 * auditStatus, gender, growth and sourceType stay null when the server omits them. Primitive int
 * fields such as id, status and userType fall back to 0 instead, so a 0 there cannot be told apart
 * from a missing key.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserBean implements Serializable {

    @JSONField(name = "address")
    public String address;
    @JSONField(name = "auditStatus")
    public Integer auditStatus;
    @JSONField(name = "birthday")
    public String birthday;
    @JSONField(name = "businessLicense")
    public String businessLicense;
    @JSONField(name = "city")
    public String city;
    @JSONField(name = "company")
    public String company;
    @JSONField(name = "createTime")
    public String createTime;
    /**
     * BigDecimal keeps the credit figure exact instead of rounding it the way a double would.
     */
    @JSONField(name = "credit")
    public BigDecimal credit;
    @JSONField(name = "email")
    public String email;
    @JSONField(name = "gender")
    public Integer gender;
    @JSONField(name = "growth")
    public Integer growth;
    @JSONField(name = "historyIntegration")
    public Integer historyIntegration;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "integration")
    public int integration;
    @JSONField(name = "job")
    public String job;
    @JSONField(name = "linkPhone")
    public String linkPhone;
    @JSONField(name = "linkman")
    public String linkman;
    /**
     * The annotation must keep the spelling luckeyCount for the key to bind.
     */
    @JSONField(name = "luckeyCount")
    public Integer luckeyCount;
    @JSONField(name = "memberLevelId")
    public int memberLevelId;
    @JSONField(name = "nickname")
    public String nickname;
    @JSONField(name = "openid")
    public String openid;
    @JSONField(name = "password")
    public String password;
    @JSONField(name = "personalizedSignature")
    public String personalizedSignature;
    @JSONField(name = "phone")
    public String phone;
    @JSONField(name = "remark")
    public String remark;
    @JSONField(name = "sourceType")
    public Integer sourceType;
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "updateTime")
    public String updateTime;
    @JSONField(name = "userType")
    public int userType;
    @JSONField(name = "username")
    public String username;
}
