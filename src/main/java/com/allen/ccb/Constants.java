package com.allen.ccb;

/**
 * Request paths only, with no host; each starts with a slash, so any base they are joined to
 * should not end in one.
 */
public class Constants {
    //app
    public static final String HTTP_URI_UPGRADE = "/app/getUpgradeInfo";
    //sso
    public static final String LOGIN_URL = "/sso/login";
    public static final String VERIFICATION_CODE_URL = "/sso/getVerificationCode";
    public static final String FIND_PASSWD_URL = "/sso/findPassword";
    public static final String REGISTER_URL = "/sso/register";
    public static final String REFRESH_TOKEN_URL = "/sso/refreshToken";
    public static final String INFO_URL = "/sso/info";
    public static final String LOGOUT_URL = "/sso/logout";
    //minio
    public static final String MINIO_UPLOAD_URL = "/minio/upload";
    public static final String MINIO_UPLOADS_URL = "/minio/uploads";
    //member
    public static final String MEMBER_INFO_URL = "/member/info";
    //product
    public static final String PRODUCT_CATEGORY_RECOMMEND_LIST_URL = "/product/categoryTreeRecommendList";
    public static final String PRODUCT_CATEGORY_LIST_URL = "/product/categoryTreeList";
    /**
     * The trailing slash means the product id is appended directly, e.g. PRODUCT_DETAIL_URL + 42
     * gives "/product/detail/42".
     */
    public static final String PRODUCT_DETAIL_URL = "/product/detail/";
    public static final String PRODUCT_SEARCH_HOT_URL = "/product/searchHotProduct";
    public static final String PRODUCT_SEARCH_RECOMMEND_URL = "/product/searchRecommend";
    public static final String PRODUCT_SEARCH_LIST_URL = "/product/search";
    //home
    public static final String HOME_BANNER_URL = "/home/content";
    //member
    public static final String MEMBER_VOUCHER_DETAIL_URL = "/member/voucher/detail";
    /**
     * Ends in a slash like the detail paths, so an id is appended after it.
     */
    public static final String MEMBER_LEVEL_URL = "/memberLevel/";
    public static final String MEMBER_TYPE_URL = "/memberType/list";
    /**
     * Delete and update both expect the address id appended after the final slash.
     */
    public static final String MEMBER_ADDRESS_DELETE_URL = "/member/address/delete/";
    public static final String MEMBER_ADDRESS_UPDATE_URL = "/member/address/update/";
    public static final String MEMBER_ADDRESS_LIST_URL = "/member/address/list";
    public static final String MEMBER_ADDRESS_CREATE_URL = "/member/address/create";
    //invoice
    public static final String INVOICE_ADD_URL = "/invoice/add";
    /**
     * Bare prefix; the invoice id goes after the slash, giving "/invoice/7" for id 7.
     */
    public static final String INVOICE_DETAIl_URL = "/invoice/";
    /**
     * Already carries a query string, so any further parameters must be joined with "&", not "?".
     */
    public static final String INVOICE_GETLAST_URL = "/invoice/getLast?invoiceType=3";
    //order
    public static final String ORDER_GENERATE_SHOP_CONFIRM_URL = "/order/generateConfirmOrder";
    public static final String ORDER_GENERATE_SKU_CONFIRM_URL = "/order/generateConfirmOrderBySku";
    public static final String ORDER_GENERATE_SHOP_URL = "/order/generateOrder";
    public static final String ORDER_GENERATE_SKU_URL = "/order/generateOrderBySku";
    public static final String ORDER_GENERATE_INTERGRATION_URL = "/order/generateOrderUseIntegration";
    public static final String ORDER_PAY_ALI_URL = "/order/aliAppPay";
    public static final String ORDER_PAY_WX_URL = "/order/wxAppPay";
    public static final String ORDER_PAY_URL = "/order/payOrder";
    /**
     * The order id is appended after the slash.
     */
    public static final String ORDER_DETAIL_URL = "/order/detail/";
    public static final String ORDER_CONFIRM_RECEIVE_URL = "/order/confirmReceiveOrder";
    public static final String ORDER_COUNT_URL = "/order/countLabel";
    public static final String ORDER_LIST_URL = "/order/list";
    public static final String ORDER_CANCEL_URL = "/order/cancelUserOrder";
    public static final String ORDER_DELETE_URL = "/order/deleteOrder";

    public static final String REFUND_RETURN_LIST_URL = "/returnApply/listReturn";
    public static final String REFUND_REFUND_LIST_URL = "/returnApply/listRefund";
    public static final String REFUND_EXCHANGE_LIST_URL = "/returnApply/listExchange";
    /**
     * The same prefix serves every detail lookup; the return apply id follows the slash.
     */
    public static final String REFUND_DETAIL_LIST_URL = "/returnApply/";
    public static final String REFUND_APPLY_RETURN_URL = "/returnApply/applyReturn";
    public static final String REFUND_APPLY_REFUND_URL = "/returnApply/applyRefund";
    public static final String REFUND_APPLY_EXCHANGE_URL = "/returnApply/applyExchange";
    public static final String REFUND_DELIVERY_URL = "/returnApply/delivery";
    public static final String EXPRESS_QUERY_URL = "/kuaidi100/query";

    //cart
    public static final String CART_ADD_URL = "/cart/add";
    public static final String CART_DELETE_URL = "/cart/delete";
    public static final String CART_CHECKED_URL = "/cart/checked";
    public static final String CART_UPDATE_QUANTITY_URL = "/cart/update/quantity";
    public static final String CART_LIST_URL = "/cart/list";
    public static final String CART_LIST_PROMOTION_URL = "/cart/list/promotion";

    // Freight
    public static final String FREIGHTSETTING_URL = "/freightSetting/";

}
