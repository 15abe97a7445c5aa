/*
 * Shows the after-sales detail of one return, refund or exchange application and lets the buyer
 * send goods back or confirm receipt. initView takes the application and its type from the Session
 * store and removes them. getRefundList fetches the detail entries, picks the matching one into
 * rdb, trims its order items, and posts a REFUND_DETAIL event. getMsg then calls initRecyclerView,
 * which fills the texts and the step bar from refundType and status. getRefundList needs
 * returnApplyListBean to be set already, and its response needs goodsAp from initList.
 */
package com.allen.ccb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.adapter.LineNodeAdapter;
import com.allen.ccb.adapter.LineNodeViewHolder;
import com.allen.ccb.adapter.StepBean;
import com.allen.ccb.bean.RefundBean;
import com.allen.ccb.bean.RefundDetailBean;
import com.allen.ccb.utils.DimenUtils;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.CustomAlertDialog;
import com.allen.ccb.view.LinearDividerItemDecoration;
import com.allen.ccb.view.RefundPicPopupWindow;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

public class RefundDetailActivity extends BaseActivity {
    /**
     * Detail entry chosen in getRefundList and read later by initRecyclerView and the span and
     * confirm handlers; it stays null until a response entry matches.
     */
    RefundDetailBean rdb;
    /**
     * Every entry parsed from the response's data array; getRefundList creates a new list on each
     * call.
     */
    ArrayList<RefundDetailBean> refundDetailBeans;
    private RecyclerView rvRefund;
    GoodsAdapter goodsAp;
    /**
     * Application handed over through the Session store; it supplies the orderSn for the request
     * URL, the orderItemId used for matching, the status used for branching and the id used for
     * delivery.
     */
    RefundBean.ListBean.ReturnApplyListBean returnApplyListBean;
    /**
     * 1, 2 or 3 selects the return, refund or exchange texts and steps; it stays 0 if the Session
     * store held no value, and then no type branch runs.
     */
    int refundType;
    private LineNodeAdapter<StepBean> lineNodeAdapter;
    ConstraintLayout cl_jisuan, cl_state, cl_success;
    LinearLayout ll_state, ll_submit;
    TextView tvOrderTitle, tvOrderNum, tvOrderRefundNum, tvOrderTimeCreate, tvOrderTimePay,
            tvOrderNote1, tvOrderNote2, tvSuccessTitle, tvSuccessAddress, tvSuccessName, tvSuccessPhone,
            tvJisuanCountHint, tvJisuanJifen, tvJisuanCount, tvStateTitle, tvStateTime, tvOrderTimeUpdate,
            tvJisuanVoucherHint, tvJisuanVoucher, tvOrderTimeDelivery, submit;

    RefundPicPopupWindow refundPicPopupWindow;

    NumberFormat nf = NumberFormat.getNumberInstance();
    /**
     * Choices offered in the delivery dialog's spinner; each of the six has a matching code in
     * getExpressString.
     */
    String []expressCompanies = new String[]{"顺丰快递", "邮政快递包裹", "德邦快递", "德邦", "京东物流","壹米滴答"};
    /**
     * Maps a spinner display name to the courier code sent as deliveryCompany; a name outside the
     * six is returned unchanged. s must be non-null, because s.equals is called on it.
     */
    public String getExpressString(String s){
        if (s.equals("顺丰快递")){
            return "shunfengkuaiyun";
        }else if (s.equals("邮政快递包裹")){
            return "youzhengguonei";
        }else if (s.equals("德邦快递")){
            return "debangkuaidi";
        }else if (s.equals("德邦")){
            return "debangwuliu";
        }else if(s.equals("京东物流")){
            return "jd";
        }else if (s.equals("壹米滴答")){
            return "yimidida";
        }else {
            return s;
        }
    }
    /**
     * Inverse of getExpressString for the same six codes, used to show the exchange shipment's
     * company; any other code is returned as is. s must be non-null.
     */
    public String getExpressReverseString(String s){
        if (s.equals("shunfengkuaiyun")){
            return "顺丰快递";
        }else if (s.equals("youzhengguonei")){
            return "邮政快递包裹";
        }else if (s.equals("debangkuaidi")){
            return "德邦快递";
        }else if (s.equals("debangwuliu")){
            return "德邦";
        }else if(s.equals("jd")){
            return "京东物流";
        }else if (s.equals("yimidida")){
            return "壹米滴答";
        }else {
            return s;
        }
    }
    @Override
    public int getContentViewResource() {
        return R.layout.activity_refund_detail;
    }

    @Override
    protected void initView() {
        if (Session.getSession().get("returnApplyListBean")!=null){
            returnApplyListBean = (RefundBean.ListBean.ReturnApplyListBean) Session.getSession().get("returnApplyListBean");
            Session.getSession().remove("returnApplyListBean");
        }

        if (Session.getSession().get("refundType")!=null){
            // The stored object is unboxed through the cast, so it must be an Integer.
            refundType = (int) Session.getSession().get("refundType");
            Session.getSession().remove("refundType");
        }

        //退款进度
        rvRefund = findViewById(R.id.recyclerView);
        tvStateTitle = findViewById(R.id.tvStateTitle);
        tvStateTime = findViewById(R.id.tvStateTime);
        tvOrderTimeDelivery = findViewById(R.id.tvOrderTimeDelivery);
        tvOrderTimeUpdate = findViewById(R.id.tvOrderTimeUpdate);
        tvJisuanVoucherHint = findViewById(R.id.tvJisuanVoucherHint);
        tvJisuanVoucher = findViewById(R.id.tvJisuanVoucher);
        cl_state = findViewById(R.id.cl_state);
        ll_state = findViewById(R.id.ll_state);
        cl_success = findViewById(R.id.cl_success);
        ll_submit = findViewById(R.id.ll_submit);
        submit = findViewById(R.id.submit);
        // Default action of the submit button: a dialog with a courier spinner and a tracking
        // number field. For exchange status 5, initRecyclerView replaces this listener with the
        // confirm-receipt dialog.
        submit.setOnClickListener(v->{
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(RefundDetailActivity.this).builder();
            customAlertDialog.setTitle("填写快递单号")
                    .setSpinneData(expressCompanies)
                    .setEditMore("请填写快递单号")
                    .setImageSpinner(R.drawable.kdgs)
                    .setImageMore(R.drawable.kddh)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setPositiveButton("发货", view1 -> {
                        // Converts the chosen display name to its courier code and sends it with
                        // the typed tracking number and the application id.
                        postDelivery(getExpressString(customAlertDialog.getSpinnerChoice()), customAlertDialog.getMore(), returnApplyListBean.id);
                    }).show();
        });
        //退款金额
        cl_jisuan = findViewById(R.id.cl_jisuan);
        tvJisuanCount = findViewById(R.id.tvJisuanCount);
        tvJisuanCountHint = findViewById(R.id.tvJisuanCountHint);
        tvJisuanJifen = findViewById(R.id.tvJisuanJifen);
        //订单详情
        tvOrderTitle = findViewById(R.id.tvOrderTitle);
        tvOrderNum = findViewById(R.id.tvOrderNum);
        tvOrderTimeCreate = findViewById(R.id.tvOrderTimeCreate);
        tvOrderTimePay = findViewById(R.id.tvOrderTimePay);
        tvOrderRefundNum = findViewById(R.id.tvOrderRefundNum);
        tvOrderNote1 = findViewById(R.id.tvOrderNote1);
        tvOrderNote2 = findViewById(R.id.tvOrderNote2);
        //收货信息
        tvSuccessTitle = findViewById(R.id.tvSuccessTitle);
        tvSuccessAddress = findViewById(R.id.tvSuccessAddress);
        tvSuccessName = findViewById(R.id.tvSuccessName);
        tvSuccessPhone = findViewById(R.id.tvSuccessPhone);




        findViewById(R.id.orderBack).setOnClickListener(v->{
            finish();
        });
    }

    @Override
    protected void initData() {
        showProgressDialog("请稍候....");
        getRefundList();
    }


    @Override
    protected void initList() {
        rvRefund.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ConstraintLayout.LayoutParams linearParams =(ConstraintLayout.LayoutParams) rvRefund.getLayoutParams(); //取控件当前的布局参数

        linearParams.height = DimenUtils.dp2px(MyApplication.getInstance(), 100);// 控件的高强制设成100dp

        rvRefund.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上

        // 配置适配器
        rvRefund.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // 添加分隔线
        rvRefund.addItemDecoration(new LinearDividerItemDecoration(LinearLayoutManager.VERTICAL, 1));
        // 设置固定大小
        rvRefund.setHasFixedSize(true);
        // 关闭滚动效果
        rvRefund.setNestedScrollingEnabled(false);
        // 商品列表适配器
        goodsAp = new GoodsAdapter(R.layout.item_refund_goods);
        // 设置适配器
        rvRefund.setAdapter(goodsAp);
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Two decimals with rounding, e.g. 12.5 gives "12.50". String.format uses the default locale
     * here, so some locales show a comma as the decimal mark.
     */
    public static String formatDouble1(double d) {
        return String.format("%.2f", d);
    }

    /**
     * Truncates toward zero through the int cast, e.g. 3.9 gives "3" and -3.9 gives "-3". Values
     * beyond the int range are clamped to the int limits.
     */
    public static String formatDouble2(double s) {
        return String.format("%d", (int) s);
    }
    /**
     * Binds one order item per row of the goods list: image, name, price, quantity, attributes and
     * promotion name.
     */
    class GoodsAdapter extends BaseQuickAdapter<RefundDetailBean.OrderDetailBean.OrderItemListBean, BaseViewHolder> {

        public GoodsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, RefundDetailBean.OrderDetailBean.OrderItemListBean item) {
            GlideImageUtils.display(RefundDetailActivity.this, item.productPic, helper.getView(R.id.iv_refund));
            helper.setText(R.id.tv_title,item.productName);
            // The price is shown with two decimals, e.g. 9.9 is shown as "￥ 9.90".
            helper.setText(R.id.tv_price,"￥ "+formatDouble1(item.productPrice));
            helper.setText(R.id.tv_count,"x"+item.productQuantity);
            //商品属性 productAttr
            JSONArray jsonArray = JSONArray.parseArray(item.productAttr);
            if (jsonArray!=null){
                StringBuilder  ss =new StringBuilder();
                for (int i=0;i<jsonArray.size();i++){
                    ss.append(jsonArray.getJSONObject(i).get("value") + ",");
                }
                // Removes the trailing comma; an empty array leaves an empty label.
                if (ss.length() > 0) {
                    ss.deleteCharAt(ss.length()-1);
                }
                helper.setText(R.id.tv_cate,ss.toString());
                helper.setVisible(R.id.tv_cate,true);
            }else {
                helper.setText(R.id.tv_cate,"");
                helper.setVisible(R.id.tv_cate,false);
            }

            helper.setText(R.id.tv_jifen,item.promotionName);
            helper.itemView.setOnClickListener(v->{
            });
        }
    }

    /**
     * Nodes of the step bar, added by initRecyclerView; its size sets the width of each node.
     */
    private ArrayList<StepBean> list = new ArrayList<>();
    /**
     * Loads every after-sales entry for the application's order. orderSn is placed both in the
     * path and in the query string, and the params map stays empty. On code 200, the entries are
     * parsed and matched, and rendering is triggered through the event bus. Otherwise the server's
     * message is shown.
     */
    public void getRefundList() {
        refundDetailBeans = new ArrayList<>();
        refundDetailBeans.clear();
        HashMap headMap = new HashMap<>();
        headMap.put("Content-Type","application/json; charset=utf-8");
        // Authorization is sent only when both head and token are non-empty, joined by one space,
        // e.g. head "h" and token "t" give "h t".
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token))
            headMap.put("Authorization",MyApplication.getInstance().head+" "+MyApplication.getInstance().token);
        HashMap<String, String> params = new HashMap<>();
        VolleyByGet.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/returnApply/"+returnApplyListBean.orderSn + "?orderSn="+returnApplyListBean.orderSn, params,headMap, (JSONObject response) -> {
            LogTool.error(JSON.toJSONString(response));
            dismissProgressDialog();
            if (response.getInteger("code") == 200) {
                JSONArray jsonArray = response.getJSONArray("data");
                // Each element of data is converted to a RefundDetailBean, in response order.
                for (int i=0;i<jsonArray.size();i++){
                    RefundDetailBean detailBean =JSONArray.toJavaObject(jsonArray.getJSONObject(i), RefundDetailBean.class);
                    refundDetailBeans.add(detailBean);
                }

                //售后详情
                for (RefundDetailBean refundDetailBean:refundDetailBeans) {
                    //需要只过滤一个属性orderItemId
                    if (refundDetailBean.orderItemId == returnApplyListBean.orderItemId){
                        rdb = refundDetailBean;
                        // Items whose id differs from the application's orderItemId are collected
                        // first and removed afterwards, because removing them inside the for-each
                        // would throw ConcurrentModificationException. Example: ids 5, 7 and 9
                        // with orderItemId 7 leave only item 7.
                        ArrayList<RefundDetailBean.OrderDetailBean.OrderItemListBean> list = new ArrayList<>();
                        for (RefundDetailBean.OrderDetailBean.OrderItemListBean orderItemListBean: refundDetailBean.orderDetail.orderItemList){
                            if (orderItemListBean.id !=returnApplyListBean.orderItemId){
                                list.add(orderItemListBean);
                            }

                        }
                        for (RefundDetailBean.OrderDetailBean.OrderItemListBean orderItemListBean :list){
                            refundDetailBean.orderDetail.orderItemList.remove(orderItemListBean);
                        }
                        // If no item matched, the first removed item is put back so the list shows
                        // one row. Example: ids 5, 7 and 9 with orderItemId 8 end up showing item
                        // 5.
                        if (refundDetailBean.orderDetail.orderItemList.isEmpty()){
                            refundDetailBean.orderDetail.orderItemList.add(list.get(0));
                        }
                        goodsAp.setNewData(refundDetailBean.orderDetail.orderItemList);
                    }else if (refundDetailBean.orderItemId == 0){
                        rdb = refundDetailBean;
                        ArrayList<RefundDetailBean.OrderDetailBean.OrderItemListBean> list = new ArrayList<>();
                        for (RefundDetailBean.OrderDetailBean.OrderItemListBean orderItemListBean: refundDetailBean.orderDetail.orderItemList){
                            if (orderItemListBean.id !=returnApplyListBean.orderItemId){
                                list.add(orderItemListBean);
                            }

                        }
                        for (RefundDetailBean.OrderDetailBean.OrderItemListBean orderItemListBean :list){
                            refundDetailBean.orderDetail.orderItemList.remove(orderItemListBean);
                        }
                        if (refundDetailBean.orderDetail.orderItemList.isEmpty()){
                            refundDetailBean.orderDetail.orderItemList.add(list.get(0));
                        }
                        goodsAp.setNewData(refundDetailBean.orderDetail.orderItemList);
                    }
                }
                // Posted only after every entry has been processed, so initRecyclerView, reached
                // through getMsg, sees the final rdb.
                EventBus.getDefault().post(new EventMessage().setMsgId(EventMessage.MsgId.REFUND_DETAIL));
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
     * Submits the buyer's shipment of the goods. It sends the courier code, the tracking number
     * and the application id. On code 200 it sets RESULT_OK and closes the screen; otherwise it
     * shows the server's message. No progress dialog is used here.
     */
    public void postDelivery(String expressCompany,String deliverySn,int returnId) {

        HashMap headMap = new HashMap<>();
        headMap.put("Content-Type","application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token))
            headMap.put("Authorization",MyApplication.getInstance().head+" "+MyApplication.getInstance().token);
        HashMap<String, String> params = new HashMap<>();
        params.put("deliveryCompany",expressCompany);
        params.put("deliverySn",deliverySn);
        // The params map holds only strings, so the id is sent as its decimal text.
        params.put("returnId",returnId+"");

        VolleyByPost.requestByPostJSONObject(this, MyApplication.getServerAddress() + "/returnApply/delivery", params,headMap, (JSONObject response) -> {
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                ToastUtils.showToast("发货成功！");
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(response.getString("message"));
            }
        }, error -> {
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });

    }
    /**
     * Confirms receipt of the exchange order. orderId travels in the query string and the params
     * stay empty. The progress dialog is dismissed on both success and error. On code 200 it sets
     * RESULT_OK and closes the screen.
     */
    public void confirmOrder(String orderId) {

        showProgressDialog("请稍候....");
        HashMap headMap = new HashMap<>();
        headMap.put("Content-Type","application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token))
            headMap.put("Authorization",MyApplication.getInstance().head+" "+MyApplication.getInstance().token);
        HashMap<String, String> params = new HashMap<>();
        VolleyByPost.requestByPostJSONObjectAddHeaders(this, MyApplication.getServerAddress() + "/order/confirmReceiveOrder?orderId="+orderId, params,headMap, (JSONObject response) -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                ToastUtils.showToast("收货成功！");
                setResult(RESULT_OK);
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
    /**
     * Renders the state of the application. It needs rdb, returnApplyListBean and refundType to be
     * set already. It fills the order header, then branches on refundType and status to set the
     * state texts, the address and delivery panels, and step. Last, it sets the amounts and builds
     * the horizontal step bar.
     */
    private void initRecyclerView() {
        RecyclerView lnRecyclerView = findViewById(R.id.ln_recycler_view);

        // step is the 1-based position of the current node; it stays 1 for statuses that no branch
        // handles.
        int step = 1;

        //顶部订单信息填充
        tvOrderNum.setText("订单编号："+returnApplyListBean.orderSn);
        tvOrderTimeCreate.setText("创建时间："+returnApplyListBean.createTime);
        tvOrderNote1.setText("商家备注："+(TextUtils.isEmpty(rdb.handleNote)?"":rdb.handleNote));
        tvOrderNote2.setText("买家备注："+returnApplyListBean.reason);

        // The exchange type hides the amount panel, because no money is returned for an exchange.
        if (refundType == 1){
            tvOrderTitle.setText("退货信息");
            tvOrderRefundNum.setText("退货编号："+returnApplyListBean.returnCode);
        }else if (refundType == 2){
            tvOrderTitle.setText("退款信息");
            tvOrderRefundNum.setText("退款编号："+returnApplyListBean.returnCode);
        }else if (refundType == 3){
            tvOrderTitle.setText("换货信息");
            cl_jisuan.setVisibility(View.GONE);
            tvOrderRefundNum.setText("换货编号："+returnApplyListBean.returnCode);
        }
        // Return type: three nodes. Statuses -1 and 0 give step 1; status 1 gives step 2 and shows
        // the company address and the delivery button; status 2 gives step 3 with the completion
        // time.
        if (refundType == 1){

            list.add(new StepBean(0,"","买家申请退货"));
            list.add(new StepBean(1,"","卖家处理退货申请"));
            list.add(new StepBean(2,"","退货完毕"));
            if (returnApplyListBean.status ==-1){
                //退货关闭
                tvStateTitle.setText("商家拒绝退货");
                tvStateTime.setText("商家已拒绝您的退货申请");
                step = 1;
            }else if (returnApplyListBean.status ==0){//申请中
                tvStateTitle.setText("等待商家处理");
                tvStateTime.setText("请您耐心等待");
                step = 1;
            }else if (returnApplyListBean.status ==1){//审核通过
                tvStateTitle.setText("商家已经允许退货");
                tvStateTime.setText("请尽快邮寄回需要退货的商品");
                //退货地址+发货订单
                cl_success.setVisibility(View.VISIBLE);
                //退货成功
                tvSuccessTitle.setText("退货成功");
                // Each empty address part is replaced by "". Without that, string concatenation
                // would print a null part as the text "null".
                tvSuccessAddress.setText("收货地址: "+(TextUtils.isEmpty(rdb.companyAddress.province)?"":rdb.companyAddress.province)+" "+(TextUtils.isEmpty(rdb.companyAddress.city)?"":rdb.companyAddress.city)+" "+(TextUtils.isEmpty(rdb.companyAddress.region)?"":rdb.companyAddress.region)+" "+(TextUtils.isEmpty(rdb.companyAddress.detailAddress)?"":rdb.companyAddress.detailAddress));
                tvSuccessName.setText("收件人: "+rdb.companyAddress.name);
                tvSuccessPhone.setText("联系电话: "+rdb.companyAddress.phone);
                //退货按钮
                ll_submit.setVisibility(View.VISIBLE);
                // Once a tracking number exists, the button is greyed and disabled so the goods
                // cannot be reported as shipped twice.
                if (!TextUtils.isEmpty(rdb.deliverySn)){
                    submit.setBackgroundColor(getResources().getColor(R.color.color_999999));
                    submit.setEnabled(false);
                }else {
                    submit.setBackgroundColor(getResources().getColor(R.color.mainColor));
                    submit.setEnabled(true);
                }
                step = 2;
            }else if (returnApplyListBean.status ==2){//完成

                // The voucher row appears only when the returned voucher amount is above zero.
                if (rdb.returnVoucher>0){
                    tvJisuanVoucherHint.setVisibility(View.VISIBLE);
                    tvJisuanVoucher.setVisibility(View.VISIBLE);
                    tvJisuanVoucher.setText("￥ "+formatDouble1(rdb.returnVoucher));
                }
                tvOrderTimeUpdate.setVisibility(View.VISIBLE);
                tvOrderTimeUpdate.setText("完成时间："+returnApplyListBean.updateTime);
                tvStateTitle.setText("退货成功");
                //计算金额
                tvStateTime.setText("退货总金额  ￥ "+returnApplyListBean.payAmount);
                step = 3;
            }


        }else if (refundType == 2){

            // Refund type: two nodes. Statuses -1, 0 and 1 give step 1; status 2 gives step 2 with
            // the points, the voucher and the completion time.
            list.add(new StepBean(0,"","买家申请退款"));
            list.add(new StepBean(1,"","退款完毕"));
            if (returnApplyListBean.status ==-1){
                //退款关闭
                tvStateTitle.setText("商家拒绝退款");
                tvStateTime.setText("商家已拒绝您的退款申请");
                step = 1;
            }else if (returnApplyListBean.status ==0){
                tvStateTitle.setText("等待商家处理");
                tvStateTime.setText("请您耐心等待");
                step = 1;
            }else if (returnApplyListBean.status ==1){
                tvStateTitle.setText("商家允许退款");
                tvStateTime.setText("请您耐心等待");
                step = 1;
            }else if (returnApplyListBean.status ==2){

                if (rdb.returnVoucher>0){
                    tvJisuanVoucherHint.setVisibility(View.VISIBLE);
                    tvJisuanVoucher.setVisibility(View.VISIBLE);
                    tvJisuanVoucher.setText("￥ "+formatDouble1(rdb.returnVoucher));
                }
                //计算金额
                tvJisuanJifen.setText(rdb.reduceIntegration+"");

                tvOrderTimeUpdate.setVisibility(View.VISIBLE);
                tvOrderTimeUpdate.setText("完成时间："+returnApplyListBean.updateTime);
                tvStateTitle.setText("退款成功");
                //计算金额
                if (returnApplyListBean.returnFreight >0){
                    tvStateTime.setText("退款总金额  ￥ "+formatDouble1(returnApplyListBean.payAmount));
                }

                step = 2;

            }
            // The amount hint includes the refunded freight in two decimals, e.g. a freight of 8
            // is shown as 8.00.
            if (returnApplyListBean.returnFreight >0){
                tvJisuanCountHint.setText("退款金额(含运费"+formatDouble1(returnApplyListBean.returnFreight) +")");
            }else {
                tvJisuanCountHint.setText("退款金额");
            }



        }else if (refundType == 3){

                // Exchange type: three nodes. Status 3 (declined) and status 0 give step 1;
                // statuses 1, 4 and 5 give step 2; status 2 gives step 3.
                list.add(new StepBean(0,"","买家申请换货"));
                list.add(new StepBean(1,"","换货中"));
                list.add(new StepBean(2,"","换货完毕"));
                if (returnApplyListBean.status ==3){
                    tvStateTitle.setText("商家拒绝换货");
                    tvStateTime.setText("商家已拒绝您的换货申请");
                    step = 1;
                }else if (returnApplyListBean.status ==0){
                    tvStateTitle.setText("等待商家处理");
                    tvStateTime.setText("请您耐心等待");
                    step = 1;
                }else if (returnApplyListBean.status ==1){
                    tvStateTitle.setText("商家允许换货");
                    // The waiting text depends on the application's own deliverySn. The button
                    // state below depends on rdb.deliverySn.
                    if (TextUtils.isEmpty(returnApplyListBean.deliverySn)){
                        tvStateTime.setText("请尽快邮寄回需要换货的商品");
                    }else{
                        tvStateTime.setText("等商家确认收货后将安排新的商品寄出");
                    }

                    //退货地址+发货订单
                    cl_success.setVisibility(View.VISIBLE);
                    //换货成功
                    tvSuccessTitle.setText("换货成功");
                    tvSuccessAddress.setText("收货地址: "+rdb.companyAddress.province+" "+rdb.companyAddress.city+" "+rdb.companyAddress.region+" "+rdb.companyAddress.detailAddress);
                    tvSuccessName.setText("收件人: "+rdb.companyAddress.name);
                    tvSuccessPhone.setText("联系电话: "+rdb.companyAddress.phone);
                    //发货按钮
                    ll_submit.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(rdb.deliverySn)){
                        submit.setBackgroundColor(getResources().getColor(R.color.color_999999));
                        submit.setEnabled(false);
                    }else {
                        submit.setBackgroundColor(getResources().getColor(R.color.mainColor));
                        submit.setEnabled(true);
                    }
                    step = 2;
                }else if (returnApplyListBean.status ==2){
                    tvOrderTimeUpdate.setVisibility(View.VISIBLE);
                    tvOrderTimeUpdate.setText("完成时间："+returnApplyListBean.updateTime);
                    tvStateTitle.setText("换货成功");
                    tvStateTime.setText("快递单号："+returnApplyListBean.deliverySn);
                    step = 3;
                }else if (returnApplyListBean.status ==4){
                    tvStateTitle.setText("商家已收到商品，等待商家重新发货");
                    tvStateTime.setText("等待商家重新发货");
                    step = 2;
                }else if (returnApplyListBean.status ==5){
                //商家已发货

                tvStateTitle.setText("商家已发货");
                tvStateTime.setText("请及时关注快递信息");
                tvOrderTimeDelivery.setVisibility(View.VISIBLE);
                tvOrderTimeDelivery.setText("快递单号：");
                // The exchange tracking number is shown in dark text. When it is missing, the
                // string is empty and the span covers zero characters.
                SpannableString spannableString = new SpannableString(TextUtils.isEmpty(rdb.exchangeOrderDetail.deliverySn)?"":rdb.exchangeOrderDetail.deliverySn);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, TextUtils.isEmpty(rdb.exchangeOrderDetail.deliverySn)?0:rdb.exchangeOrderDetail.deliverySn.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvOrderTimeDelivery.append(spannableString);
                tvOrderTimeDelivery.append("\t");

                // The company is shown by its display name from getExpressReverseString. The span
                // ranges below recompute that name's length, or use 0 when the company is empty.
                SpannableString spannableString2 = new SpannableString(TextUtils.isEmpty(rdb.exchangeOrderDetail.deliveryCompany)?"":getExpressReverseString(rdb.exchangeOrderDetail.deliveryCompany));
                ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(Color.parseColor("#FF294C"));

                // updateDrawState skips the default link styling, so there is neither underline
                // nor link color. nameColorSpan supplies the color instead.
                spannableString2.setSpan( new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false); //去除超链接的下划线
                    }

                    @Override
                    public void onClick(View v) {
                        // Stores the courier code, the tracking number and the receiver phone in
                        // the Session store, with empty strings for missing values, for
                        // ExpressActivity to read.
                        Session.getSession().put("com", TextUtils.isEmpty(rdb.exchangeOrderDetail.deliveryCompany)?"":rdb.exchangeOrderDetail.deliveryCompany);
                        Session.getSession().put("num", TextUtils.isEmpty(rdb.exchangeOrderDetail.deliverySn)?"":rdb.exchangeOrderDetail.deliverySn);
                        Session.getSession().put("phone", TextUtils.isEmpty(rdb.exchangeOrderDetail.receiverPhone)?"":rdb.exchangeOrderDetail.receiverPhone);


                        startActivity(new Intent(RefundDetailActivity.this, ExpressActivity.class));
                    }
                }, 0, (TextUtils.isEmpty(rdb.exchangeOrderDetail.deliveryCompany)?0:getExpressReverseString(rdb.exchangeOrderDetail.deliveryCompany).length()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString2.setSpan(nameColorSpan, 0, (TextUtils.isEmpty(rdb.exchangeOrderDetail.deliveryCompany)?0:getExpressReverseString(rdb.exchangeOrderDetail.deliveryCompany).length()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvOrderTimeDelivery.append(spannableString2);

                 // Without LinkMovementMethod, taps on the ClickableSpan are not delivered to its
                 // onClick.
                 tvOrderTimeDelivery.setMovementMethod(LinkMovementMethod.getInstance());
                step = 2;
                ll_submit.setVisibility(View.VISIBLE);
                submit.setText("确认收货");
                // Replaces the delivery listener set in initView, so for this status the button
                // confirms receipt of the exchange order.
                submit.setOnClickListener(v->{
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(RefundDetailActivity.this).builder();
                    customAlertDialog.setTitle("温馨提示")
                            .setMsg("是否确定收货？")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setPositiveButton("确定", view2 -> {
                        confirmOrder(rdb.exchangeOrderId+"");
                    }).show();
                });

            }

        }
        // Written for every type; for the exchange type, the panel holding these values was hidden
        // earlier.
        tvJisuanCount.setText("￥ "+formatDouble1(rdb.returnAmount));

        //计算金额
        tvJisuanJifen.setText(rdb.reduceIntegration+"");

        // The adapter gets the node list and step; getStep returns that step when a node is bound.
        lineNodeAdapter = new LineNodeAdapter<StepBean>(this, this.list, step) {

            @Override
            public void convert(LineNodeViewHolder holder, StepBean dataBean) {
                //动态修改Item宽度
                int screenWidth = DimenUtils.getScreenWidth(RefundDetailActivity.this) - DimenUtils.dp2px(RefundDetailActivity.this.mContext, 20);
                RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams1.width = screenWidth / RefundDetailActivity.this.list.size();
                TextView title = holder.itemView.findViewById(R.id.title_txt);
                TextView time = holder.itemView.findViewById(R.id.time_txt);
                ImageView number = holder.itemView.findViewById(R.id.num_txt);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) number.getLayoutParams();
                int numberWidth = layoutParams2.width;
                title.setText(dataBean.getTitle());
                time.setText(dataBean.getTime());
                //隐藏最左边和最右边的线条
                View leftView = holder.itemView.findViewById(R.id.left_view);
                View rightView = holder.itemView.findViewById(R.id.right_view);
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) leftView.getLayoutParams();
                // The connector lines on each side split what the icon leaves, e.g. (340 - 40) / 2
                // = 150px each for a 40px icon.
                layoutParams3.width = (layoutParams1.width - numberWidth) / 2;
                leftView.setLayoutParams(layoutParams3);
                LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) rightView.getLayoutParams();
                layoutParams4.width = (layoutParams1.width - numberWidth) / 2;
                rightView.setLayoutParams(layoutParams4);
                // The first node has no left line and the last node has no right line.
                // setBackground exists only from API 16, so older devices keep both lines.
                if (RefundDetailActivity.this. list.indexOf(dataBean) == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        leftView.setBackground(null);
                    }
                }
                if (RefundDetailActivity.this.list.indexOf(dataBean) == RefundDetailActivity.this.list.size() - 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rightView.setBackground(null);
                    }
                }
                // Nodes before the current one show as done, the node at step - 1 is highlighted
                // in the main color, and later nodes show as pending. Example: with step 2 of 3,
                // node 0 is done, node 1 is current and node 2 is pending.
                if (RefundDetailActivity.this.list.indexOf(dataBean) < getStep() - 1) {
                    title.setTextColor(RefundDetailActivity.this.getResources().getColor(R.color.color_666666));
                    number.setImageResource(R.drawable.radio_full);
                } else if (RefundDetailActivity.this.list.indexOf(dataBean) == getStep() - 1) {
                    title.setTextColor(RefundDetailActivity.this.getResources().getColor(R.color.mainColor));
                    number.setImageResource(R.drawable.radio);
                } else {
                    number.setImageResource(R.drawable.ic_round_ddd);
                    title.setTextColor(RefundDetailActivity.this.getResources().getColor(R.color.color_666666));
                }


            }

        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lnRecyclerView.setLayoutManager(linearLayoutManager);
        lnRecyclerView.setAdapter(lineNodeAdapter);

    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(EventMessage eventBean) {
        if (eventBean.getMsgId().equals(EventMessage.MsgId.REFUND_DETAIL)) {
            initRecyclerView();
        }
    }
    /**
     * Sets the window's alpha, from 0.0 (transparent) to 1.0 (opaque), e.g. 0.5 dims the whole
     * window by half.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getWindow().setAttributes(lp);
    }



    @Override
    public void onBackPressed() {
        // While the picture popup is showing and backHandled is true, Back closes the popup
        // instead of leaving the screen.
        if (backHandled && refundPicPopupWindow !=null && refundPicPopupWindow.isShowing()){
            refundPicPopupWindow.dismiss();
        }else {
            super.onBackPressed();
        }
    }
    /**
     * When this is false, Back always goes to the default handling, even while the popup is
     * showing.
     */
    boolean backHandled = true;

}
