/*
 * Holds the parsed home-page payload: fastjson fills one HomeBean from a JSON object whose four
 * array keys map to four lists, each of a nested static bean type. Every field is public and
 * carries a @JSONField name equal to its own identifier, so the JSON key is fixed by the
 * annotation; renaming a Java field while leaving its annotation unchanged keeps the same key.
 * There are no methods, so nothing here validates, defaults or shares state, and a list whose key
 * is absent stays null rather than empty.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Relies on the implicit public no-argument constructor, which fastjson uses to create the object
 * before setting fields; declaring a constructor with parameters would remove it unless a
 * no-argument one is also written.
 */
public class HomeBean {

    /**
     * Each array element becomes one AdvertiseListBean; callers iterating any of these four lists
     * must allow for null, since a missing key leaves the field unset.
     */
    @JSONField(name = "advertiseList")
    public List<AdvertiseListBean> advertiseList;
    /**
     * Hot and new product entries use two separate classes with identical fields and keys, so a
     * field added to one has to be added to the other by hand if both lists should carry it.
     */
    @JSONField(name = "hotProductList")
    public List<HotProductListBean> hotProductList;
    @JSONField(name = "newProductList")
    public List<NewProductListBean> newProductList;
    @JSONField(name = "subjectList")
    public List<SubjectListBean> subjectList;

    /**
     * Declared static so fastjson can create each element without an enclosing HomeBean instance;
     * the same holds for the other three nested classes.
     */
    public static class SubjectListBean {

        @JSONField(name = "id")
        public int id;
        @JSONField(name = "categoryId")
        public int categoryId;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "pic")
        public String pic;
        /**
         * Counts are primitive int, so a key missing from the JSON leaves 0, which cannot be told
         * apart from an explicit zero.
         */
        @JSONField(name = "productCount")
        public int productCount;
        @JSONField(name = "recommendStatus")
        public int recommendStatus;
        /**
         * Timestamps are kept as the raw JSON text; nothing here parses them, so any date handling
         * and its expected format belong to the code that reads the bean.
         */
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "collectCount")
        public int collectCount;
        @JSONField(name = "readCount")
        public int readCount;
        @JSONField(name = "commentCount")
        public int commentCount;
        /**
         * Held as one string rather than a list; any splitting into several pictures is left to
         * the reader of the bean.
         */
        @JSONField(name = "albumPics")
        public String albumPics;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "showStatus")
        public int showStatus;
        @JSONField(name = "content")
        public String content;
        @JSONField(name = "forwardCount")
        public int forwardCount;
        @JSONField(name = "categoryName")
        public String categoryName;


    }

    public static class NewProductListBean {

        @JSONField(name = "id")
        public int id;
        @JSONField(name = "brandId")
        public int brandId;
        @JSONField(name = "productCategoryId")
        public int productCategoryId;
        @JSONField(name = "feightTemplateId")
        public int feightTemplateId;
        /**
         * Boxed Integer, unlike the other ids, so it stays null when the key is absent or null in
         * the JSON instead of becoming 0; unboxing it into an int without a null check throws
         * NullPointerException.
         */
        @JSONField(name = "productAttributeCategoryId")
        public Integer productAttributeCategoryId;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "pic")
        public String pic;
        @JSONField(name = "productSn")
        public String productSn;
        @JSONField(name = "deleteStatus")
        public int deleteStatus;
        @JSONField(name = "publishStatus")
        public int publishStatus;
        @JSONField(name = "newStatus")
        public int newStatus;
        /**
         * The JSON must use exactly the spelling in the annotation; changing the key on either
         * side alone leaves this field at 0.
         */
        @JSONField(name = "recommandStatus")
        public int recommandStatus;
        @JSONField(name = "verifyStatus")
        public int verifyStatus;
        @JSONField(name = "sort")
        public int sort;
        @JSONField(name = "sale")
        public int sale;
        /**
         * Prices are double, so fractional amounts keep their decimals but follow binary
         * floating-point rounding, for example 0.1 + 0.2 evaluates to 0.30000000000000004 rather
         * than 0.3.
         */
        @JSONField(name = "price")
        public double price;
        /**
         * promotionPrice, price and originalPrice are independent values read from their own keys;
         * nothing here computes one from another.
         */
        @JSONField(name = "promotionPrice")
        public double promotionPrice;
        @JSONField(name = "giftGrowth")
        public int giftGrowth;
        @JSONField(name = "giftPoint")
        public int giftPoint;
        @JSONField(name = "usePointLimit")
        public int usePointLimit;
        @JSONField(name = "subTitle")
        public String subTitle;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "originalPrice")
        public double originalPrice;
        @JSONField(name = "stock")
        public int stock;
        @JSONField(name = "lowStock")
        public int lowStock;
        @JSONField(name = "unit")
        public String unit;
        @JSONField(name = "weight")
        public int weight;
        @JSONField(name = "integrationBuy")
        public int integrationBuy;
        @JSONField(name = "previewStatus")
        public int previewStatus;
        /**
         * Kept as the raw string from the JSON; splitting it into individual ids, if needed, is
         * left to callers.
         */
        @JSONField(name = "serviceIds")
        public String serviceIds;
        @JSONField(name = "keywords")
        public String keywords;
        @JSONField(name = "note")
        public String note;
        @JSONField(name = "albumPics")
        public String albumPics;
        @JSONField(name = "detailTitle")
        public String detailTitle;
        @JSONField(name = "detailDesc")
        public String detailDesc;
        @JSONField(name = "detailHtml")
        public String detailHtml;
        @JSONField(name = "detailMobileHtml")
        public String detailMobileHtml;
        /**
         * Promotion start and end are unparsed strings, so no code here decides whether
         * promotionPrice currently applies.
         */
        @JSONField(name = "promotionStartTime")
        public String promotionStartTime;
        @JSONField(name = "promotionEndTime")
        public String promotionEndTime;
        @JSONField(name = "promotionPerLimit")
        public int promotionPerLimit;
        @JSONField(name = "promotionType")
        public int promotionType;
        @JSONField(name = "brandName")
        public String brandName;
        @JSONField(name = "productCategoryName")
        public String productCategoryName;
        @JSONField(name = "minimumNum")
        public int minimumNum;
        @JSONField(name = "memberDiscount")
        public int memberDiscount;
        @JSONField(name = "allowReturn")
        public int allowReturn;
        @JSONField(name = "recommendType")
        public int recommendType;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "updateTime")
        public String updateTime;
        @JSONField(name = "manualMobileHtml")
        public String manualMobileHtml;
        @JSONField(name = "manualHtml")
        public String manualHtml;
        @JSONField(name = "offlineBuy")
        public int offlineBuy;

    }

    /**
     * Field-for-field identical to NewProductListBean, including the boxed
     * productAttributeCategoryId, yet a separate type, so an instance of one cannot be assigned to
     * a variable of the other without copying each field.
     */
    public static class HotProductListBean {

        @JSONField(name = "id")
        public int id;
        @JSONField(name = "brandId")
        public int brandId;
        @JSONField(name = "productCategoryId")
        public int productCategoryId;
        @JSONField(name = "feightTemplateId")
        public int feightTemplateId;
        /**
         * Boxed for the same reason as in NewProductListBean: null marks an absent value, and
         * auto-unboxing it throws.
         */
        @JSONField(name = "productAttributeCategoryId")
        public Integer productAttributeCategoryId;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "pic")
        public String pic;
        @JSONField(name = "productSn")
        public String productSn;
        @JSONField(name = "deleteStatus")
        public int deleteStatus;
        @JSONField(name = "publishStatus")
        public int publishStatus;
        @JSONField(name = "newStatus")
        public int newStatus;
        @JSONField(name = "recommandStatus")
        public int recommandStatus;
        @JSONField(name = "verifyStatus")
        public int verifyStatus;
        @JSONField(name = "sort")
        public int sort;
        @JSONField(name = "sale")
        public int sale;
        @JSONField(name = "price")
        public double price;
        @JSONField(name = "promotionPrice")
        public double promotionPrice;
        @JSONField(name = "giftGrowth")
        public int giftGrowth;
        @JSONField(name = "giftPoint")
        public int giftPoint;
        @JSONField(name = "usePointLimit")
        public int usePointLimit;
        @JSONField(name = "subTitle")
        public String subTitle;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "originalPrice")
        public double originalPrice;
        @JSONField(name = "stock")
        public int stock;
        @JSONField(name = "lowStock")
        public int lowStock;
        @JSONField(name = "unit")
        public String unit;
        @JSONField(name = "weight")
        public int weight;
        @JSONField(name = "integrationBuy")
        public int integrationBuy;
        @JSONField(name = "previewStatus")
        public int previewStatus;
        @JSONField(name = "serviceIds")
        public String serviceIds;
        @JSONField(name = "keywords")
        public String keywords;
        @JSONField(name = "note")
        public String note;
        @JSONField(name = "albumPics")
        public String albumPics;
        @JSONField(name = "detailTitle")
        public String detailTitle;
        @JSONField(name = "detailDesc")
        public String detailDesc;
        @JSONField(name = "detailHtml")
        public String detailHtml;
        @JSONField(name = "detailMobileHtml")
        public String detailMobileHtml;
        @JSONField(name = "promotionStartTime")
        public String promotionStartTime;
        @JSONField(name = "promotionEndTime")
        public String promotionEndTime;
        @JSONField(name = "promotionPerLimit")
        public int promotionPerLimit;
        @JSONField(name = "promotionType")
        public int promotionType;
        @JSONField(name = "brandName")
        public String brandName;
        @JSONField(name = "productCategoryName")
        public String productCategoryName;
        @JSONField(name = "minimumNum")
        public int minimumNum;
        @JSONField(name = "memberDiscount")
        public int memberDiscount;
        @JSONField(name = "allowReturn")
        public int allowReturn;
        @JSONField(name = "recommendType")
        public int recommendType;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "updateTime")
        public String updateTime;
        @JSONField(name = "manualMobileHtml")
        public String manualMobileHtml;
        @JSONField(name = "manualHtml")
        public String manualHtml;
        @JSONField(name = "offlineBuy")
        public int offlineBuy;

    }

    /**
     * startTime, endTime and status are only stored; no method compares them, so deciding from
     * them whether an entry applies is left to callers.
     */
    public static class AdvertiseListBean {

        @JSONField(name = "id")
        public int id;
        @JSONField(name = "type")
        public int type;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "pic")
        public String pic;
        @JSONField(name = "startTime")
        public String startTime;
        @JSONField(name = "endTime")
        public String endTime;
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "clickCount")
        public int clickCount;
        @JSONField(name = "orderCount")
        public int orderCount;
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "note")
        public String note;
        /**
         * Entries keep the order of the JSON array; this value is only stored and nothing here
         * reorders the list by it.
         */
        @JSONField(name = "sort")
        public int sort;
    }
}
