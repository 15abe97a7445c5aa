/*
 * Carries one order together with its item lines as fastjson parses them: the order key fills a
 * single OrderBean and the orderItemList array fills a list of OrderItemListBean. The two parts
 * are linked only by data, since each item repeats orderId and orderSn, and no code here checks
 * that these match the order's own id and orderSn. All amount fields are int, whereas the product
 * beans use double for prices. Missing keys leave primitives at 0 and references at null.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Both fields stay null if their keys are absent, so a caller reading orderItemList must handle
 * null as well as an empty list.
 */
public class IntergationOrderBean {

    @JSONField(name = "order")
    public OrderBean order;
    @JSONField(name = "orderItemList")
    public List<OrderItemListBean> orderItemList;

    /**
     * Static so fastjson can build it without an enclosing IntergationOrderBean instance.
     */
    public static class OrderBean {

        @JSONField(name = "id")
        public int id;
        @JSONField(name = "memberId")
        public int memberId;
        @JSONField(name = "orderSn")
        public String orderSn;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "memberUsername")
        public String memberUsername;
        /**
         * The amount fields are independent ints; nothing here derives payAmount from totalAmount,
         * freightAmount, promotionAmount or discountAmount, so their relation is whatever the JSON
         * supplies.
         */
        @JSONField(name = "totalAmount")
        public int totalAmount;
        @JSONField(name = "payAmount")
        public int payAmount;
        @JSONField(name = "freightAmount")
        public int freightAmount;
        @JSONField(name = "promotionAmount")
        public int promotionAmount;
        @JSONField(name = "discountAmount")
        public int discountAmount;
        @JSONField(name = "payType")
        public int payType;
        @JSONField(name = "sourceType")
        public int sourceType;
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "orderType")
        public int orderType;
        @JSONField(name = "autoConfirmDay")
        public int autoConfirmDay;
        @JSONField(name = "integration")
        public int integration;
        /**
         * The receiver's area appears twice, as names in receiverProvince, receiverCity and
         * receiverRegion and as the numeric ids further down; each is filled from its own key and
         * nothing keeps the two sets consistent.
         */
        @JSONField(name = "receiverName")
        public String receiverName;
        @JSONField(name = "receiverPhone")
        public String receiverPhone;
        @JSONField(name = "receiverPostCode")
        public String receiverPostCode;
        @JSONField(name = "receiverProvince")
        public String receiverProvince;
        @JSONField(name = "receiverCity")
        public String receiverCity;
        @JSONField(name = "receiverRegion")
        public String receiverRegion;
        @JSONField(name = "receiverDetailAddress")
        public String receiverDetailAddress;
        @JSONField(name = "note")
        public String note;
        @JSONField(name = "confirmStatus")
        public int confirmStatus;
        @JSONField(name = "deleteStatus")
        public int deleteStatus;
        @JSONField(name = "useIntegration")
        public int useIntegration;
        @JSONField(name = "paymentTime")
        public String paymentTime;
        @JSONField(name = "receiverProvinceId")
        public int receiverProvinceId;
        @JSONField(name = "receiverCityId")
        public int receiverCityId;
        @JSONField(name = "receiverRegionId")
        public int receiverRegionId;
        @JSONField(name = "receiverTown")
        public String receiverTown;
        @JSONField(name = "receiverOptionPhone")
        public String receiverOptionPhone;

    }

    /**
     * Static so each list element can be created on its own during parsing.
     */
    public static class OrderItemListBean {

        /**
         * orderId and orderSn are read from each item's own JSON, not copied from the enclosing
         * order.
         */
        @JSONField(name = "orderId")
        public int orderId;
        @JSONField(name = "orderSn")
        public String orderSn;
        @JSONField(name = "productId")
        public int productId;
        @JSONField(name = "productPic")
        public String productPic;
        @JSONField(name = "productName")
        public String productName;
        /**
         * productPrice and productQuantity are stored separately; a line total such as 3 units at
         * 25 giving 75 is not stored here and would have to be computed by callers.
         */
        @JSONField(name = "productPrice")
        public int productPrice;
        @JSONField(name = "productQuantity")
        public int productQuantity;
        @JSONField(name = "productSkuId")
        public int productSkuId;
        @JSONField(name = "productSkuCode")
        public String productSkuCode;
        @JSONField(name = "productCategoryId")
        public int productCategoryId;
        @JSONField(name = "promotionName")
        public String promotionName;
        @JSONField(name = "promotionAmount")
        public int promotionAmount;
        @JSONField(name = "couponAmount")
        public int couponAmount;
        @JSONField(name = "discountAmount")
        public int discountAmount;
        @JSONField(name = "integrationAmount")
        public int integrationAmount;
        @JSONField(name = "realAmount")
        public int realAmount;
        @JSONField(name = "giftIntegration")
        public int giftIntegration;
        @JSONField(name = "productAttr")
        public String productAttr;
        @JSONField(name = "allowReturn")
        public int allowReturn;
    }
}
