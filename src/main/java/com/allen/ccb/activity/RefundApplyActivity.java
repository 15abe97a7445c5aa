/*
 * Runs the screen where a user applies for a refund, a return or an exchange on one order item,
 * and sends that application to the server. initView reads the item and the order status from
 * Session, then wires up the quantity stepper, the type radio group, the proof-image grid and the
 * confirm button. On confirm, the reason is checked; some paths also check for a proof image and,
 * for orderStatus 3, a seven-day limit. The request then goes either to postFile, which uploads
 * the first picked image and passes its returned url to ApplyOrder, or straight to ApplyOrder with
 * an empty path. ApplyOrder posts JSON to an exchange, refund or return endpoint, chosen by
 * currentType and orderStatus, and closes the screen with RESULT_OK on code 200. initList shows
 * the single item in a list through GoodsAdapter.
 */
package com.allen.ccb.activity;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.adapter.GridImageAdapter;
import com.allen.ccb.bean.OrderListBean;
import com.allen.ccb.utils.DimenUtils;
import com.allen.ccb.utils.FullyGridLayoutManager;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.CustomRadioButton;
import com.allen.ccb.view.CustomRadioGroup;
import com.allen.ccb.view.LinearDividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByPost;

/**
 * The views, the picked images and the two selectors currentType and orderStatus are kept in
 * fields, because the listeners set up in initView and the upload callbacks all read them later.
 */
public class RefundApplyActivity extends BaseActivity {

    private RecyclerView rvRefund;
    /**
     * The one item this application is about. initView reads it from Session, and the list row,
     * the quantity limit and every request body are built from it.
     */
    OrderListBean.ListBean.OrderItemListBean orderItemListBean;
    /**
     * Stays 0 when Session holds no value. A value of 1 hides the images, locks the type buttons
     * and sends the request to applyRefund. A value of 3 adds the proof-image and seven-day checks
     * when currentType is 0.
     */
    int orderStatus;
    GoodsAdapter goodsAp;
    @Override
    public int getContentViewResource() {
        return R.layout.activity_refund_apply;
    }

    @Override
    protected void initData() {

    }
    /**
     * Request code for the picker result; onActivityResult acts only on this code.
     */
    public static final int CHOOSE_ALBUM = 0x1021;
    ConstraintLayout cl_types,cl_quantitys,cl_notes,cl_images;
    CustomRadioButton rb_corp,rb_wx;
    CustomRadioGroup rg;
    RecyclerView rv_main;
    GridImageAdapter gridImageAdapter;
    /**
     * Opens the gallery capped at maxImgCount images. It passes in the images already in the grid
     * so the picker starts with them selected, and the result comes back through onActivityResult.
     */
    private void showAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxImgCount)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .selectionMedia(gridImageAdapter.getData())// 传入已选图片
                .forResult(CHOOSE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the album request is handled, so cancelling the picker
        // leaves the grid as it was. The grid is then filled from the returned selection and
        // redrawn.
        if (requestCode == CHOOSE_ALBUM && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : selectList) {
                LogTool.error("是否压缩:" + media.isCompressed());
                LogTool.error("压缩:" + media.getCompressPath());
                LogTool.error("原图:" + media.getPath());
                LogTool.error("是否裁剪:" + media.isCut());
                LogTool.error("裁剪:" + media.getCutPath());
                LogTool.error("宽高: " + media.getWidth() + "x" + media.getHeight());
            }
            gridImageAdapter.setList(selectList);
            gridImageAdapter.notifyDataSetChanged();
        }
    }
    TextView btn_sku_quantity_minus,btn_sku_quantity_plus;
    EditText etNotesContext;
    /**
     * A cap of 1 limits both the picker and the grid. postFile sends only index 0, so one image is
     * all that reaches the server on that path.
     */
    int maxImgCount = 1;
    EditText et_sku_quantity_input;
    @Override
    protected void initView() {
        // Each Session entry is removed once read, so a later opening of this screen cannot pick
        // up this order's values.
        if (Session.getSession().get("orderItemListBean") != null){
            orderItemListBean = (OrderListBean.ListBean.OrderItemListBean) Session.getSession().get("orderItemListBean");
            Session.getSession().remove("orderItemListBean");
        }
        if (Session.getSession().get("orderStatus") != null){
            orderStatus = (int)Session.getSession().get("orderStatus");
            Session.getSession().remove("orderStatus");
        }
        findViewById(R.id.orderBack).setOnClickListener(view -> {
            finish();
        });
        rvRefund = findViewById(R.id.recyclerView);
        cl_types = findViewById(R.id.cl_types);
        cl_notes = findViewById(R.id.cl_notes);
        cl_quantitys = findViewById(R.id.cl_quantitys);
        cl_images = findViewById(R.id.cl_images);
        etNotesContext = findViewById(R.id.etNotesContext);
        btn_sku_quantity_minus = findViewById(R.id.btn_sku_quantity_minus);
        btn_sku_quantity_plus = findViewById(R.id.btn_sku_quantity_plus);
        et_sku_quantity_input = findViewById(R.id.et_sku_quantity_input);
        // Quantity starts at 1, and the buttons below keep it between 1 and the ordered
        // productQuantity. An emptied field counts as 0, so plus brings back 1.
        et_sku_quantity_input.setText("1");
        btn_sku_quantity_minus.setOnClickListener(view -> {
            int num = TextUtils.isEmpty(et_sku_quantity_input.getText()) ? 0 : Integer.valueOf(et_sku_quantity_input.getText().toString());
            if (num > 1)
                et_sku_quantity_input.setText((num-1) + "");
        });
        btn_sku_quantity_plus.setOnClickListener(view -> {
            int num = TextUtils.isEmpty(et_sku_quantity_input.getText()) ? 0 : Integer.valueOf(et_sku_quantity_input.getText().toString());
            // The upper bound is the productQuantity of the ordered item, so an exchange can never
            // ask for more units than were bought.
            if (num < orderItemListBean.productQuantity)
                et_sku_quantity_input.setText((num+1) + "");
        });

        rb_corp = findViewById(R.id.rb_corp);
        rb_wx = findViewById(R.id.rb_wx);
        rg = findViewById(R.id.rg);
        // Type 0 (rb_corp) hides the quantity row, because refunds and returns send no quantity.
        // Type 1 (rb_wx) shows it, because only the exchange request sends it.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_corp){
                currentType = 0;
                cl_quantitys.setVisibility(View.GONE);
            }else if (checkedId == R.id.rb_wx){
                currentType = 1;
                cl_quantitys.setVisibility(View.VISIBLE);
            }
        });
        // The quantity row starts hidden to match the initial rb_corp choice, whose currentType is
        // 0.
        cl_quantitys.setVisibility(View.GONE);
        rb_corp.performClick();
        // With orderStatus 1 the user cannot switch to exchange or add images. Confirm therefore
        // always takes the reason-only branch, which calls ApplyOrder(""), and that request goes
        // to applyRefund.
        if (orderStatus == 1){
            cl_images.setVisibility(View.GONE);
            rb_corp.setEnabled(false);
            rb_wx.setEnabled(false);
        }
        // There are three paths. Type 0 with orderStatus 3 needs a reason, an image and an age
        // under seven days, then uploads. Type 0 with any other status needs only a reason and
        // applies with no image. Type 1 needs a reason and an image, then uploads.
        findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            if (currentType == 0){
                if (orderStatus == 3){
                    if (etNotesContext.getText().toString().trim().length() < 1) {
                        ToastUtils.showToast("请填写退款/退货/换货的理由！");
                        return;
                    }else if (gridImageAdapter.getData().size() < 1){
                        ToastUtils.showToast("请上传退/换货的凭证！");
                        return;
                    }
                    Date dates = new Date();
                    Date datese = null;
                    try {
                        datese = df.parse(orderItemListBean.createTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The millisecond difference is divided by 86,400,000 in long arithmetic
                    // before becoming a float, so only whole days count. For example, 6 days 23
                    // hours gives 6, which is accepted, while 7 days 1 hour gives 7, which is
                    // refused.
                    float day = (dates.getTime() - datese.getTime()) / (24 * 60 * 60 * 1000);
                    if (day > 6){
                        ToastUtils.showToast("7天之后无法申请退款/退货！");
                        return;
                    }
                    // The dialog is opened before the request. Every success, error and non-200
                    // path through postFile and ApplyOrder closes it again.
                    showProgressDialog("请稍候....");
                    postFile();
                }else{
                    if (etNotesContext.getText().toString().trim().length() < 1) {
                        ToastUtils.showToast("请填写退款/退货/换货的理由！");
                        return;
                    }
                    showProgressDialog("请稍候....");
                    ApplyOrder("");
                }
            }else{
                if (etNotesContext.getText().toString().trim().length() < 1) {
                    ToastUtils.showToast("请填写退款/退货/换货的理由！");
                    return;
                }
                if (gridImageAdapter.getData().size() < 1){
                    ToastUtils.showToast("请上传退/换货的凭证！");
                    return;
                }
                showProgressDialog("请稍候....");
                postFile();
            }
        });

        // The proof-image grid has 4 columns with 8dp spacing. Its add-image callback asks for
        // storage, phone and camera permissions, opens the picker only if they are granted, and
        // otherwise shows a short toast.
        rv_main = findViewById(R.id.rv_main);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(RefundApplyActivity.this, 4, GridLayoutManager.VERTICAL, false);
        rv_main.setLayoutManager(manager);
        rv_main.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8), false));
        gridImageAdapter = new GridImageAdapter(RefundApplyActivity.this, () -> {
            new RxPermissions(RefundApplyActivity.this)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.READ_PHONE_STATE",
                            "android.permission.CAMERA").subscribe(granted -> {
                if (granted == null || !granted) {
                    Toast.makeText(RefundApplyActivity.this, "拒绝", Toast.LENGTH_SHORT).show();
                } else {
                    showAlbum();
                }
            });
        });
        gridImageAdapter.setSelectMax(maxImgCount);
        rv_main.setAdapter(gridImageAdapter);
        // Tapping a picked image opens a full-screen preview that starts at that image's position.
        gridImageAdapter.setOnItemClickListener((v, position) -> {
            if (gridImageAdapter.getData().size() > 0) {
                PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(position, gridImageAdapter.getData());
            }
        });
    }

    /**
     * Sends every picked image as a multipart request to /minio/uploads under the part name
     * "files". On code 200 only the url of the first entry in the returned data array is passed on
     * to ApplyOrder.
     */
    public void postFiles(){
        Map<String, String> headers = new HashMap<>();
        // The Authorization header is added only when both head and token are non-empty, in the
        // form "head token".
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)){
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        Map<String, String> params = new HashMap<>();

        List<File> fileLists = new ArrayList<>();
        for (int i = 0; i < gridImageAdapter.getData().size(); i++) {
            fileLists.add(new File(gridImageAdapter.getData().get(i).getPath()));
        }
        String url = MyApplication.getServerAddress() + "/minio/uploads";
        VolleyByPost.requestByPostFilesAddHeaders(RefundApplyActivity.this
                , url
                , headers
                , response -> {
                    LogTool.error(JSON.toJSONString(response));
                    JSONObject resultJson = JSON.parseObject(response.toString());
                    if (resultJson.getInteger("code") == 200) {
                        JSONArray js = resultJson.getJSONArray("data");
                        String filePath = js.getJSONObject(0).getString("url");
                        ApplyOrder(filePath);
                    } else {
                        dismissProgressDialog();
                        ToastUtils.showToast(resultJson.getString("message"));
                    }
                }, error -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            // networkResponse can be absent when no reply arrived, for example on a timeout. The
            // catch keeps that from breaking the handler, so the network toast still shows.
            try {
                byte[] htmlBodyBytes = error.networkResponse.data;
                LogTool.error(new String(htmlBodyBytes));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        }
                , "files"
                , fileLists);
    }

    /**
     * Uploads only the first picked image, as part "file", to /minio/upload. On code 200 it takes
     * data.url and chains into ApplyOrder. It needs at least one image in the grid, which both
     * confirm paths that call it check beforehand.
     */
    public void postFile(){
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)){
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        Map<String, String> params = new HashMap<>();

        String url = MyApplication.getServerAddress() + "/minio/upload";
        VolleyByPost.requestByPostFile(RefundApplyActivity.this
                , url
                , response -> {
                    LogTool.error(JSON.toJSONString(response));
                    JSONObject resultJson = JSON.parseObject(response.toString());
                    // On any code other than 200, the dialog is closed, the message is shown and
                    // ApplyOrder is not called.
                    if (resultJson.getInteger("code") == 200) {
                        JSONObject js = resultJson.getJSONObject("data");
                        String filePath = js.getString("url");
                        ApplyOrder(filePath);
                    } else {
                        dismissProgressDialog();
                        ToastUtils.showToast(resultJson.getString("message"));
                    }
                }, error -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            try {
                byte[] htmlBodyBytes = error.networkResponse.data;
                LogTool.error(new String(htmlBodyBytes));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        }
                , "file"
                , new File(gridImageAdapter.getData().get(0).getPath()));
    }
    /**
     * Set to 0 by rb_corp and 1 by rb_wx. ApplyOrder uses it to choose between the exchange branch
     * and the refund/return branch.
     */
    int currentType = 0;
    /**
     * Sends the application as a JSON body with the optional Authorization header. filePath is the
     * uploaded image url, or an empty string on the reason-only path.
     */
    public void ApplyOrder(String filePath){
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)){
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        // The exchange body names the item with "orderItemId" and adds the SKU code and the
        // quantity field's text. It posts to /returnApply/applyExchange.
        if (currentType == 1){
            Map<String, String> params = new HashMap<>();
            params.put("orderItemId",  "" + orderItemListBean.id);
            params.put("orderSn",  orderItemListBean.orderSn);
            params.put("reason",  etNotesContext.getText().toString().trim());
            params.put("proofPics",  filePath);
            params.put("productSkuCode",  orderItemListBean.productSkuCode);
            params.put("quantity",  et_sku_quantity_input.getText().toString());
            String url = MyApplication.getServerAddress() + "/returnApply/applyExchange";
            VolleyByPost.requestByPostJSONObjectAddHeaders(mContext
                    , url
                    , params
                    , headers
                    , response -> {
                        dismissProgressDialog();
                        LogTool.error(JSON.toJSONString(response));
                        if (response.getInteger("code") == 200) {
                            // The success label depends first on orderStatus 1 and then on
                            // currentType. Because this branch only runs with currentType 1, it
                            // shows the exchange wording unless orderStatus is 1.
                            ToastUtils.showToast("申请" + (orderStatus == 1?"退款":(currentType == 0?"退货":"换货")) + "成功！");

                            // Success is reported to the starting activity before the screen
                            // closes. On any other code the message is shown and the screen stays
                            // open, so the user can retry.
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
        }else{
            // The refund and return body uses the key "orderItemIds" and sends no quantity. The
            // endpoint is applyRefund when orderStatus is 1 and applyReturn otherwise.
            Map<String, String> params = new HashMap<>();
            params.put("orderItemIds",  "" + orderItemListBean.id);
            params.put("orderSn",  orderItemListBean.orderSn);
            params.put("reason",  etNotesContext.getText().toString().trim());
            params.put("proofPics",  filePath);

            String url = MyApplication.getServerAddress() + (orderStatus == 1?"/returnApply/applyRefund":"/returnApply/applyReturn");
            VolleyByPost.requestByPostJSONObject(mContext
                    , url
                    , params
                    , headers
                    , response -> {
                        dismissProgressDialog();
                        LogTool.error(JSON.toJSONString(response));
                        if (response.getInteger("code") == 200) {
                            ToastUtils.showToast("申请" + (orderStatus == 1?"退款":(currentType == 0?"退货":"换货")) + "成功！");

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
    }
    /**
     * The pattern has to match the text of orderItemListBean.createTime, which the seven-day check
     * on confirm parses with it.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
    NumberFormat nf = NumberFormat.getNumberInstance();
    @Override
    protected void initList() {
        rvRefund.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rvRefund.getLayoutParams();
        params.height = DimenUtils.dp2px(MyApplication.getInstance(), 100);
        rvRefund.setLayoutParams(params);
        rvRefund.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemDecoration itemDecoration = new LinearDividerItemDecoration(LinearLayoutManager.VERTICAL, 1);
        rvRefund.addItemDecoration(itemDecoration);
        rvRefund.setHasFixedSize(true);
        rvRefund.setNestedScrollingEnabled(false);
        //给RecyclerView设置适配器
        goodsAp = new GoodsAdapter(R.layout.item_refund_goods);
        rvRefund.setAdapter(goodsAp);
        ArrayList<OrderListBean.ListBean.OrderItemListBean> items = new ArrayList<>();
        items.add(orderItemListBean);
        goodsAp.setNewData(items);
    }

    /**
     * Binds the item's picture, name, price, quantity, attribute values and promotion name into
     * item_refund_goods.
     */
    class GoodsAdapter extends BaseQuickAdapter<OrderListBean.ListBean.OrderItemListBean, BaseViewHolder> {
        public GoodsAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListBean.ListBean.OrderItemListBean item) {
            GlideImageUtils.display(RefundApplyActivity.this, item.productPic, helper.getView(R.id.iv_refund));
            helper.setText(R.id.tv_title, item.productName);
            helper.setText(R.id.tv_price, "￥ " + (item.productPrice));
            helper.setText(R.id.tv_count, "x" + (item.productQuantity));
            // productAttr holds a JSON array of objects, and their "value" fields are joined with
            // commas and the trailing comma removed. For example, [{"value":"Red"},{"value":"XL"}]
            // becomes "Red,XL". If parsing gives null, the label is cleared and hidden.
            JSONArray productAttr = JSONArray.parseArray(item.productAttr);
            if (productAttr != null){
                StringBuilder values = new StringBuilder();
                for (int i = 0;i<productAttr.size();i++){
                    JSONObject js = productAttr.getJSONObject(i);
                    values.append(js.get("value"))
                            .append(",");
                }
                if (values.length() > 0) {
                    values.deleteCharAt(values.length() - 1);
                }
                helper.setText(R.id.tv_cate, values.toString());
                helper.setVisible(R.id.tv_cate, true);
            }else{
                helper.setText(R.id.tv_cate, "");
                helper.setVisible(R.id.tv_cate, false);
            }

            helper.setText(R.id.tv_jifen, item.promotionName);

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
