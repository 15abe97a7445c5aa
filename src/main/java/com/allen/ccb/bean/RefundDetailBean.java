/*
 * Holds the detail of a single return application parsed from JSON with fastjson. Its top level
 * repeats the application's own fields and adds three nested objects: an exchange order, the
 * original order and a company address. The original order in turn carries item lines, return
 * applications and payment vouchers. As in RefundBean, these are passive public fields with no
 * methods or checks: the parser fills them and callers read them. Each nested level declares its
 * own member classes, so same-named classes at different levels are distinct Java types even when
 * their fields match.
 */
package com.allen.ccb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Absent keys leave 0, 0.0 or null. A missing nested object such as orderDetail stays null, so
 * callers must test it before reading its fields.
 */
public class RefundDetailBean {

    @JSONField(name = "id")
    public int id;
    @JSONField(name = "orderId")
    public int orderId;
    @JSONField(name = "orderItemId")
    public int orderItemId;
    /**
     * exchangeOrderId and the exchangeOrderDetail object below are parsed from separate keys. The
     * id can be set while the object is null, or the reverse, because nothing here ties the two
     * together.
     */
    @JSONField(name = "exchangeOrderId")
    public int exchangeOrderId;
    /**
     * Like exchangeOrderId, this id is separate from the companyAddress object. No check compares
     * it with companyAddress.id.
     */
    @JSONField(name = "companyAddressId")
    public int companyAddressId;
    /**
     * An int taken as sent; no code compares it with the productQuantity of any item line.
     */
    @JSONField(name = "productCount")
    public int productCount;
    @JSONField(name = "orderSn")
    public String orderSn;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "memberUsername")
    public String memberUsername;
    /**
     * The money fields are independent doubles. returnAmount is not derived from orderItemPay,
     * payAmount, returnVoucher or recoverCredit; each one holds whatever the JSON supplied.
     */
    @JSONField(name = "orderItemPay")
    public double orderItemPay;
    @JSONField(name = "payAmount")
    public double payAmount;
    @JSONField(name = "recoverCredit")
    public double recoverCredit;
    @JSONField(name = "returnIntegration")
    public int returnIntegration;
    @JSONField(name = "reduceIntegration")
    public int reduceIntegration;
    @JSONField(name = "returnAmount")
    public double returnAmount;
    @JSONField(name = "returnName")
    public String returnName;
    @JSONField(name = "returnPhone")
    public String returnPhone;
    @JSONField(name = "returnCode")
    public String returnCode;
    @JSONField(name = "status")
    public int status;
    /**
     * proofPics is one string and is not split here. Any list it encodes has to be separated by
     * the caller, and a missing key leaves null rather than an empty string.
     */
    @JSONField(name = "proofPics")
    public String proofPics;
    /**
     * type and status are raw ints; their meanings are not defined in this class.
     */
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "reason")
    public String reason;
    /**
     * Time fields stay as raw text, and a missing key leaves null. Nothing parses them or checks
     * that they occur in a sensible order.
     */
    @JSONField(name = "handleTime")
    public String handleTime;
    @JSONField(name = "handleMan")
    public String handleMan;
    @JSONField(name = "handleNote")
    public String handleNote;
    @JSONField(name = "receiveMan")
    public String receiveMan;
    @JSONField(name = "receiveTime")
    public String receiveTime;
    @JSONField(name = "updateTime")
    public String updateTime;
    @JSONField(name = "returnVoucher")
    public double returnVoucher;
    @JSONField(name = "deliverySn")
    public String deliverySn;
    @JSONField(name = "deliveryCompany")
    public String deliveryCompany;
    /**
     * Null when the key is missing or JSON null. Its type is the nested ExchangeOrderDetailBean,
     * which lacks several keys that orderDetail has.
     */
    @JSONField(name = "exchangeOrderDetail")
    public ExchangeOrderDetailBean exchangeOrderDetail;
    /**
     * The original order. Only this object, not exchangeOrderDetail, carries returnApplyList and
     * payVoucherList.
     */
    @JSONField(name = "orderDetail")
    public OrderDetailBean orderDetail;
    @JSONField(name = "companyAddress")
    public CompanyAddressBean companyAddress;

    /**
     * Compared with OrderDetailBean, this class has no paymentTime, receiveTime, invoiceId,
     * returnApplyList or payVoucherList fields. Under fastjson's default handling those keys are
     * dropped when they appear in this object's JSON.
     */
    public static class ExchangeOrderDetailBean {

        @JSONField(name = "totalAmount")
        public double totalAmount;
        @JSONField(name = "payAmount")
        public double payAmount;
        @JSONField(name = "freightAmount")
        public double freightAmount;
        @JSONField(name = "promotionAmount")
        public double promotionAmount;
        @JSONField(name = "payType")
        public int payType;
        @JSONField(name = "sourceType")
        public int sourceType;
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
        @JSONField(name = "deleteStatus")
        public int deleteStatus;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "orderSn")
        public String orderSn;
        @JSONField(name = "memberId")
        public int memberId;
        @JSONField(name = "memberUsername")
        public String memberUsername;
        @JSONField(name = "confirmStatus")
        public int confirmStatus;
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
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "modifyTime")
        public String modifyTime;
        @JSONField(name = "deliveryTime")
        public String deliveryTime;
        @JSONField(name = "receiverProvinceId")
        public int receiverProvinceId;
        @JSONField(name = "receiverCityId")
        public int receiverCityId;
        @JSONField(name = "receiverRegionId")
        public int receiverRegionId;
        @JSONField(name = "integration")
        public int integration;
        @JSONField(name = "voucherAmount")
        public double voucherAmount;
        @JSONField(name = "discountAmount")
        public double discountAmount;
        @JSONField(name = "receiverOptionPhone")
        public String receiverOptionPhone;
        @JSONField(name = "receiverTown")
        public String receiverTown;
        /**
         * The simple name resolves to ExchangeOrderDetailBean.OrderItemListBean, the member class
         * just below, not to OrderDetailBean's class of the same name.
         */
        @JSONField(name = "orderItemList")
        public List<OrderItemListBean> orderItemList;

        /**
         * Has the same fields and keys as OrderDetailBean.OrderItemListBean but is a separate
         * type. Code handling item lines from both orders needs separate handling or a shared copy
         * step.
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
    }

    /**
     * Its fields are declared in no particular order. fastjson matches JSON keys by name, so
     * reordering the declarations does not change parsing.
     */
    public static class OrderDetailBean {
        @JSONField(name = "autoConfirmDay")
        public int autoConfirmDay;
        @JSONField(name = "sourceType")
        public int sourceType;
        @JSONField(name = "orderSn")
        public String orderSn;
        @JSONField(name = "modifyTime")
        public String modifyTime;
        @JSONField(name = "receiverCityId")
        public int receiverCityId;
        @JSONField(name = "payType")
        public int payType;
        @JSONField(name = "totalAmount")
        public double totalAmount;
        @JSONField(name = "payAmount")
        public double payAmount;
        @JSONField(name = "note")
        public String note;
        /**
         * Inside this class the simple name refers to OrderDetailBean.OrderItemListBean. Moving
         * the field to another class would bind it to a different type.
         */
        @JSONField(name = "orderItemList")
        public List<OrderItemListBean> orderItemList;
        @JSONField(name = "receiverPhone")
        public String receiverPhone;
        @JSONField(name = "integration")
        public int integration;
        @JSONField(name = "invoiceId")
        public int invoiceId;
        @JSONField(name = "receiverDetailAddress")
        public String receiverDetailAddress;
        @JSONField(name = "voucherAmount")
        public double voucherAmount;
        @JSONField(name = "receiverOptionPhone")
        public String receiverOptionPhone;
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "orderType")
        public int orderType;
        @JSONField(name = "receiverCity")
        public String receiverCity;
        @JSONField(name = "receiverTown")
        public String receiverTown;
        @JSONField(name = "receiverRegionId")
        public int receiverRegionId;
        @JSONField(name = "discountAmount")
        public double discountAmount;
        @JSONField(name = "freightAmount")
        public double freightAmount;
        @JSONField(name = "paymentTime")
        public String paymentTime;
        @JSONField(name = "promotionAmount")
        public double promotionAmount;
        @JSONField(name = "receiveTime")
        public String receiveTime;
        @JSONField(name = "deleteStatus")
        public int deleteStatus;
        @JSONField(name = "receiverName")
        public String receiverName;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "receiverPostCode")
        public String receiverPostCode;
        @JSONField(name = "receiverProvince")
        public String receiverProvince;
        @JSONField(name = "confirmStatus")
        public int confirmStatus;
        @JSONField(name = "deliveryCompany")
        public String deliveryCompany;
        @JSONField(name = "deliverySn")
        public String deliverySn;
        @JSONField(name = "memberId")
        public int memberId;
        /**
         * Uses this class's own ReturnApplyListBean, whose keys differ from those of RefundBean's
         * class of the same name.
         */
        @JSONField(name = "returnApplyList")
        public List<ReturnApplyListBean> returnApplyList;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "receiverRegion")
        public String receiverRegion;
        @JSONField(name = "deliveryTime")
        public String deliveryTime;
        @JSONField(name = "receiverProvinceId")
        public int receiverProvinceId;
        @JSONField(name = "memberUsername")
        public String memberUsername;
        /**
         * Null when the key is absent, and an empty list for an empty array. Entries are the
         * nested PayVoucherListBean below.
         */
        @JSONField(name = "payVoucherList")
        public List<PayVoucherListBean> payVoucherList;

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
         * Differs from RefundBean's return-application class. It adds recoverCredit, productCount,
         * proofPics and exchangeOrderId, and it lacks handleTime, handleMan, returnFreight and the
         * delivery and update fields. Those keys are not kept if they appear in this list.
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
            @JSONField(name = "orderItemPay")
            public double orderItemPay;
            /**
             * recoverCredit is a double, while returnIntegration and reduceIntegration are ints. A
             * fractional value sent for one of the int keys would not fit those fields.
             */
            @JSONField(name = "recoverCredit")
            public double recoverCredit;
            @JSONField(name = "returnCode")
            public String returnCode;
            @JSONField(name = "productCount")
            public int productCount;
            @JSONField(name = "proofPics")
            public String proofPics;
            @JSONField(name = "exchangeOrderId")
            public int exchangeOrderId;
        }

        /**
         * Has the same keys as RefundBean's PayVoucherListBean but is a separate type, so values
         * cannot be assigned across the two without copying.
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
            /**
             * A plain int. Nothing ties it to confirmTime, confirmUser or whether confirmAmount
             * has been set.
             */
            @JSONField(name = "confirm")
            public int confirm;
        }
    }

    /**
     * receiveStatus and sendStatus are raw ints whose meanings are not defined here. The address
     * parts come from separate keys and are never joined into one string by this class.
     */
    public static class CompanyAddressBean {
        @JSONField(name = "receiveStatus")
        public int receiveStatus;
        @JSONField(name = "detailAddress")
        public String detailAddress;
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "addressName")
        public String addressName;
        @JSONField(name = "phone")
        public String phone;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "province")
        public String province;
        @JSONField(name = "city")
        public String city;
        @JSONField(name = "region")
        public String region;
        @JSONField(name = "sendStatus")
        public int sendStatus;
        /**
         * Each numeric id is parsed separately from its name string. Nothing checks that they
         * agree, and a missing id is 0.
         */
        @JSONField(name = "provinceId")
        public int provinceId;
        @JSONField(name = "cityId")
        public int cityId;
        @JSONField(name = "regionId")
        public int regionId;
        /**
         * townId and town follow the same rule: separate keys, no consistency check, and 0 or null
         * when the key is missing.
         */
        @JSONField(name = "townId")
        public int townId;
        @JSONField(name = "town")
        public String town;
    }
}
