/*
 * Maps one product entry from JSON to public fields via fastjson, and GoodTypeBean.ChildrenBean
 * uses it as the element type of its children list. It overlaps heavily with
 * GoodDetailBean.ProductBean but lacks the HTML, description, note and manual fields, and it
 * declares productAttributeCategoryId as a primitive int. No logic is attached, so status flags,
 * stock, prices and points are stored as received.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class GoodBean {

    /**
     * This is a single string; any splitting into several picture entries is left to callers.
     */
    @JSONField(name = "albumPics")
    public String albumPics;
    @JSONField(name = "allowReturn")
    public int allowReturn;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "deleteStatus")
    public int deleteStatus;
    @JSONField(name = "detailTitle")
    public String detailTitle;
    @JSONField(name = "feightTemplateId")
    public int feightTemplateId;
    @JSONField(name = "giftGrowth")
    public int giftGrowth;
    @JSONField(name = "giftPoint")
    public int giftPoint;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "integrationBuy")
    public int integrationBuy;
    @JSONField(name = "keywords")
    public String keywords;
    @JSONField(name = "lowStock")
    public int lowStock;
    /**
     * This is a primitive double, so a missing or null key yields 0.0 rather than null, unlike the
     * boxed memberDiscount in CarListBean and GoodDetailBean.
     */
    @JSONField(name = "memberDiscount")
    public double memberDiscount;
    @JSONField(name = "minimumNum")
    public int minimumNum;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "newStatus")
    public int newStatus;
    @JSONField(name = "offlineBuy")
    public int offlineBuy;
    /**
     * originalPrice and price are independent fields, and nothing here derives one from the other.
     */
    @JSONField(name = "originalPrice")
    public double originalPrice;
    @JSONField(name = "pic")
    public String pic;
    @JSONField(name = "previewStatus")
    public int previewStatus;
    @JSONField(name = "price")
    public double price;
    @JSONField(name = "productAttributeCategoryId")
    public int productAttributeCategoryId;
    @JSONField(name = "productCategoryId")
    public int productCategoryId;
    @JSONField(name = "productCategoryName")
    public String productCategoryName;
    @JSONField(name = "productSn")
    public String productSn;
    @JSONField(name = "promotionPerLimit")
    public int promotionPerLimit;
    @JSONField(name = "promotionType")
    public int promotionType;
    @JSONField(name = "publishStatus")
    public int publishStatus;
    @JSONField(name = "recommandStatus")
    public int recommandStatus;
    @JSONField(name = "sale")
    public int sale;
    /**
     * This is kept as one raw string and is not split into ids here.
     */
    @JSONField(name = "serviceIds")
    public String serviceIds;
    @JSONField(name = "sort")
    public int sort;
    @JSONField(name = "stock")
    public int stock;
    @JSONField(name = "subTitle")
    public String subTitle;
    @JSONField(name = "unit")
    public String unit;
    @JSONField(name = "updateTime")
    public String updateTime;
    @JSONField(name = "usePointLimit")
    public int usePointLimit;
    @JSONField(name = "verifyStatus")
    public int verifyStatus;
}
