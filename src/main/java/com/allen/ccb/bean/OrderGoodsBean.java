package com.allen.ccb.bean;

public class OrderGoodsBean {

    /**
     * 商品名称
     */
    public String title;
    /**
     * 商品sku
     */
    public String sku;
    /**
     * 商品图标
     */
    public Integer icon;
    /**
     * 商品单价
     */
    public String price;
    /**
     * 商品奖励的积分
     */
    public Integer reward;
    /**
     * 购买商品的数量 默认1
     */
    public Integer count = 1;
    /**
     * 此商品item 是否被勾选
     */
    public boolean isSelectGoods;
}
