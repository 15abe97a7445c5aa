/*
 * Holds the order-confirmation payload that fastjson binds from JSON: a computed amount block, a
 * voucher balance, the cart lines with their promotion data and member entries, and the member's
 * saved delivery addresses. Each public field is matched to the key named in its @JSONField
 * annotation. The nested static classes describe the objects inside that payload, so each nested
 * JSON object or array element becomes one of these types. Nothing here validates or derives
 * values; the numbers are read exactly as the server sends them.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SkuOrderBean {

    /**
     * A payload without this key leaves the reference null, so check it before reading the
     * amounts.
     */
    @JSONField(name = "calcAmount")
    public CalcAmountBean calcAmount;
    /**
     * The annotation string must keep the spelling voucherBlance for the key to bind; if the key
     * is absent the field stays 0.0.
     */
    @JSONField(name = "voucherBlance")
    public double voucherBlance;
    /**
     * Each JSON array element becomes one CartPromotionItemListBean; an absent array leaves the
     * list null rather than empty.
     */
    @JSONField(name = "cartPromotionItemList")
    public List<CartPromotionItemListBean> cartPromotionItemList;
    @JSONField(name = "memberReceiveAddressList")
    public List<MemberReceiveAddressListBean> memberReceiveAddressList;

    /**
     * Four money figures held as double and taken as sent; no relation between them is computed or
     * enforced here.
     */
    public static class CalcAmountBean {

        @JSONField(name = "freightAmount")
        public double freightAmount;
        @JSONField(name = "payAmount")
        public double payAmount;
        @JSONField(name = "promotionAmount")
        public double promotionAmount;
        @JSONField(name = "totalAmount")
        public double totalAmount;
    }

    public static class CartPromotionItemListBean {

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
        @JSONField(name = "memberId")
        public int memberId;
        @JSONField(name = "minimumNum")
        public int minimumNum;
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
        @JSONField(name = "quantity")
        public int quantity;
        @JSONField(name = "realStock")
        public int realStock;
        @JSONField(name = "reduceAmount")
        public int reduceAmount;
        /**
         * Member-level entries for this cart line, each carrying its own productId; null when the
         * key is missing.
         */
        @JSONField(name = "memberProductList")
        public List<MemberProductListBean> memberProductList;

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

    /**
     * One saved delivery address per element; int ids fall back to 0 and text fields stay null
     * when their keys are missing.
     */
    public static class MemberReceiveAddressListBean {

        @JSONField(name = "city")
        public String city;
        @JSONField(name = "cityId")
        public int cityId;
        @JSONField(name = "createTime")
        public String createTime;
        /**
         * An int flag taken as sent; nothing here checks that only one address in the list has it
         * set.
         */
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
        @JSONField(name = "updateTime")
        public String updateTime;
    }
}
