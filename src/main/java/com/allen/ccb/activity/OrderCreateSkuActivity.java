/*
 * Runs the order confirmation screen for buying one SKU directly. initView takes the product, SKU
 * and quantity out of the shared Session and then calls getMemberDetail; when that succeeds it
 * calls orderConfirm, which fetches the priced order and a default address. Each time an address
 * is set, changeData runs getExpress, whose freight reply is posted as FREIGHT_REFRESH and handled
 * by getMsg through refreshData. The totals are therefore recomputed when the priced order
 * arrives, when freight arrives and when the voucher checkbox is toggled. The pay button then
 * posts either a cash order or a points order and opens a payment or success screen. refreshData
 * returns early until orderConfirm has filled skuOrderBean, so this chain of callbacks decides the
 * order in which the screen fills in.
 */
package com.allen.ccb.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.AddressBean;
import com.allen.ccb.bean.FreightBean;
import com.allen.ccb.bean.GoodDetailBean;
import com.allen.ccb.bean.IntergationOrderBean;
import com.allen.ccb.bean.MemberBean;
import com.allen.ccb.bean.OrderPayBean;
import com.allen.ccb.bean.SkuOrderBean;
import com.allen.ccb.utils.DimenUtils;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.utils.TextViewUtil;
import com.allen.ccb.view.LinearDividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

public class OrderCreateSkuActivity extends BaseActivity {

    /**
     * Request code for opening AddressActivity; onActivityResult only accepts a new address when
     * the result carries this code and RESULT_OK.
     */
    public static final int CHECK_ADDRESS = 4865;
    public static final int ORDER_PAYMENT_SHOW = 12306;
    RecyclerView rv;
    /**
     * Priced order from orderConfirm. It stays null until that request succeeds, and refreshData
     * and showGoodsList read its calcAmount, voucherBlance and cartPromotionItemList.
     */
    SkuOrderBean skuOrderBean;
    /**
     * Delivery address, taken from orderConfirm's list or from AddressActivity. The pay button
     * refuses to go on while it is null, and both order requests send its id.
     */
    AddressBean addressBean;
    TextView tv_order_price, tv_order_discount, tv_order_freight, tv_order_credit, tvLocationBase, tvLocationInfo, tvJisuanJifen,tvJisuanUnit;
    TextView tvJisuanDiscount;
    TextView tongji;
    TextView zongjia;
    TextView jiesuan;
    ConstraintLayout cl_goods, cl_location;

    TextView tvJisuanCount;
    GoodDetailBean goodDetailBean;
    GoodDetailBean.SkuStockListBean sku;

    MemberBean memberBean;

    TextView tv_location;
    EditText etNotesContext;

    /**
     * Units to order, read from Session in initView. It stays 0 if Session held none and is sent
     * as a string in every order request.
     */
    int quantity;

    /**
     * Voucher checkbox whose tag holds a Boolean: true means use the voucher balance. createOrder
     * and refreshData both read this tag.
     */
    private ImageView ivCheck;

    ConstraintLayout cl_intergation;
    TextView tv_intergation_need, tv_intergation_can, tv_intergation_residue,tv_intergation_count;

    /**
     * Written by refreshData; it is false only in the voucher branches where the voucher covers
     * the goods and no standard freight remains.
     */
    boolean needPay = true;
    @Override
    protected void initData() {

    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_order_create;
    }

    @Override
    protected void initList() {

    }

    /**
     * Freight rules for the address's province, filled by getExpress. While it is null,
     * refreshData adds no standard freight and the freight label shows the server's freightAmount.
     */
    FreightBean freightBean = null;
    @Override
    protected void initView() {
        // Each handed-over value is read and then removed from Session, so a later screen cannot
        // pick up stale values. goodDetailBean is read straight away below, so it must have been
        // put into Session before this screen opened.
        if (Session.getSession().get("goodDetailBean") != null) {
            goodDetailBean = (GoodDetailBean) Session.getSession().get("goodDetailBean");
            Session.getSession().remove("goodDetailBean");
        }
        if (Session.getSession().get("sku") != null) {
            sku = (GoodDetailBean.SkuStockListBean) Session.getSession().get("sku");
            Session.getSession().remove("sku");
        }
        if (Session.getSession().get("quantity") != null) {
            quantity = (int) Session.getSession().get("quantity");
            Session.getSession().remove("quantity");
        }

        ivCheck = findViewById(R.id.ivCheck);
        tongji = findViewById(R.id.tongji);
        zongjia = findViewById(R.id.zongjia);
        jiesuan = findViewById(R.id.jiesuan);
        cl_goods = findViewById(R.id.cl_goods);
        cl_intergation = findViewById(R.id.cl_intergation);
        tv_intergation_need = findViewById(R.id.tv_intergation_need);
        tv_intergation_can = findViewById(R.id.tv_intergation_can);
        tv_intergation_residue = findViewById(R.id.tv_intergation_residue);
        tv_intergation_count = findViewById(R.id.tv_intergation_count);
        // Points purchases hide the cash total, stretch the button to MATCH_PARENT, and swap the
        // goods summary for the points panel.
        if(goodDetailBean.product.integrationBuy==1){
            tongji.setVisibility(View.GONE);
            zongjia.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) jiesuan.getLayoutParams();
            layoutParams.width=RelativeLayout.LayoutParams.MATCH_PARENT;
            jiesuan.setLayoutParams(layoutParams);
            jiesuan.setText("立即结算");
            cl_goods.setVisibility(View.GONE);
            cl_intergation.setVisibility(View.VISIBLE);
        }
        // The remaining labels are bound after the points-mode switch; refreshData writes to them
        // only later, once responses arrive.
        tvJisuanCount = findViewById(R.id.tvJisuanCount);
        tvJisuanUnit = findViewById(R.id.tvJisuanUnit);
        tvJisuanDiscount = findViewById(R.id.tvJisuanDiscount);
        tvJisuanJifen = findViewById(R.id.tvJisuanJifen);
        tv_order_credit = findViewById(R.id.tv_order_credit);
        tv_order_discount = findViewById(R.id.tv_order_discount);
        tv_order_freight = findViewById(R.id.tv_order_freight);
        tv_order_price = findViewById(R.id.tv_order_price);
        findViewById(R.id.orderBack).setOnClickListener((View view) -> {
            finish();
        });

        // The tag must be set before any click or refreshData runs, because both cast it straight
        // to boolean. It starts as false, so the order is priced without the voucher.
        ivCheck.setTag(false);
        ivCheck.setVisibility(View.VISIBLE);
        ivCheck.setOnClickListener(view -> {
            if ((boolean) view.getTag()) {
                view.setTag(false);
                ivCheck.setImageResource(R.drawable.checkbox_normal);// 设置图片
            } else {
                view.setTag(true);
                ivCheck.setImageResource(R.drawable.checkbox_pushed);// 设置图片
            }
            // Recomputes the totals at once so that zongjia, which the pay button parses, matches
            // the checkbox.
            refreshData();
        });

        jiesuan.setOnClickListener(view -> {
            // Cash and points orders alike go to the chosen address.
            if (addressBean == null) {
                ToastUtils.showToast("请选择收货地址");
                return;
            }
            // The progress dialog is dismissed in the response or error callback of whichever
            // create request runs.
            showProgressDialog("请稍候....");
            if(goodDetailBean.product.integrationBuy == 1){
                createIntegrationOrder();
            }else{
                // zongjia holds only a number written by refreshData, for example "90.00" or
                // "0.0". A value equal to zero passes true, which sends the new order straight to
                // PaySuccessActivity; any other amount leads to PaymentsActivity.
                createOrder(Double.parseDouble(zongjia.getText().toString().replace("￥", "").trim()) == 0);
            }
        });

        tv_location = findViewById(R.id.tv_location);
        tvLocationBase = findViewById(R.id.tvLocationBase);
        tvLocationInfo = findViewById(R.id.tvLocationInfo);
        cl_location = findViewById(R.id.cl_location);
        etNotesContext = findViewById(R.id.etNotesContext);
        tv_location.setOnClickListener(view -> {
            // Puts isSelect into Session before opening AddressActivity for a result. The chosen
            // address comes back through Session in onActivityResult.
            Session.getSession().put("isSelect", true);
            startActivityForResult(new Intent(OrderCreateSkuActivity.this, AddressActivity.class), CHECK_ADDRESS);
        });

        cl_location.setOnClickListener(view -> {
            Session.getSession().put("isSelect", true);
            startActivityForResult(new Intent(OrderCreateSkuActivity.this, AddressActivity.class), CHECK_ADDRESS);
        });

        // Starts the member request, and orderConfirm follows from it. At this point changeData
        // has no address yet, so it only shows the tv_location prompt and skips the freight
        // lookup.
        getMemberDetail();
        changeData();
    }

    /**
     * EventBus delivers this on the main thread. A FREIGHT_REFRESH posted by getExpress reprices
     * the order with the new freightBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void getMsg(EventMessage message) {
        if (message.getMsgId().equals(EventMessage.MsgId.ORDER_SKU)) {

        }else  if (message.getMsgId().equals(EventMessage.MsgId.FREIGHT_REFRESH)) {
            refreshData();
        }
    }



    /**
     * Asks the server to price the single SKU before any address or pay type is chosen. The empty
     * address, pay type and order number are sent as blank strings.
     */
    public void orderConfirm() {
        showProgressDialog("请稍候....");
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The Authorization header, built as head plus a space plus token, is added only when both
        // values are non-empty. Every request in this class follows the same rule.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, Object> map = new HashMap<>();
        // cartIds is a one-element list holding the product id, and the SKU fields name the
        // variant. The same body shape is used by both order requests.
        map.put("cartIds", Arrays.asList(goodDetailBean.product.id));
        map.put("productId", "" + goodDetailBean.product.id);
        map.put("productSkuCode", "" + sku.skuCode);
        map.put("productSkuId", "" + sku.id);
        map.put("quantity", "" + quantity);
        map.put("memberReceiveAddressId", "");
        map.put("payType", "");
        map.put("orderSn", "");
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext, MyApplication.getServerAddress() + "/order/generateConfirmOrderBySku", map, headers, response -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                skuOrderBean = JSON.toJavaObject(response.getJSONObject("data"), SkuOrderBean.class);
                // The voucher checkbox is shown only when the balance is positive. Its tag is left
                // unchanged either way.
                if (skuOrderBean.voucherBlance > 0) {
                    ivCheck.setVisibility(View.VISIBLE);
                } else {
                    ivCheck.setVisibility(View.GONE);
                }

                // Any address with defaultStatus 1 replaces addressBean. Only when none matches
                // and addressBean is still null does the first entry fill it. Each bean is
                // converted to AddressBean by serialising it to JSON and parsing it back.
                if(skuOrderBean.memberReceiveAddressList!=null&&skuOrderBean.memberReceiveAddressList.size()>0){
                    for (SkuOrderBean.MemberReceiveAddressListBean bean:skuOrderBean.memberReceiveAddressList) {
                        if(bean.defaultStatus == 1){
                            addressBean =  JSONObject.toJavaObject(JSONObject.parseObject(JSONObject.toJSONString(bean)), AddressBean.class);
                            break;
                        }
                    }
                    if(addressBean == null){
                        addressBean =  JSONObject.toJavaObject(JSONObject.parseObject(JSONObject.toJSONString(skuOrderBean.memberReceiveAddressList.get(0))), AddressBean.class);
                    }
                    // Shows the address and starts the freight lookup. That reply arrives later
                    // and prices the order again through FREIGHT_REFRESH.
                    changeData();
                }
                // Runs after skuOrderBean is set, so the totals appear even if freight has not
                // arrived; freightBean is used if it is already present.
                refreshData();
                showGoodsList();
            } else {
                ToastUtils.showToast(response.getString("message"));
            }

        }, error -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    /**
     * Posts the final cash order. isPay is true only when the shown total is zero, and it picks
     * the next screen.
     */
    public void createOrder(boolean isPay) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cartIds", Arrays.asList(goodDetailBean.product.id));
        map.put("productId", "" + goodDetailBean.product.id);
        map.put("productSkuCode", "" + sku.skuCode);
        map.put("productSkuId", "" + sku.id);
        map.put("quantity", "" + quantity);
        map.put("memberReceiveAddressId", addressBean.id);
        map.put("payType", "");
        map.put("note", etNotesContext.getText().toString().trim());
        // Credit is never used here. isUseVoucher mirrors the checkbox tag as 1 or 0, so the
        // server applies the same voucher choice that refreshData displayed.
        map.put("useCredit", false);
        map.put("isUseVoucher", (boolean) ivCheck.getTag() ? 1 : 0);
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext, MyApplication.getServerAddress() + "/order/generateOrderBySku", map, headers, response -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                OrderPayBean orderPayBean = JSONObject.toJavaObject(response.getJSONObject("data"), OrderPayBean.class);
                // Both branches store orderPayBean in Session and post CART_REFRESH before
                // finishing; they differ only in which screen they open.
                if (isPay) {
                    Session.getSession().put("orderPayBean", orderPayBean);
                    EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.CART_REFRESH));
                    startActivity(new Intent(OrderCreateSkuActivity.this, PaySuccessActivity.class));
                    finish();
                } else {
                    Session.getSession().put("orderPayBean", orderPayBean);
                    EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.CART_REFRESH));
                    startActivity(new Intent(OrderCreateSkuActivity.this, PaymentsActivity.class));
                    finish();
                }
            } else {
                ToastUtils.showToast(response.getString("message"));
            }

        }, error -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    /**
     * Sends the same body as createOrder to the points endpoint. On success it always stores
     * IntergationOrderBean in Session and opens PaySuccessActivity, since there is no cash step.
     */
    public void createIntegrationOrder() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cartIds", Arrays.asList(goodDetailBean.product.id));
        map.put("productId", "" + goodDetailBean.product.id);
        map.put("productSkuCode", "" + sku.skuCode);
        map.put("productSkuId", "" + sku.id);
        map.put("quantity", "" + quantity);
        map.put("memberReceiveAddressId", addressBean.id);
        map.put("payType", "");
        map.put("note", etNotesContext.getText().toString().trim());
        map.put("useCredit", false);
        map.put("isUseVoucher", (boolean) ivCheck.getTag() ? 1 : 0);
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext, MyApplication.getServerAddress() + "/order/generateOrderUseIntegration", map, headers, response -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                IntergationOrderBean intergationOrderBean = JSON.toJavaObject(response.getJSONObject("data"), IntergationOrderBean.class);
                Session.getSession().put("intergationOrderBean", intergationOrderBean);
                EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.CART_REFRESH));
                startActivity(new Intent(OrderCreateSkuActivity.this, PaySuccessActivity.class));
                finish();
            } else {
                ToastUtils.showToast(response.getString("message"));
            }

        }, error -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    public void refreshData() {
        // 订单确认数据尚未返回
        if (skuOrderBean == null) {
            return;
        }
        // Totals the quantity across every item line, so two lines of 1 and 3 give "共4件".
        int count = 0;
        for (SkuOrderBean.CartPromotionItemListBean bean : skuOrderBean.cartPromotionItemList) {
            count += bean.quantity;
        }
        // Cash orders fill the price labels, and points orders fill only the points panel set up
        // in initView.
        if(goodDetailBean.product.integrationBuy != 1){
            tongji.setText("共" + count + "件商品  总计:  ¥");
            if (!(boolean) ivCheck.getTag()) {
                needPay = true;
                // Standard freight is added only when freight rules exist and payAmount is below
                // the free-freight threshold. For example, payAmount 80, threshold 99 and freight
                // 10 give zongjia "90.00".
                if(freightBean != null && skuOrderBean.calcAmount.payAmount < freightBean.freeFreightOrderAmount){
                    // Bold runs from index 3, just after the three-character prefix, to the end of
                    // the number. With promotionAmount 5 the text is "已优惠5.00元" and the span
                    // covers 3 to 7.
                    TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.promotionAmount) + "元", 3, 3 + formatDouble6(skuOrderBean.calcAmount.promotionAmount).length());
                    tvJisuanUnit.setText("共" + count + "件");
                    // The span starts at 0 and runs to 1 plus the number's length, so it covers
                    // the currency sign and the amount. "¥90.00元" bolds indices 0 to 6.
                    TextViewUtil.setPartBold(this, tvJisuanCount, "¥" + formatDouble6(skuOrderBean.calcAmount.payAmount+freightBean.standardFreight) + "元", 0, 1 + formatDouble6(skuOrderBean.calcAmount.payAmount+freightBean.standardFreight).length());
                    zongjia.setText(""+(formatDouble6(skuOrderBean.calcAmount.payAmount+freightBean.standardFreight)));
                    // Points earned are payAmount truncated to a whole number and exclude freight,
                    // so 80.99 shows as 80.
                    tvJisuanJifen.setText("可获得积分: " + formatDouble8(skuOrderBean.calcAmount.payAmount));
                }else{
                    TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.promotionAmount) + "元", 3, 3 + formatDouble6(skuOrderBean.calcAmount.promotionAmount).length());
                    tvJisuanUnit.setText("共" + count + "件");
                    TextViewUtil.setPartBold(this, tvJisuanCount, "¥" + formatDouble6(skuOrderBean.calcAmount.payAmount) + "元", 0, 1 + formatDouble6(skuOrderBean.calcAmount.payAmount).length());
                    zongjia.setText(""+(formatDouble6(skuOrderBean.calcAmount.payAmount)));
                    tvJisuanJifen.setText("可获得积分: " + formatDouble8(skuOrderBean.calcAmount.payAmount));
                }
            } else {
                    // Voucher checked: the balance is taken off the goods amount first, and
                    // freight is still charged on top.
                    needPay = true;
                if(freightBean != null && skuOrderBean.calcAmount.payAmount < freightBean.freeFreightOrderAmount){
                    // The voucher only partly covers the goods. With payAmount 80, freight 10 and
                    // voucherBlance 30, zongjia is "60.00" and the discount shows promotionAmount
                    // plus 30.
                    if (skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance > 0) {
                        zongjia.setText((formatDouble6(skuOrderBean.calcAmount.payAmount+freightBean.standardFreight - skuOrderBean.voucherBlance)));
                        TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.promotionAmount + skuOrderBean.voucherBlance) + "元", 3, 3 + formatDouble6(skuOrderBean.calcAmount.promotionAmount + skuOrderBean.voucherBlance).length());
                        tvJisuanUnit.setText("共" + count + "件");
                        TextViewUtil.setPartBold(this, tvJisuanCount, "¥" + formatDouble6(skuOrderBean.calcAmount.payAmount+freightBean.standardFreight - skuOrderBean.voucherBlance) + "元", 0, 1 + formatDouble6(skuOrderBean.calcAmount.payAmount+freightBean.standardFreight - skuOrderBean.voucherBlance).length());
                        tvJisuanJifen.setText("可获得积分: " + formatDouble8(skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance));
                    } else {
                        // This branch already knows that payAmount is below the threshold, so
                        // needPay depends only on whether standard freight is positive.
                        if(freightBean.standardFreight > 0&&skuOrderBean.calcAmount.payAmount < freightBean.freeFreightOrderAmount){
                            needPay = true;
                        }else{
                            needPay = false;
                        }
                        // The voucher absorbs the whole goods amount: the total is just the
                        // freight, the discount shows payAmount, and no points are earned.
                        zongjia.setText((formatDouble6(freightBean.standardFreight)));
                        TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.payAmount) + "元", 3, 3 + formatDouble6(skuOrderBean.calcAmount.payAmount).length());
                        tvJisuanUnit.setText("共" + count + "件");
                        TextViewUtil.setPartBold(this, tvJisuanCount, "¥" + formatDouble6(freightBean.standardFreight) + "元", 0, 1 + formatDouble6(freightBean.standardFreight).length());
                        tvJisuanJifen.setText("可获得积分: " + formatDouble8(0));
                    }
                }else {
                    // No extra freight applies here. With payAmount 50 and voucherBlance 20,
                    // zongjia is "30.00" and 30 points are shown.
                    if (skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance > 0) {
                        zongjia.setText((formatDouble6(skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance)));
                        TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.promotionAmount + skuOrderBean.voucherBlance) + "元", 3, 3 + formatDouble6(skuOrderBean.calcAmount.promotionAmount + skuOrderBean.voucherBlance).length());
                        tvJisuanUnit.setText("共" + count + "件");
                        TextViewUtil.setPartBold(this, tvJisuanCount, "¥" + formatDouble6(skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance) + "元", 0, 1 + formatDouble6(skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance).length());
                        tvJisuanJifen.setText("可获得积分: " + formatDouble8(skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance));
                    } else {
                        // The voucher covers everything, so zongjia becomes "0.0", which the pay
                        // button parses as zero and sends through the PaySuccessActivity route.
                        needPay = false;
                        zongjia.setText(("0.0"));
                        TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.payAmount) + "元", 3, 3 + formatDouble6(skuOrderBean.calcAmount.payAmount).length());
                        tvJisuanUnit.setText("共" + count + "件");
                        TextViewUtil.setPartBold(this, tvJisuanCount, "¥" + formatDouble6(0) + "元", 0, 1 + formatDouble6(0).length());
                        tvJisuanJifen.setText("可获得积分: " + formatDouble8(0));
                    }
                }
            }
            tv_order_credit.setText("已有代金券￥ " + formatDouble6(skuOrderBean.voucherBlance));
            tv_order_discount.setText("￥ " + formatDouble6(skuOrderBean.calcAmount.promotionAmount));
            // The freight label follows the same threshold rule as the totals, showing
            // standardFreight below the threshold and the server's freightAmount otherwise.
            tv_order_freight.setText("￥ " + formatDouble6((freightBean != null&&skuOrderBean.calcAmount.payAmount < freightBean.freeFreightOrderAmount) ? freightBean.standardFreight: skuOrderBean.calcAmount.freightAmount));
            tv_order_price.setText("￥ " + formatDouble6(skuOrderBean.calcAmount.totalAmount));
        }else{
            // Points mode: need is totalAmount, available is the member's current points widened
            // to float, and residue and deduction both use payAmount. memberBean is always set
            // here, because orderConfirm only runs after getMemberDetail succeeds.
            tv_intergation_need.setText(""+formatDouble7(skuOrderBean.calcAmount.totalAmount));
            tv_intergation_can.setText(""+formatDouble7(memberBean.current+0.0F));
            tv_intergation_residue.setText(""+formatDouble7(memberBean.current-skuOrderBean.calcAmount.payAmount));
            tv_intergation_count.setText("本次扣除积分  "+formatDouble7(skuOrderBean.calcAmount.payAmount));
        }


    }

    /**
     * 四舍五入
     *
     * @param d
     * @return
     */
    public static double formatDouble(double d) {
        // Scales by 100, rounds to the nearest long and scales back, so 3.14159 gives 3.14. It
        // prints the result and the result plus 0.1 to standard output.
        double round = Math.round(d * 100) / 100.0;//四舍五入
        System.out.println("round:" + round);
        System.out.println("round2:" + (round + 0.1));

        return round;
    }

    // 方法1
    public static String formatDouble2(double d) {
        // Uses the exact binary value and always rounds away from zero, so 1.001 gives "1.01".
        // Because the string comes from a double, 2.5 gives "2.5" rather than "2.50".
        BigDecimal bg = new BigDecimal(d).setScale(2, RoundingMode.UP);
        return bg.doubleValue() + "";
    }

    // 方法2
    public static String formatDouble3(double d) {
        // Uses the default locale, so grouping separators and the decimal mark follow the device;
        // 1234.561 gives "1,234.57" in a US locale. Trailing zeros are dropped.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
// 明确设置roundingMode
        nf.setRoundingMode(RoundingMode.UP);
        return nf.format(d);
    }

    // 方法3
    public static double formatDouble4(double d) {
        // Formats with the default locale's symbols and parses the text back into a double, so 0.5
        // becomes ".50" and then 0.5.
        return Double.valueOf(new DecimalFormat("#.00").format(d));
    }

    public static String formatDouble5(double d) {
        // Same steps and results as formatDouble2.
        BigDecimal bg = new BigDecimal(d).setScale(2, RoundingMode.UP);
        return bg.doubleValue() + "";
    }

    /**
     * Rounds half up to two places with a decimal point in any locale, since the pay button
     * parses zongjia back, so 3.5 gives "3.50" and 2.675 stays "2.68" or "2.67" depending on its
     * binary value.
     */
    public static String formatDouble6(double d) {
       // Negative values keep their sign, so -1.5 gives "-1.50".
       return  String.format(Locale.US, "%.2f", d);
    }

    public static String formatDouble7(double d) {
        // Always shows two decimals in the default locale with DecimalFormat's default half-even
        // rounding, so 3 gives "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return  df.format(d);
    }

    public static String formatDouble8(double d) {
       // The cast truncates toward zero, so 89.99 gives "89" and -0.5 gives "0".
       return  String.format("%d", (int)d);
    }

    /**
     * Loads the member's details, including current points, and then starts orderConfirm. The
     * paging values are sent as fixed query values.
     */
    public void getMemberDetail() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", "1");
        map.put("pageNum", "1");
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/member/info", map, headers, response -> {
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                memberBean = JSONObject.toJavaObject(response.getJSONObject("data"), MemberBean.class);
                // orderConfirm is chained only on code 200. Any other code shows nothing, so the
                // screen stays unpriced.
                orderConfirm();
            }
        }, error -> {
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    /**
     * Builds the goods list once orderConfirm has filled skuOrderBean.
     */
    public void showGoodsList() {
        rv = findViewById(R.id.recyclerView);
        ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) rv.getLayoutParams();
        // Sizes the list at 125 dp per item, so 2 items give 250 dp converted to pixels; every
        // item row must fit that height.
        linearParams.height = DimenUtils.dp2px(MyApplication.getInstance(), skuOrderBean.cartPromotionItemList.size() * 125);
        rv.setLayoutParams(linearParams);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new LinearDividerItemDecoration(LinearLayoutManager.VERTICAL, 1));
        rv.setHasFixedSize(true);
        // With nested scrolling off and a fixed height, the list scrolls with its parent instead
        // of on its own.
        rv.setNestedScrollingEnabled(false);
        GoodsAdapter adapter = new GoodsAdapter(R.layout.item_order_goods);
        rv.setAdapter(adapter);
        adapter.setNewData(skuOrderBean.cartPromotionItemList);
    }

    /**
     * Switches between the "choose address" prompt and the filled address card. It must run after
     * every address change so that freight is looked up again.
     */
    public void changeData() {
        if (addressBean != null) {
            tv_location.setVisibility(View.GONE);
            cl_location.setVisibility(View.VISIBLE);
            tvLocationBase.setText(addressBean.name+"\t"+addressBean.phoneNumber);
            tvLocationInfo.setText(addressBean.province+" "+addressBean.city+" "+addressBean.region+" "+addressBean.detailAddress);
        }else{
            tv_location.setVisibility(View.VISIBLE);
            cl_location.setVisibility(View.GONE);
        }
        // Freight is fetched only when an address exists, because the URL needs
        // addressBean.provinceId.
        if(addressBean!=null){
            getExpress();
        }
    }

    public void getExpress() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, Object> map = new HashMap<>();
        // The province id is placed in the path, and the parameter map is empty.
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/freightSetting/"+addressBean.provinceId, map, headers, response -> {
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                freightBean = JSONObject.toJavaObject(response.getJSONObject("data"), FreightBean.class);
                // Instead of calling refreshData directly, it posts FREIGHT_REFRESH, which getMsg
                // handles on the main thread. If skuOrderBean is still null, that refresh returns
                // early and the later orderConfirm reply prices the order with this freight.
                EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.FREIGHT_REFRESH));

            }
        }, error -> {
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the address picker is handled. A cancelled pick keeps the
        // current address.
        if (requestCode == CHECK_ADDRESS && resultCode == Activity.RESULT_OK) {
            if (Session.getSession().get("addressBean") != null) {
                addressBean = (AddressBean) Session.getSession().get("addressBean");
                // The picked address is taken and the Session is then cleaned up. changeData runs
                // even when Session held no address, which redraws the current one and fetches its
                // freight again.
                Session.getSession().cleanUpSession();
            }
            changeData();
        }
    }

    /**
     * Renders each order line: name, price, attribute values, promotion message, quantity and
     * image.
     */
    class GoodsAdapter extends BaseQuickAdapter<SkuOrderBean.CartPromotionItemListBean, BaseViewHolder> {

        public GoodsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, SkuOrderBean.CartPromotionItemListBean item) {
            helper.setText(R.id.tv_title, item.productName);
            helper.setText(R.id.tv_price, "￥ " + item.price);
            // productAttr is JSON text for an array of objects. Their "value" fields are joined
            // with commas and the trailing comma is removed, so [{"value":"Red"},{"value":"XL"}]
            // gives "Red,XL".
            JSONArray optionsList = JSONArray.parseArray(item.productAttr);
            if (optionsList != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < optionsList.size(); i++) {
                    stringBuilder.append(optionsList.getJSONObject(i).get("value") + ",");
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                helper.setText(R.id.tv_cate, stringBuilder.toString());
                helper.setVisible(R.id.tv_cate,true);
            } else {
                // When parsing yields null, the attribute line is cleared and hidden so a recycled
                // row shows no stale text.
                helper.setText(R.id.tv_cate, "");
                helper.setVisible(R.id.tv_cate,false);
            }
            helper.setText(R.id.tv_jifen,item.promotionMessage);
            helper.setText(R.id.tv_count,"x"+item.quantity);
            // Loads the product picture into the row's image view through GlideImageUtils, using
            // the adapter's context.
            GlideImageUtils.display(mContext, item.productPic, helper.getView(R.id.iv_order));
        }
    }
}
