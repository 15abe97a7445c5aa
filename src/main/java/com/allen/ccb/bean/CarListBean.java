/*
 * Maps one JSON item with product, SKU, price and quantity data to public fields through fastjson,
 * and binds the nested memberProductList array to MemberProductListBean entries. The class only
 * carries data: no field is computed, checked or linked to another here, so any relation between
 * price, quantity and reduceAmount is left to callers.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CarListBean {

    @JSONField(name = "allowReturn")
    public int allowReturn;
    @JSONField(name = "checked")
    public int checked;
    @JSONField(name = "createDate")
    public String createDate;
    @JSONField(name = "deleteStatus")
    public int deleteStatus;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "integration")
    public int integration;
    @JSONField(name = "integrationBuy")
    public int integrationBuy;
    /**
     * This is a boxed Double, so it stays null when the key is missing or null, and callers must
     * null-check it before unboxing. The primitive int and double fields default to 0 instead.
     */
    @JSONField(name = "memberDiscount")
    public Double memberDiscount;
    @JSONField(name = "memberId")
    public int memberId;
    @JSONField(name = "minimumNum")
    public int minimumNum;
    @JSONField(name = "modifyDate")
    public String modifyDate;
    @JSONField(name = "offlineBuy")
    public int offlineBuy;
    /**
     * This is a primitive double, so amounts carry binary floating-point rounding; for example,
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    @JSONField(name = "price")
    public double price;
    @JSONField(name = "productAttr")
    public String productAttr;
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
    @JSONField(name = "publishStatus")
    public int publishStatus;
    @JSONField(name = "quantity")
    public int quantity;
    @JSONField(name = "realStock")
    public int realStock;
    @JSONField(name = "reduceAmount")
    public double reduceAmount;
    @JSONField(name = "memberProductList")
    public List<MemberProductListBean> memberProductList;

    /**
     * It has the same shape as GoodDetailBean.MemberProductListBean but is a separate type, so an
     * instance of one cannot be assigned to the other.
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
