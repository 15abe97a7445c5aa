/*
 * Holds one product entry with its promotion details as decoded from JSON by fastjson, bound field
 * by field through @JSONField, plus a nested list of member product records. There are no methods.
 * Absent keys leave numbers at 0 and strings and the list at null.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PromotionBean {

    @JSONField(name = "allowReturn")
    public int allowReturn;
    @JSONField(name = "createDate")
    public String createDate;
    @JSONField(name = "deleteStatus")
    public int deleteStatus;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "integration")
    public int integration;
    @JSONField(name = "memberDiscount")
    public double memberDiscount;//	商品会员价格折扣
    @JSONField(name = "memberId")
    public int memberId;
    @JSONField(name = "memberProductList")
    public List<MemberProductListBean> memberProductList;//		会员商品信息
    @JSONField(name = "minimumNum")
    public int minimumNum;
    /**
     * price and reduceAmount are int while memberDiscount is double, so a product such as price *
     * memberDiscount yields a double: 100 * 0.9 = 90.0.
     */
    @JSONField(name = "price")
    public int price;
    @JSONField(name = "productAttr")
    public String productAttr;//商品属性值
    @JSONField(name = "productCategoryId")
    public int productCategoryId;
    @JSONField(name = "productId")
    public int productId;
    @JSONField(name = "productName")
    public String productName;
    @JSONField(name = "productPic")
    public String productPic;
    @JSONField(name = "productSkuCode")
    public String productSkuCode;
    @JSONField(name = "productSkuId")
    public int productSkuId;
    @JSONField(name = "productSubTitle")
    public String productSubTitle;
    @JSONField(name = "promotionMessage")
    public String promotionMessage;
    /**
     * quantity and realStock are separate ints, and nothing here checks one against the other or
     * against minimumNum.
     */
    @JSONField(name = "quantity")
    public int quantity;
    @JSONField(name = "realStock")
    public int realStock;
    @JSONField(name = "reduceAmount")
    public int reduceAmount;


    /**
     * Each entry holds ids and names as given, with productId stored as a plain value rather than
     * a reference to the outer bean.
     */
    public static class MemberProductListBean {

        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "memberLevelId")
        public int memberLevelId;
        @JSONField(name = "memberLevelName")
        public String memberLevelName;
        @JSONField(name = "memberType")
        public int memberType;
        @JSONField(name = "memberTypeName")
        public String memberTypeName;
        @JSONField(name = "productId")
        public int productId;
    }

}
