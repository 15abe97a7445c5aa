/*
 * Holds one page of listing data parsed from JSON with fastjson: four paging counters sit beside a
 * list of entries, and each entry carries its own item lines, return applications and payment
 * vouchers as nested lists. Data goes one way only: the parser fills the public fields and callers
 * read them directly, with no methods, checks or computed values in between. Every @JSONField name
 * matches its Java field's spelling, so the annotation pins the JSON key even if a field is later
 * renamed. A key missing from the input leaves 0, 0.0 or null, which callers cannot tell apart
 * from an explicit zero or null.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The paging counters are copied as given and never checked against each other. With total 45 and
 * pageSize 10, totalPage reads 5 only if the source sent 5; nothing here computes it.
 */
public class RefundBean {

    /**
     * total is not compared with list.size(); list holds only the entries present in the parsed
     * JSON array, which may be fewer than total.
     */
    @JSONField(name = "total")
    public int total;
    @JSONField(name = "pageSize")
    public int pageSize;
    @JSONField(name = "totalPage")
    public int totalPage;
    @JSONField(name = "pageNum")
    public int pageNum;
    /**
     * Stays null when the key is absent or JSON null, and becomes an empty list for an empty
     * array, so code that loops over it has to handle both cases.
     */
    @JSONField(name = "list")
    public List<ListBean> list;

    /**
     * One entry of the page. Its three nested lists are separate arrays, and nothing here joins
     * them: an item line and a return application belong together only through matching id fields
     * such as orderItemId, which callers must match themselves.
     */
    public static class ListBean {

        @JSONField(name = "id")
        public int id;
        @JSONField(name = "orderSn")
        public String orderSn;
        @JSONField(name = "memberId")
        public int memberId;
        @JSONField(name = "memberUsername")
        public String memberUsername;
        /**
         * The money fields are parsed independently as double. No code checks that totalAmount
         * agrees with payAmount, freightAmount, promotionAmount, discountAmount or voucherAmount.
         */
        @JSONField(name = "totalAmount")
        public double totalAmount;
        @JSONField(name = "payAmount")
        public double payAmount;
        @JSONField(name = "freightAmount")
        public double freightAmount;
        @JSONField(name = "promotionAmount")
        public double promotionAmount;
        @JSONField(name = "discountAmount")
        public double discountAmount;
        @JSONField(name = "payType")
        public int payType;
        @JSONField(name = "sourceType")
        public int sourceType;
        /**
         * Status and type codes stay raw ints whose meanings are not defined here. If the key is
         * missing the field is 0, which looks the same as a real code of 0.
         */
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "orderType")
        public int orderType;
        @JSONField(name = "deliveryCompany")
        public String deliveryCompany;
        @JSONField(name = "deliverySn")
        public String deliverySn;
        @JSONField(name = "autoConfirmDay")
        public int autoConfirmDay;
        @JSONField(name = "integration")
        public int integration;
        @JSONField(name = "confirmStatus")
        public int confirmStatus;
        @JSONField(name = "deleteStatus")
        public int deleteStatus;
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
        /**
         * Timestamps are kept as the raw JSON text and are never parsed. Ordering or comparing
         * them means parsing them first in a format the caller knows, or relying on text order.
         */
        @JSONField(name = "paymentTime")
        public String paymentTime;
        @JSONField(name = "deliveryTime")
        public String deliveryTime;
        @JSONField(name = "receiveTime")
        public String receiveTime;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "modifyTime")
        public String modifyTime;
        /**
         * The numeric region ids and the region name strings above are filled from separate keys.
         * Nothing keeps them consistent, so a changed name does not update its id.
         */
        @JSONField(name = "receiverProvinceId")
        public int receiverProvinceId;
        @JSONField(name = "receiverCityId")
        public int receiverCityId;
        @JSONField(name = "receiverRegionId")
        public int receiverRegionId;
        @JSONField(name = "receiverOptionPhone")
        public String receiverOptionPhone;
        @JSONField(name = "invoiceId")
        public int invoiceId;
        @JSONField(name = "voucherAmount")
        public double voucherAmount;
        @JSONField(name = "receiverTown")
        public String receiverTown;
        @JSONField(name = "orderItemList")
        public List<OrderItemListBean> orderItemList;
        @JSONField(name = "returnApplyList")
        public List<ReturnApplyListBean> returnApplyList;
        @JSONField(name = "payVoucherList")
        public List<PayVoucherListBean> payVoucherList;

        /**
         * A member class of ListBean. The same-named classes in RefundDetailBean are different
         * types with the same fields, so an instance of one cannot be assigned to a variable of
         * another.
         */
        public static class OrderItemListBean {

            @JSONField(name = "id")
            public int id;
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
            @JSONField(name = "productPrice")
            public double productPrice;
            @JSONField(name = "productQuantity")
            public int productQuantity;
            @JSONField(name = "productSkuId")
            public int productSkuId;
            @JSONField(name = "productSkuCode")
            public String productSkuCode;
            @JSONField(name = "giftIntegration")
            public int giftIntegration;
            @JSONField(name = "giftGrowth")
            public int giftGrowth;
            @JSONField(name = "promotionName")
            public String promotionName;
            @JSONField(name = "couponAmount")
            public double couponAmount;
            @JSONField(name = "promotionAmount")
            public double promotionAmount;
            @JSONField(name = "integrationAmount")
            public double integrationAmount;
            @JSONField(name = "productAttr")
            public String productAttr;
            @JSONField(name = "discountAmount")
            public double discountAmount;
            @JSONField(name = "allowReturn")
            public int allowReturn;
            @JSONField(name = "createTime")
            public String createTime;
            @JSONField(name = "productCategoryId")
            public int productCategoryId;
            @JSONField(name = "realAmount")
            public double realAmount;
        }

        /**
         * Has its own set of keys. Besides the handling and delivery fields it has returnFreight,
         * which the return-application class in RefundDetailBean lacks. Any key present in the
         * JSON without a matching field here is not kept by the default fastjson mapping.
         */
        public static class ReturnApplyListBean {

            @JSONField(name = "id")
            public int id;
            @JSONField(name = "orderId")
            public int orderId;
            @JSONField(name = "orderItemId")
            public int orderItemId;
            @JSONField(name = "createTime")
            public String createTime;
            @JSONField(name = "memberUsername")
            public String memberUsername;
            @JSONField(name = "returnAmount")
            public double returnAmount;
            @JSONField(name = "returnName")
            public String returnName;
            @JSONField(name = "returnPhone")
            public String returnPhone;
            @JSONField(name = "status")
            public int status;
            @JSONField(name = "type")
            public int type;
            @JSONField(name = "reason")
            public String reason;
            @JSONField(name = "handleTime")
            public String handleTime;
            @JSONField(name = "handleMan")
            public String handleMan;
            @JSONField(name = "returnIntegration")
            public int returnIntegration;
            @JSONField(name = "reduceIntegration")
            public int reduceIntegration;
            @JSONField(name = "orderSn")
            public String orderSn;
            @JSONField(name = "payAmount")
            public double payAmount;
            @JSONField(name = "returnVoucher")
            public double returnVoucher;
            @JSONField(name = "returnFreight")
            public double returnFreight;
            @JSONField(name = "deliveryCompany")
            public String deliveryCompany;
            @JSONField(name = "deliverySn")
            public String deliverySn;
            @JSONField(name = "orderItemPay")
            public double orderItemPay;
            @JSONField(name = "deliveryTime")
            public String deliveryTime;
            @JSONField(name = "returnCode")
            public String returnCode;
            @JSONField(name = "updateTime")
            public String updateTime;
        }

        /**
         * commitAmount and confirmAmount are separate doubles, and confirm is a plain int flag. No
         * code links confirm to confirmTime, confirmUser or either amount.
         */
        public static class PayVoucherListBean {
            @JSONField(name = "id")
            public int id;
            @JSONField(name = "memberId")
            public int memberId;
            @JSONField(name = "confirmUser")
            public String confirmUser;
            @JSONField(name = "confirmTime")
            public String confirmTime;
            @JSONField(name = "orderId")
            public int orderId;
            @JSONField(name = "createTime")
            public String createTime;
            @JSONField(name = "memberPhone")
            public String memberPhone;
            @JSONField(name = "payVoucher")
            public String payVoucher;
            @JSONField(name = "commitAmount")
            public double commitAmount;
            @JSONField(name = "confirmAmount")
            public double confirmAmount;
            @JSONField(name = "orderSn")
            public String orderSn;
            @JSONField(name = "confirm")
            public int confirm;

        }
    }
}
