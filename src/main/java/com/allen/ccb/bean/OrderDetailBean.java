/*
 * Holds one order's full detail as decoded from JSON by fastjson. The top-level class carries the
 * order's header, amounts and receiver address. Three nested static classes describe the line
 * items, payment vouchers and return applications attached to it. Every field is public and bound
 * to a JSON key through @JSONField, so a Java field can be renamed without changing the wire
 * format as long as its name attribute stays. There is no behaviour or shared state: keys absent
 * from the payload leave int and double fields at 0 and String and List fields at null.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderDetailBean {

    /**
     * Primitive int fields cannot tell a missing key from a real zero, so a 0 here may mean
     * either.
     */
    @JSONField(name = "autoConfirmDay")
    public int autoConfirmDay;
    @JSONField(name = "confirmStatus")
    public int confirmStatus;
    /**
     * Times are kept as the raw strings from the payload and nothing here parses them, so any
     * formatting or comparison happens in the caller.
     */
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "deleteStatus")
    public int deleteStatus;
    @JSONField(name = "deliveryCompany")
    public String deliveryCompany;
    @JSONField(name = "deliverySn")
    public String deliverySn;
    @JSONField(name = "deliveryTime")
    public String deliveryTime;
    /**
     * Amounts are doubles, so arithmetic on them carries binary rounding: 0.1 + 0.2 evaluates to
     * 0.30000000000000004. Round before comparing or showing totals.
     */
    @JSONField(name = "discountAmount")
    public double discountAmount;
    @JSONField(name = "freightAmount")
    public double freightAmount;
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "integration")
    public int integration;
    @JSONField(name = "invoiceId")
    public int invoiceId;
    @JSONField(name = "memberId")
    public int memberId;
    @JSONField(name = "memberUsername")
    public String memberUsername;
    @JSONField(name = "modifyTime")
    public String modifyTime;
    @JSONField(name = "note")
    public String note;
    @JSONField(name = "orderSn")
    public String orderSn;
    @JSONField(name = "orderType")
    public int orderType;
    @JSONField(name = "payAmount")
    public double payAmount;
    @JSONField(name = "payType")
    public int payType;
    @JSONField(name = "paymentTime")
    public String paymentTime;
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
    @JSONField(name = "totalAmount")
    public double totalAmount;
    @JSONField(name = "useIntegration")
    public int useIntegration;
    @JSONField(name = "voucherAmount")
    public double voucherAmount;
    /**
     * Each of the three lists is null rather than empty when its key is missing, so code that
     * iterates them needs a null check.
     */
    @JSONField(name = "orderItemList")
    public List<OrderItemListBean> orderItemList;
    @JSONField(name = "payVoucherList")
    public List<PayVoucherListBean> payVoucherList;
    @JSONField(name = "returnApplyList")
    public List<ReturnApplyListBean> returnApplyList;

    /**
     * Nested and named like the classes in OrderListBean, yet a distinct type: an
     * OrderDetailBean.PayVoucherListBean cannot be assigned to
     * OrderListBean.ListBean.PayVoucherListBean, so moving data between them means copying field
     * by field.
     */
    public static class PayVoucherListBean {
        @JSONField(name = "commitAmount")
        public double commitAmount;
        @JSONField(name = "confirm")
        public int confirm;
        @JSONField(name = "confirmAmount")
        public double confirmAmount;
        @JSONField(name = "confirmTime")
        public String confirmTime;
        @JSONField(name = "confirmUser")
        public String confirmUser;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "memberId")
        public int memberId;
        @JSONField(name = "memberPhone")
        public String memberPhone;
        @JSONField(name = "orderId")
        public int orderId;
        @JSONField(name = "orderSn")
        public String orderSn;
        @JSONField(name = "payVoucher")
        public String payVoucher;
    }

    /**
     * One entry per item. couponAmount, discountAmount and integrationAmount are declared int
     * here, while the matching fields in OrderListBean and OrderPayBean are double, so these
     * values do not share a type across the beans.
     */
    public static class OrderItemListBean {

        @JSONField(name = "allowReturn")
        public int allowReturn;
        @JSONField(name = "couponAmount")
        public int couponAmount;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "discountAmount")
        public int discountAmount;
        @JSONField(name = "giftGrowth")
        public int giftGrowth;
        @JSONField(name = "giftIntegration")
        public int giftIntegration;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "integrationAmount")
        public int integrationAmount;
        @JSONField(name = "orderId")
        public int orderId;
        @JSONField(name = "orderSn")
        public String orderSn;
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
        /**
         * productPrice and realAmount are read as given, and nothing here multiplies price by
         * productQuantity. Any line total is computed by the caller.
         */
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

    /**
     * Holds only numeric ids such as orderId and orderItemId, not references to the other nested
     * beans, so linking an application to an item means matching ids by value.
     */
    public static class ReturnApplyListBean {

        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "exchangeOrderId")
        public int exchangeOrderId;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "memberUsername")
        public String memberUsername;
        @JSONField(name = "orderId")
        public int orderId;
        @JSONField(name = "orderItemId")
        public int orderItemId;
        @JSONField(name = "orderItemPay")
        public double orderItemPay;
        @JSONField(name = "orderSn")
        public String orderSn;
        @JSONField(name = "payAmount")
        public double payAmount;
        @JSONField(name = "productCount")
        public int productCount;
        /**
         * proofPics is a single String; any splitting into several pictures is left to the caller.
         */
        @JSONField(name = "proofPics")
        public String proofPics;
        @JSONField(name = "reason")
        public String reason;
        @JSONField(name = "recoverCredit")
        public int recoverCredit;
        @JSONField(name = "reduceIntegration")
        public int reduceIntegration;
        /**
         * returnAmount is an int here, while payAmount and orderItemPay are doubles.
         */
        @JSONField(name = "returnAmount")
        public int returnAmount;
        @JSONField(name = "returnCode")
        public String returnCode;
        @JSONField(name = "returnIntegration")
        public int returnIntegration;
        @JSONField(name = "returnName")
        public String returnName;
        @JSONField(name = "returnPhone")
        public String returnPhone;
        @JSONField(name = "returnVoucher")
        public int returnVoucher;
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "type")
        public int type;
    }
}
