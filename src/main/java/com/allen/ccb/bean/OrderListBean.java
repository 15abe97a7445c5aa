/*
 * Holds one page of an order list as decoded from JSON by fastjson. The outer class carries the
 * paging counters and a list of ListBean orders, and each order nests its own item,
 * payment-voucher and return-application classes. Fields are public and bound to JSON keys by
 * @JSONField, except isSelectOrder, which holds client-side selection state. No methods run:
 * parsing fills the fields and callers read or flip them directly. Keys missing from the payload
 * leave Integer, String and List fields null and primitive fields at 0 or false.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OrderListBean {

    /**
     * The paging counters are boxed Integer, so each is null when its key is absent, and unboxing
     * it, as in pageNum + 1, then throws NullPointerException. totalPage is read as given, not
     * derived from total and pageSize.
     */
    @JSONField(name = "total")
    public Integer total;
    @JSONField(name = "pageNum")
    public Integer pageNum;
    @JSONField(name = "pageSize")
    public Integer pageSize;
    @JSONField(name = "totalPage")
    public Integer totalPage;
    /**
     * Null when the key is absent, not an empty list, so check it before iterating.
     */
    @JSONField(name = "list")
    public List<ListBean> list;

    /**
     * One order in the page. It mirrors OrderDetailBean's fields but is a separate type and has no
     * useIntegration field, so converting between the two copies fields one by one.
     */
    public static class ListBean {
        @JSONField(name = "orderItemList")
        public List<OrderItemListBean> orderItemList;
        @JSONField(name = "autoConfirmDay")
        public int autoConfirmDay;
        @JSONField(name = "confirmStatus")
        public int confirmStatus;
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
         * Amounts are doubles, so adding 0.1 and 0.2 across selected orders gives
         * 0.30000000000000004. Round before display or before equality checks.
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
        @JSONField(name = "voucherAmount")
        public double voucherAmount;
        @JSONField(name = "payVoucherList")
        public List<PayVoucherListBean> payVoucherList;
        @JSONField(name = "returnApplyList")
        public List<ReturnApplyListBean> returnApplyList;
        //此order 是否被勾选
        public boolean isSelectOrder;

        /**
         * This item class is separate from OrderDetailBean.OrderItemListBean. Here couponAmount,
         * discountAmount and integrationAmount are doubles.
         */
        public static class OrderItemListBean {

            @JSONField(name = "allowReturn")
            public int allowReturn;
            @JSONField(name = "couponAmount")
            public double couponAmount;
            @JSONField(name = "createTime")
            public String createTime;
            @JSONField(name = "discountAmount")
            public double discountAmount;
            @JSONField(name = "giftGrowth")
            public int giftGrowth;
            @JSONField(name = "giftIntegration")
            public int giftIntegration;
            @JSONField(name = "id")
            public int id;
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
            /**
             * Price and quantity are kept apart, so a line total such as 2 × 19.9 = 39.8 is
             * computed by the caller, and realAmount is read as given.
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
            @JSONField(name = "productAttr")
            public String productAttr;
        }

        /**
         * Voucher entry of an order; compared with OrderDetailBean's voucher class it adds
         * isFreight.
         */
        public static class PayVoucherListBean {
            @JSONField(name = "commitAmount")
            public double commitAmount;
            @JSONField(name = "confirmAmount")
            public double confirmAmount;
            @JSONField(name = "confirmTime")
            public String confirmTime;
            @JSONField(name = "confirmUser")
            public String confirmUser;
            @JSONField(name = "confirm")
            public int confirm;
            @JSONField(name = "createTime")
            public String createTime;
            @JSONField(name = "id")
            public int id;
            @JSONField(name = "memberId")
            public int memberId;
            @JSONField(name = "memberPhone")
            public String memberPhone;//		会员电话
            @JSONField(name = "orderId")
            public int orderId;
            @JSONField(name = "orderSn")
            public String orderSn;
            @JSONField(name = "payVoucher")
            public String payVoucher;
            /**
             * isFreight is a String, not a boolean, so callers compare its text rather than
             * testing it directly.
             */
            @JSONField(name = "isFreight")
            public String isFreight; //  该笔支付凭证是否包含邮费
        }

        /**
         * Return application of an order. It adds delivery, handling and updateTime fields beyond
         * those in OrderDetailBean, and it types returnAmount and returnVoucher as double rather
         * than int.
         */
        public static class ReturnApplyListBean {
            @JSONField(name = "createTime")
            public String createTime;
            @JSONField(name = "deliveryCompany")
            public String deliveryCompany;
            @JSONField(name = "deliverySn")
            public String deliverySn;
            @JSONField(name = "deliveryTime")
            public String deliveryTime;
            @JSONField(name = "handleMan")
            public String handleMan;
            @JSONField(name = "handleTime")
            public String handleTime;
            @JSONField(name = "id")
            public int id;
            @JSONField(name = "memberUsername")
            public String memberUsername;
            @JSONField(name = "orderId")
            public int orderId;
            /**
             * Holds the item's id rather than a reference, so matching an application to an entry
             * in orderItemList means comparing orderItemId with that entry's id.
             */
            @JSONField(name = "orderItemId")
            public int orderItemId;
            @JSONField(name = "orderItemPay")
            public double orderItemPay;
            @JSONField(name = "orderSn")
            public String orderSn;
            @JSONField(name = "payAmount")
            public double payAmount;
            @JSONField(name = "reason")
            public String reason;
            @JSONField(name = "reduceIntegration")
            public int reduceIntegration;
            @JSONField(name = "returnAmount")
            public double returnAmount;
            @JSONField(name = "returnCode")
            public String returnCode;
            /**
             * returnFreight is an int while returnAmount is a double, so arithmetic mixing them
             * promotes the result to double.
             */
            @JSONField(name = "returnFreight")
            public int returnFreight;
            @JSONField(name = "returnIntegration")
            public int returnIntegration;
            @JSONField(name = "returnName")
            public String returnName;
            @JSONField(name = "returnPhone")
            public String returnPhone;
            @JSONField(name = "returnVoucher")
            public double returnVoucher; //退款拨币
            @JSONField(name = "status")
            public int status;
            @JSONField(name = "type")
            public int type;
            @JSONField(name = "updateTime")
            public String updateTime;//		一条退货信息更新时间
        }
    }
}
