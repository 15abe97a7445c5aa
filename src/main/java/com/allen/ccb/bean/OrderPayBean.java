/*
 * Holds an order together with its item list as decoded from JSON by fastjson, under the keys
 * order and orderItemList. The nested OrderBean carries amounts and receiver details, and each
 * OrderItemListBean holds one purchased item. Both are plain public-field classes with no methods.
 * Items are not linked to the order by reference, only through the orderId and orderSn values each
 * one carries.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderPayBean {

    /**
     * Null when the payload has no order key, so reading order.payAmount then throws
     * NullPointerException.
     */
    @JSONField(name = "order")
    public OrderBean order;
    @JSONField(name = "orderItemList")
    public List<OrderItemListBean> orderItemList;

    /**
     * This class is distinct from the order classes in OrderDetailBean and OrderListBean. It has
     * none of their delivery, paymentTime, modifyTime or invoiceId fields.
     */
    public static class OrderBean {

        @JSONField(name = "autoConfirmDay")
        public int autoConfirmDay;
        @JSONField(name = "confirmStatus")
        public int confirmStatus;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "deleteStatus")
        public int deleteStatus;
        @JSONField(name = "discountAmount")
        public double discountAmount;
        @JSONField(name = "freightAmount")
        public double freightAmount;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "integration")
        public int integration;
        @JSONField(name = "memberId")
        public int memberId;
        @JSONField(name = "memberUsername")
        public String memberUsername;
        @JSONField(name = "note")
        public String note;
        @JSONField(name = "orderSn")
        public String orderSn;
        @JSONField(name = "orderType")
        public int orderType;
        /**
         * A primitive double, so a missing key reads as 0.0 and cannot be told apart from a zero
         * payment.
         */
        @JSONField(name = "payAmount")
        public double payAmount;//支付金额
        @JSONField(name = "payType")
        public int payType;
        @JSONField(name = "promotionAmount")
        public double promotionAmount;
        @JSONField(name = "receiverCity")
        public String receiverCity;
        @JSONField(name = "receiverCityId")
        public int receiverCityId;
        @JSONField(name = "receiverDetailAddress")
        public String receiverDetailAddress;
        @JSONField(name = "receiverName")
        public String receiverName;
        @JSONField(name = "receiverOptionPhone")
        public String receiverOptionPhone;
        @JSONField(name = "receiverPhone")
        public String receiverPhone;
        @JSONField(name = "receiverPostCode")
        public String receiverPostCode;
        @JSONField(name = "receiverProvince")
        public String receiverProvince;
        @JSONField(name = "receiverProvinceId")
        public int receiverProvinceId;
        @JSONField(name = "receiverRegion")
        public String receiverRegion;
        @JSONField(name = "receiverRegionId")
        public int receiverRegionId;
        @JSONField(name = "receiverTown")
        public String receiverTown;
        @JSONField(name = "sourceType")
        public int sourceType;
        @JSONField(name = "status")
        public int status;
        /**
         * Unlike the other amounts, totalAmount and voucherAmount are boxed Double. Each is null
         * when its key is absent, and unboxing one, as in totalAmount - voucherAmount, then throws
         * NullPointerException.
         */
        @JSONField(name = "totalAmount")
        public Double totalAmount;//总金额
        @JSONField(name = "voucherAmount")
        public Double voucherAmount;
    }

    /**
     * Has no id, createTime or productAttr field, so the only identifiers an item carries are
     * orderId, orderSn, productId, productSkuId and productSkuCode.
     */
    public static class OrderItemListBean {
        @JSONField(name = "allowReturn")
        public int allowReturn;
        @JSONField(name = "couponAmount")
        public double couponAmount;
        @JSONField(name = "discountAmount")
        public double discountAmount;
        @JSONField(name = "giftIntegration")
        public int giftIntegration;
        @JSONField(name = "integrationAmount")
        public double integrationAmount;
        @JSONField(name = "orderId")
        public int orderId;
        @JSONField(name = "orderSn")
        public String orderSn;
        @JSONField(name = "productCategoryId")
        public int productCategoryId;
        @JSONField(name = "productId")
        public int productId;
        @JSONField(name = "productName")
        public String productName;
        @JSONField(name = "productPic")
        public String productPic;
        @JSONField(name = "productPrice")
        public double productPrice;
        @JSONField(name = "productQuantity")
        public int productQuantity;
        @JSONField(name = "productSkuCode")
        public String productSkuCode;
        @JSONField(name = "productSkuId")
        public int productSkuId;
        @JSONField(name = "promotionAmount")
        public double promotionAmount;
        @JSONField(name = "promotionName")
        public String promotionName;
        @JSONField(name = "realAmount")
        public double realAmount;
    }
}
