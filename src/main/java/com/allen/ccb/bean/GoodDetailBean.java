/*
 * Binds a product detail payload through fastjson: a product object plus five arrays (member
 * prices, SKU stocks, attribute values, package items and member product entries), each bound to
 * its own nested class. The top-level memberDiscount is a boxed Double that stays null when
 * absent, while ProductBean's own memberDiscount is a primitive double. Every nested record
 * carries a productId, but nothing here checks that it matches product.id. The classes hold data
 * only.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GoodDetailBean {

    /**
     * This is null rather than 0 when the key is missing or null, so unboxing it without a check
     * throws NullPointerException.
     */
    @JSONField(name = "memberDiscount")
    public Double memberDiscount;
    /**
     * This is null if the product key is missing; the lists likewise stay null rather than empty
     * when their keys are absent.
     */
    @JSONField(name = "product")
    public ProductBean product;
    @JSONField(name = "memberPriceList")
    public List<MemberPriceListBean> memberPriceList;
    /**
     * The list may be null (key missing) or empty (empty array), so both cases need handling
     * before indexing.
     */
    @JSONField(name = "skuStockList")
    public List<SkuStockListBean> skuStockList;
    @JSONField(name = "productAttributeDetailList")
    public List<ProductAttributeDetailListBean> productAttributeDetailList;
    @JSONField(name = "productPackageList")
    public List<ProductPackageListBean> productPackageList;
    @JSONField(name = "memberProductList")
    public List<MemberProductListBean> memberProductList;

    /**
     * Has the same fields as GoodBean plus description, detailDesc, the detail and manual HTML
     * variants, and note. It is a separate class, so the two are not interchangeable.
     */
    public static class ProductBean {

        @JSONField(name = "albumPics")
        public String albumPics;
        @JSONField(name = "allowReturn")
        public int allowReturn;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "deleteStatus")
        public int deleteStatus;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "detailDesc")
        public String detailDesc;
        /**
         * HTML is held as text, and nothing here renders or alters it.
         */
        @JSONField(name = "detailHtml")
        public String detailHtml;
        @JSONField(name = "detailMobileHtml")
        public String detailMobileHtml;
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
        @JSONField(name = "manualHtml")
        public String manualHtml;
        @JSONField(name = "manualMobileHtml")
        public String manualMobileHtml;
        @JSONField(name = "memberDiscount")
        public double memberDiscount;
        @JSONField(name = "minimumNum")
        public int minimumNum;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "newStatus")
        public int newStatus;
        @JSONField(name = "note")
        public String note;
        @JSONField(name = "offlineBuy")
        public int offlineBuy;
        @JSONField(name = "originalPrice")
        public double originalPrice;
        @JSONField(name = "pic")
        public String pic;
        @JSONField(name = "previewStatus")
        public int previewStatus;
        @JSONField(name = "price")
        public double price;
        /**
         * This is a boxed Integer here, so an absent key gives null, while GoodBean keeps this id
         * as an int that defaults to 0.
         */
        @JSONField(name = "productAttributeCategoryId")
        public Integer productAttributeCategoryId;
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

    /**
     * Pairs a memberLevelId and memberLevelName with a primitive memberDiscount that reads 0.0
     * when missing.
     */
    public static class MemberPriceListBean {

        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "memberDiscount")
        public double memberDiscount;
        @JSONField(name = "memberLevelId")
        public int memberLevelId;
        @JSONField(name = "memberLevelName")
        public String memberLevelName;
        @JSONField(name = "productId")
        public int productId;
    }

    /**
     * Holds one SKU row: spData is kept as an unparsed string, and stock and lockStock are
     * separate counts, with no remaining-stock figure computed here.
     */
    public static class SkuStockListBean {

        @JSONField(name = "id")
        public int id;
        @JSONField(name = "lockStock")
        public int lockStock;
        @JSONField(name = "pic")
        public String pic;
        /**
         * This per-SKU price is independent of product.price, and nothing here picks which one
         * applies.
         */
        @JSONField(name = "price")
        public double price;
        @JSONField(name = "productId")
        public int productId;
        @JSONField(name = "skuCode")
        public String skuCode;
        @JSONField(name = "spData")
        public String spData;
        /**
         * This is a primitive int, so a missing stock key reads as 0, the same as a real zero
         * stock.
         */
        @JSONField(name = "stock")
        public int stock;
    }

    /**
     * Entries keep the JSON array order; the sort field is stored but not applied here.
     */
    public static class ProductAttributeDetailListBean {

        @JSONField(name = "id")
        public int id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "productAttributeId")
        public int productAttributeId;
        @JSONField(name = "productId")
        public int productId;
        @JSONField(name = "sort")
        public int sort;
        @JSONField(name = "type")
        public int type;
        /**
         * value is a single string, and type is a raw int whose meaning is not decoded here.
         */
        @JSONField(name = "value")
        public String value;
    }

    /**
     * Pairs an itemName with an itemNum count, which is 0 when missing, plus a sort key that
     * nothing here applies.
     */
    public static class ProductPackageListBean {

        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "itemName")
        public String itemName;
        @JSONField(name = "itemNum")
        public int itemNum;
        @JSONField(name = "productId")
        public int productId;
        @JSONField(name = "sort")
        public int sort;
    }

    /**
     * It has the same fields as CarListBean.MemberProductListBean but is a distinct type, so a
     * list of one cannot be passed where the other is expected.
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
