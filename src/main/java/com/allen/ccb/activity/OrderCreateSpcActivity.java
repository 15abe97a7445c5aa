/*
 * Builds the order-confirmation screen for a set of cart lines handed over through Session, lets
 * the user pick an address and a voucher, and places the order. initView reads the cart lines and
 * wires the views, then orderConfirm posts the cart ids and fills skuOrderBean and, if the server
 * lists addresses, addressBean. changeData then calls getExpress, which loads freightBean for the
 * address's province and posts FREIGHT_REFRESH; getMsg answers that by calling refreshData, which
 * recomputes every total shown. The settle button parses the payable total back out of zongjia and
 * calls createOrder, which stores the returned OrderPayBean in Session and opens the success or
 * payment screen.
 */
package com.allen.ccb.activity;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.AddressBean;
import com.allen.ccb.bean.CarListBean;
import com.allen.ccb.bean.FreightBean;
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
import java.util.ArrayList;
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

public class OrderCreateSpcActivity extends BaseActivity {

    ConstraintLayout cl_location;
    TextView tv_location;
    TextView tvLocationBase;
    TextView tvLocationInfo;
    TextView tv_order_discount;
    TextView tv_order_freight;
    TextView tv_order_price;
    TextView tvJisuanDiscount;
    TextView tvJisuanUnit;
    TextView tvJisuanCount;
    TextView tvJisuanJifen;

    EditText etNotesContext;
    TextView tv_order_credit;

    TextView tongji;
    TextView zongjia;
    TextView jiesuan;
    /**
     * Cart lines taken from the Session key "carListBeans" in initView; both orderConfirm and
     * createOrder send their ids, so the screen needs this list to be set.
     */
    ArrayList<CarListBean> carListBeans;

    /**
     * Its view tag holds a Boolean that records whether the voucher balance is applied;
     * refreshData and createOrder both read that tag.
     */
    private ImageView ivCheck;
    boolean needPay = true;

    public static final int CHECK_ADDRESS = 4865;
    public static final int ORDER_PAYMENT_SHOW = 12306;

    SkuOrderBean skuOrderBean;
    AddressBean addressBean;
    OrderPayBean orderPayBean;
    /**
     * Stays null until getExpress succeeds; while it is null, refreshData adds no freight to any
     * total.
     */
    FreightBean freightBean = null;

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

    @Override
    protected void initView() {

        // The list is removed from Session right after it is read, so a later screen cannot pick
        // up the same cart lines by mistake.
        if (Session.getSession().get("carListBeans") != null) {
            carListBeans = (ArrayList<CarListBean>) Session.getSession().get("carListBeans");
            Session.getSession().remove("carListBeans");
        }
        ivCheck = findViewById(R.id.ivCheck);

        tongji = findViewById(R.id.tongji);
        zongjia = findViewById(R.id.zongjia);
        jiesuan = findViewById(R.id.jiesuan);

        tvJisuanCount = findViewById(R.id.tvJisuanCount);
        tvJisuanUnit = findViewById(R.id.tvJisuanUnit);
        tvJisuanDiscount = findViewById(R.id.tvJisuanDiscount);
        tvJisuanJifen = findViewById(R.id.tvJisuanJifen);
        tv_order_credit = findViewById(R.id.tv_order_credit);
        tv_order_discount = findViewById(R.id.tv_order_discount);
        tv_order_freight = findViewById(R.id.tv_order_freight);
        tv_order_price = findViewById(R.id.tv_order_price);

        findViewById(R.id.orderBack).setOnClickListener(view -> {
            finish();
        });

        // The tag has to be set before any click or refreshData call, because both cast it
        // straight to boolean.
        ivCheck.setTag(false);
        ivCheck.setVisibility(View.VISIBLE);
        // Each tap flips the tag and the checkbox image, then recomputes the totals so that the
        // voucher is added or taken off.
        ivCheck.setOnClickListener(view -> {
            boolean isCheck = (boolean) view.getTag();
            if (isCheck) {
                view.setTag(false);
                ivCheck.setImageResource(R.drawable.checkbox_normal);
            } else {
                view.setTag(true);
                ivCheck.setImageResource(R.drawable.checkbox_pushed);
            }
            refreshData();
        });

        findViewById(R.id.jiesuan).setOnClickListener(view -> {
            // The order is placed to the chosen address.
            if (addressBean == null) {
                ToastUtils.showToast("请选择收货地址");
                return;
            }
            showProgressDialog("请稍候....");
            // zongjia holds the payable total as a plain number written by refreshData, so it
            // parses directly; a total of 0 sends createOrder to the success screen instead of the
            // payment screen.
            double payAmount = Double.parseDouble(zongjia.getText().toString().trim());
            createOrder(payAmount == 0.0);
        });
        tv_location = findViewById(R.id.tv_location);
        tvLocationBase = findViewById(R.id.tvLocationBase);
        tvLocationInfo = findViewById(R.id.tvLocationInfo);
        cl_location = findViewById(R.id.cl_location);
        etNotesContext = findViewById(R.id.etNotesContext);

        // Both the empty-address prompt and the filled address card open AddressActivity in select
        // mode; the result comes back through onActivityResult under CHECK_ADDRESS.
        tv_location.setOnClickListener(v -> {
            Session.getSession().put("isSelect", true);
            startActivityForResult(new Intent(OrderCreateSpcActivity.this, AddressActivity.class),
                    CHECK_ADDRESS);
        });
        cl_location.setOnClickListener(v -> {
            Session.getSession().put("isSelect", true);
            startActivityForResult(new Intent(OrderCreateSpcActivity.this, AddressActivity.class),
                    CHECK_ADDRESS);
        });
        // Runs before any address is known, so it only shows the select-address prompt;
        // orderConfirm calls it again once the server supplies an address.
        changeData();
        orderConfirm();
    }

    /**
     * FREIGHT_REFRESH is posted by getExpress after freightBean changes; delivery on the main
     * thread lets refreshData update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void getMsg(EventMessage msg) {
        if (msg.getMsgId().equals(EventMessage.MsgId.ORDER_CREATE_SPC)) {

        } else if (msg.getMsgId().equals(EventMessage.MsgId.FREIGHT_REFRESH)) {
            refreshData();
        }
    }

    /**
     * 确认订单
     */
    public void orderConfirm() {
        showProgressDialog("请稍候....");
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("Content-Type", "application/json; charset=utf-8");
        // The Authorization header is added only when both head and token are non-empty, as "head
        // token"; the same rule is repeated in createOrder and getExpress.
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headersMap.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        // The request body is a JSON array of cart ids built by hand: for ids 7 and 9 the loop
        // gives "[7,9," and deleting the last character then appending "]" gives "[7,9]".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (int i = 0; i < carListBeans.size(); i++) {
            stringBuilder.append(carListBeans.get(i).id + ",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        stringBuilder.append("]");

        // The progress dialog shown above is dismissed in both the success and the error callback,
        // so every outcome closes it.
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext, MyApplication.getServerAddress() + "/order/generateConfirmOrder",
                stringBuilder.toString(), headersMap, jsonObject -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(jsonObject));
                    int code = jsonObject.getInteger("code");
                    if (code == 200) {
                        skuOrderBean = JSON.toJavaObject(jsonObject.getJSONObject("data"), SkuOrderBean.class);
                        // The voucher checkbox is offered only when the account has a positive
                        // voucher balance.
                        if (skuOrderBean.voucherBlance > 0) {
                            ivCheck.setVisibility(View.VISIBLE);
                        } else {
                            ivCheck.setVisibility(View.GONE);
                        }
                        // The first address the server returns is taken as the default; changeData
                        // then shows it and starts the freight lookup for its province.
                        if (skuOrderBean.memberReceiveAddressList != null && skuOrderBean.memberReceiveAddressList.size() > 0) {
                            addressBean = JSONObject.toJavaObject(JSONObject.parseObject(JSONObject.toJSONString(skuOrderBean.memberReceiveAddressList.get(0))),
                                    AddressBean.class);
                            changeData();
                        }
                        // The totals are computed even before any freight arrives; getExpress's
                        // FREIGHT_REFRESH triggers a second pass once freightBean is set.
                        refreshData();
                        showGoodsList();
                    } else {
                        ToastUtils.showToast(jsonObject.getString("message"));
                    }
                }, volleyError -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(volleyError));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    /**
     * isZero decides the next screen: true opens PaySuccessActivity, false opens PaymentsActivity;
     * both paths store orderPayBean in Session, post CART_REFRESH so the cart reloads, and finish
     * this screen.
     */
    public void createOrder(boolean isZero) {
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headersMap.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, Object> bodyMap = new HashMap<>();
        // Unlike orderConfirm, the ids go out as an int array inside a map, under the key cartIds.
        int[] cartIds = new int[carListBeans.size()];
        for (int i = 0; i < carListBeans.size(); i++) {
            cartIds[i] = carListBeans.get(i).id;
        }
        bodyMap.put("cartIds", cartIds);
        bodyMap.put("memberReceiveAddressId", addressBean.id);
        bodyMap.put("note", etNotesContext.getText().toString().trim());
        //不使用用户积分
        bodyMap.put("useCredit", false);
        // The voucher flag is sent as 1 or 0, read from the same tag that refreshData used to
        // compute the displayed total.
        bodyMap.put("isUseVoucher", (boolean) ivCheck.getTag() ? 1 : 0);
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext, MyApplication.getServerAddress() + "/order/generateOrder",
                bodyMap, headersMap, jsonObject -> {
                    dismissProgressDialog();
                    LogTool.error(JSON.toJSONString(jsonObject));
                    int code = jsonObject.getInteger("code");
                    if (code == 200) {
                        orderPayBean = JSONObject.toJavaObject(jsonObject.getJSONObject("data"), OrderPayBean.class);
                        if (isZero) {
                            Session.getSession().put("orderPayBean", orderPayBean);
                            EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.CART_REFRESH));
                            startActivity(new Intent(this, PaySuccessActivity.class));
                            finish();
                        } else {
                            Session.getSession().put("orderPayBean", orderPayBean);
                            EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.CART_REFRESH));
                            startActivity(new Intent(this, PaymentsActivity.class));
                            finish();
                        }
                    } else {
                        ToastUtils.showToast(jsonObject.getString("message"));
                    }
                }, volleyError -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(volleyError));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }


    /**
     * Relies on skuOrderBean, which orderConfirm sets. Freight applies only when freightBean
     * exists and payAmount is below freeFreightOrderAmount, and the voucher is subtracted only
     * when the checkbox tag is true.
     */
    public void refreshData() {

        int numCount = 0;
        // Counts units, not lines: two lines with quantities 2 and 3 show as 5 items.
        for (SkuOrderBean.CartPromotionItemListBean cItem : skuOrderBean.cartPromotionItemList) {
            numCount = numCount + cItem.quantity;
        }
        tongji.setText("共" + numCount + "件商品  总计:  ¥");

        boolean isCheck = (boolean) ivCheck.getTag();
        // Without the voucher the total is payAmount, plus standardFreight when freight applies.
        if (!isCheck) {

            needPay = true;
            // Example: payAmount 120 with a free-freight threshold of 99 shows 120.00; payAmount
            // 80 with freight 10 falls to the else branch and shows 90.00.
            if (freightBean == null || skuOrderBean.calcAmount.payAmount >= freightBean.freeFreightOrderAmount) {
                // setPartBold bolds only the number: "已优惠" is three characters, so in "已优惠12.50元"
                // the span runs from 3 to 8 and covers "12.50".
                TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.promotionAmount) + "元",
                        3, 3 + formatDouble6(skuOrderBean.calcAmount.promotionAmount).length());
                tvJisuanUnit.setText("共" + numCount + "件");
                TextViewUtil.setPartBold(this, tvJisuanCount,
                        "¥" + formatDouble6(skuOrderBean.calcAmount.payAmount) + "元", 1, 1 + formatDouble6(skuOrderBean.calcAmount.payAmount).length());

                zongjia.setText("" + formatDouble6(skuOrderBean.calcAmount.payAmount));

                // Points come from formatDouble8, which drops the fraction, so 99.99 earns 99.
                tvJisuanJifen.setText("可获得积分: " + formatDouble8(skuOrderBean.calcAmount.payAmount));
            } else {
                // Freight is added to both the bold total and zongjia, so the settle button parses
                // the same figure the user sees.
                double totalAmount = skuOrderBean.calcAmount.payAmount + freightBean.standardFreight;
                TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.promotionAmount) + "元",
                        3, 3 + formatDouble6(skuOrderBean.calcAmount.promotionAmount).length());
                tvJisuanUnit.setText("共" + numCount + "件");
                TextViewUtil.setPartBold(this, tvJisuanCount,
                        "¥" + formatDouble6(totalAmount) + "元", 1, 1 + formatDouble6(totalAmount).length());

                zongjia.setText("" + formatDouble6(skuOrderBean.calcAmount.payAmount + freightBean.standardFreight));
                tvJisuanJifen.setText("可获得积分: " + formatDouble8(skuOrderBean.calcAmount.payAmount));
            }
        } else {

            needPay = true;
            // With the voucher, its balance is subtracted from payAmount and also added to the
            // discount line.
            if (freightBean == null || skuOrderBean.calcAmount.payAmount >= freightBean.freeFreightOrderAmount) {
                // Example with no freight: payAmount 120 and voucher 50 give 70.00 payable and a
                // discount of promotionAmount plus 50; a voucher of 150 falls to the else branch.
                if (skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance > 0) {
                    zongjia.setText(formatDouble6(skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance));
                    TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.promotionAmount + skuOrderBean.voucherBlance) + "元",
                            3, 3 + formatDouble6(skuOrderBean.calcAmount.promotionAmount + skuOrderBean.voucherBlance).length());
                    tvJisuanUnit.setText("共" + numCount + "件");
                    TextViewUtil.setPartBold(this, tvJisuanCount,
                            "¥" + formatDouble6(skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance) + "元", 1,
                            1 + formatDouble6(skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance).length());

                    tvJisuanJifen.setText("可获得积分: " + formatDouble8(skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance));
                } else {
                    needPay = false;
                    // Writes "0.0", which the settle button parses as zero, so createOrder goes
                    // straight to the success screen.
                    zongjia.setText(0.0 + "");
                    // When the voucher covers all the goods, the discount line shows payAmount,
                    // since that is all that could be taken off.
                    TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.payAmount) + "元",
                            3, 3 + formatDouble6(skuOrderBean.calcAmount.payAmount).length());
                    tvJisuanUnit.setText("共" + numCount + "件");
                    TextViewUtil.setPartBold(this, tvJisuanCount,
                            "¥" + formatDouble6(0) + "元", 1, 1 + formatDouble6(0).length());
                    tvJisuanJifen.setText("可获得积分: " + formatDouble8(0));
                }
            } else {
                // Example: payAmount 80, freight 10 and voucher 30 give 80 + 10 − 30 = 60.00.
                double totalAmount = skuOrderBean.calcAmount.payAmount + freightBean.standardFreight - skuOrderBean.voucherBlance;
                // As on the one-SKU screen, the voucher covers the goods only, never the freight.
                if (skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance > 0) {
                    zongjia.setText(formatDouble6(totalAmount));
                    TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.promotionAmount + skuOrderBean.voucherBlance) + "元",
                            3, 3 + formatDouble6(skuOrderBean.calcAmount.promotionAmount + skuOrderBean.voucherBlance).length());
                    tvJisuanUnit.setText("共" + numCount + "件");
                    TextViewUtil.setPartBold(this, tvJisuanCount,
                            "¥" + formatDouble6(totalAmount) + "元", 1, 1 + formatDouble6(totalAmount).length());

                    tvJisuanJifen.setText("可获得积分: " + formatDouble8(skuOrderBean.calcAmount.payAmount - skuOrderBean.voucherBlance));
                } else {
                    if (freightBean.standardFreight > 0 && skuOrderBean.calcAmount.payAmount < freightBean.freeFreightOrderAmount) {
                        needPay = true;
                    } else {
                        needPay = false;
                    }
                    // Here the payable total is the freight, e.g. 10.00 for payAmount 80, freight
                    // 10 and voucher 100, and the breakdown line shows the same.
                    zongjia.setText(formatDouble6(freightBean.standardFreight));
                    TextViewUtil.setPartBold(this, tvJisuanDiscount, "已优惠" + formatDouble6(skuOrderBean.calcAmount.payAmount) + "元",
                            3, 3 + formatDouble6(skuOrderBean.calcAmount.payAmount).length());
                    tvJisuanUnit.setText("共" + numCount + "件");
                    TextViewUtil.setPartBold(this, tvJisuanCount,
                            "¥" + formatDouble6(freightBean.standardFreight) + "元", 1,
                            1 + formatDouble6(freightBean.standardFreight).length());

                    tvJisuanJifen.setText("可获得积分: " + formatDouble8(0));
                }
            }
        }
        // The lines below always show the server's raw figures, whatever the voucher choice.
        tv_order_credit.setText("已有代金券￥ " + formatDouble6(skuOrderBean.voucherBlance));
        tv_order_discount.setText("￥ " + formatDouble6(skuOrderBean.calcAmount.promotionAmount));
        // The freight line shows standardFreight when the order is below the free-freight
        // threshold, and otherwise the freightAmount that the server calculated.
        tv_order_freight.setText("￥ " + formatDouble6(freightBean != null && skuOrderBean.calcAmount.payAmount < freightBean.freeFreightOrderAmount
                ? freightBean.standardFreight : skuOrderBean.calcAmount.freightAmount));
        tv_order_price.setText("￥ " + formatDouble6(skuOrderBean.calcAmount.totalAmount));

    }

    /**
     * Scales by 100, rounds to the nearest long and scales back, so 3.14159 becomes 3.14; it also
     * prints two debug lines to standard output.
     */
    public static double formatDouble(double d) {
        // 四舍五入保留两位小数
        double d1 = (double) Math.round(d * 100) / 100;

        System.out.println("round:" + d1);

        System.out.println("round2:" + (d1 + 0.1));

        return d1;
    }

    /**
     * new BigDecimal(d) keeps the exact binary value, and ROUND_UP rounds away from zero, so 1.231
     * gives "1.24"; converting back to a double drops trailing zeros, so 1.2 gives "1.2".
     */
    public static String formatDouble2(double d) {
        BigDecimal bd = new BigDecimal(d);
        // 保留两位小数，远离零方向舍入
        bd = bd.setScale(2, BigDecimal.ROUND_UP);
        d = bd.doubleValue();
        return d + "";
    }

    /**
     * Uses the default locale's number format, including grouping, so in a US locale 1234.561
     * gives "1,234.57" because rounding is always up.
     */
    public static String formatDouble3(double d) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        // 保留两位小数
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.UP);
        return nf.format(d);
    }

    /**
     * The "#.00" pattern has no required integer digit, so 0.5 formats as ".50", which still
     * parses back to 0.5.
     */
    public static double formatDouble4(double d) {
        DecimalFormat df = new DecimalFormat("#.00");
        return Double.valueOf(df.format(d));
    }

    /**
     * Same pattern as formatDouble6 but with the default locale, so the decimal separator follows
     * the device.
     */
    public static String formatDouble5(double d) {
        return String.format("%.2f", d);
    }

    public static String formatDouble6(double d) {
        // Rounds half up to two places and always shows both decimals: 3 gives "3.00". The point
        // is kept in any locale, since the settle button parses zongjia back.
        return String.format(Locale.US, "%.2f", d);
    }

    /**
     * The "0.00" pattern always keeps a leading digit and two decimals: 0.5 gives "0.50".
     */
    public static String formatDouble7(double d) {
        DecimalFormat df = new   DecimalFormat("0.00");
        return df.format(d);
    }

    /**
     * Casts to int, which truncates toward zero, so fractional amounts never earn an extra point.
     */
    public static String formatDouble8(double d) {
        return String.format("%d", (int) d);
    }


    private RecyclerView rv;

    /**
     * Only orderConfirm's success path calls this, once the item list is known.
     */
    public void showGoodsList() {
        rv = findViewById(R.id.recyclerView);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rv.getLayoutParams();
        // The list is sized to 125 dp per item, so 3 items give 375 dp; with nested scrolling off,
        // the outer screen scrolls over all rows.
        layoutParams.height = DimenUtils.dp2px(MyApplication.getInstance(), skuOrderBean.cartPromotionItemList.size() * 125);
        rv.setLayoutParams(layoutParams);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new LinearDividerItemDecoration(LinearLayoutManager.VERTICAL, 1));
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        GoodsAdapter goodsAdapter = new GoodsAdapter(R.layout.item_order_goods);
        rv.setAdapter(goodsAdapter);
        goodsAdapter.setNewData(skuOrderBean.cartPromotionItemList);
    }

    /**
     * Shows either the address card or the select-address prompt, and asks for freight only when
     * an address exists, because getExpress reads addressBean.provinceId.
     */
    public void changeData() {
        if (addressBean != null) {
            tv_location.setVisibility(View.GONE);
            cl_location.setVisibility(View.VISIBLE);
            tvLocationBase.setText(addressBean.name + "\t" + addressBean.phoneNumber);
            tvLocationInfo.setText(addressBean.province + " " + addressBean.city + " "
                    + addressBean.region + " " + addressBean.detailAddress);
        } else {
            tv_location.setVisibility(View.VISIBLE);
            cl_location.setVisibility(View.GONE);
        }
        if (addressBean != null) {
            getExpress();
        }
    }

    /**
     * Freight depends only on the address's province id. The body map is empty, and a response
     * with any code other than 200 leaves freightBean unchanged.
     */
    public void getExpress() {
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headersMap.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        Map<String, String> bodyMap = new HashMap<>();

        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/freightSetting/" + addressBean.provinceId,
                bodyMap, headersMap, jsonObject -> {
                    LogTool.error(JSON.toJSONString(jsonObject));
                    int code = jsonObject.getInteger("code");
                    // Instead of redrawing here, the callback posts FREIGHT_REFRESH, and getMsg
                    // calls refreshData on the main thread.
                    if (code == 200) {
                        freightBean = JSONObject.toJavaObject(jsonObject.getJSONObject("data"), FreightBean.class);
                        EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.FREIGHT_REFRESH));
                    }
                }, volleyError -> {
            LogTool.error(JSON.toJSONString(volleyError));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    /**
     * Binds each cart promotion line to item_order_goods: name, price, attribute values, promotion
     * message, quantity and picture.
     */
    class GoodsAdapter extends BaseQuickAdapter<SkuOrderBean.CartPromotionItemListBean, BaseViewHolder> {

        public GoodsAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * productAttr is a JSON array of objects, and their "value" fields are joined with commas,
         * so [{"value":"Red"},{"value":"XL"}] shows "Red,XL".
         */
        @Override
        protected void convert(BaseViewHolder helper, SkuOrderBean.CartPromotionItemListBean item) {
            helper.setText(R.id.tv_title, item.productName);
            helper.setText(R.id.tv_price, "￥" + item.price);

            JSONArray jsonArray = JSONArray.parseArray(item.productAttr);
            if (jsonArray != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    stringBuilder.append(jsonObject.get("value") + ",");
                }
                // The guard keeps an empty array from deleting a character that isn't there; the
                // row then shows an empty but visible label.
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                helper.setText(R.id.tv_cate, stringBuilder.toString());
                helper.setVisible(R.id.tv_cate, true);
            } else {
                helper.setText(R.id.tv_cate, "");
                helper.setVisible(R.id.tv_cate, false);
            }
            helper.setText(R.id.tv_jifen, item.promotionMessage);
            helper.setText(R.id.tv_count, "x" + item.quantity);
            ImageView goodsImg = helper.getView(R.id.iv_order);
            GlideImageUtils.display(mContext, item.productPic, goodsImg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to CHECK_ADDRESS counts; AddressActivity passes the chosen
        // address back through the Session key "addressBean".
        if (requestCode == CHECK_ADDRESS && resultCode == RESULT_OK) {
            if (Session.getSession().get("addressBean") != null) {
                addressBean = (AddressBean) Session.getSession().get("addressBean");
                Session.getSession().cleanUpSession();
            }
            // Runs even when no new address came back, so the card is redrawn and freight is
            // fetched again for whatever address is current.
            changeData();
        }
    }
}
