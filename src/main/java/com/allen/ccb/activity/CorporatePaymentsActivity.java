/*
 * Lets the user pay an order by offline bank transfer. The user enters an amount, which is checked
 * against what is still due, and picks up to four voucher images, which are uploaded before the
 * payment is posted with the returned image URLs. initView takes an OrderPayBean or an
 * OrderListBean.ListBean out of Session and finishes the screen if neither is there. The confirm
 * button validates the input, opens a progress dialog and calls postFile, whose success callback
 * calls payOrder. Images are chosen through a permission request, PictureSelector and
 * onActivityResult, which puts the selection into the grid adapter.
 */
package com.allen.ccb.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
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
import com.allen.ccb.bean.OrderPayBean;
import com.allen.ccb.utils.FullyGridLayoutManager;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByPost;

public class CorporatePaymentsActivity extends BaseActivity {
    private OrderPayBean orderPayBean;//待支付订单的时候传入的orderPayBean
    private OrderListBean.ListBean orderBean;//申请线下支付

    EditText et_pay;
    RecyclerView rv_main;
    GridImageAdapter gridImageAdapter;
    /**
     * maxImgCount feeds both the adapter's setSelectMax and the picker's maxSelectNum, so the grid
     * and the gallery share one limit of four.
     */
    int maxImgCount = 4;
    /**
     * Request code handed to forResult in showAlbum and matched again in onActivityResult.
     */
    public static final int CHOOSE_ALBUM = 0x1021;
    TextView tv_price;
    // The amounts of the vouchers the merchant has confirmed, summed in initView.
    double confirmedAmount;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_corporate_payments;
    }

    @Override
    protected void initView() {
        // Each Session key is read and then removed, so the bean is taken only once. When both are
        // present, orderPayBean wins for the price shown and for the orderSn sent in payOrder.
        if (Session.getSession().get("orderPayBean") != null) {
            orderPayBean = (OrderPayBean) Session.getSession().get("orderPayBean");
            Session.getSession().remove("orderPayBean");
        }

        if (Session.getSession().get("orderBean") != null) {
            orderBean = (OrderListBean.ListBean) Session.getSession().get("orderBean");
            Session.getSession().remove("orderBean");
        }

        if (orderPayBean == null && orderBean == null) {
            ToastUtils.showToast("数据错误，请重新进入！");
            finish();
            return;
        }

        findViewById(R.id.searchBack).setOnClickListener(v -> finish());

        findViewById(R.id.btn_confirm).setOnClickListener(v -> {

            // The checks run in this order: at least one image, a non-blank amount, a parseable
            // amount, an amount above zero, and an amount no greater than what is due. The first
            // one that fails shows a toast and stops.
            if (gridImageAdapter.getData().isEmpty()) {
                ToastUtils.showToast("请上传转账凭证！");
                return;
            }

            if (et_pay.getText().toString().trim().length() == 0) {
                ToastUtils.showToast("请填写付款金额！");
                return;
            }
            double commitAmount;
            try {
                // The key listener lets "." through as often as typed, so text like "1.2.3" or a
                // lone "." reaches this parse and takes the NumberFormatException branch.
                commitAmount = Double.parseDouble(et_pay.getText().toString().trim());
            } catch (NumberFormatException e) {
                ToastUtils.showToast("请填写付款金额！");
                return;
            }
            if (commitAmount <= 0) {
                ToastUtils.showToast("付款金额需要大于0！");
                return;
            }
            // When both beans are set, orderBean gives the cap: its payAmount less the confirmed
            // vouchers, rounded to cents, the figure shown in tv_price.
            double payAmount = orderBean != null ? formatDouble(orderBean.payAmount - confirmedAmount) : orderPayBean.order.payAmount;
            // Example: orderBean.payAmount 100.0 with 30.456 already confirmed leaves 69.544,
            // which formatDouble rounds to 69.54. An entry of 69.55 is then rejected and 69.54 is
            // accepted.
            if (commitAmount > payAmount) {
                ToastUtils.showToast("付款金额大于待付金额！");
                return;
            }
            // The dialog is dismissed in postFile's callbacks or in payOrder's.
            showProgressDialog("请稍候....");

            postFile();
        });

        // Only vouchers with confirm == 1 are added. A null or empty payVoucherList leaves
        // confirmedAmount at 0, so the full payAmount is due.
        if (orderBean != null && orderBean.payVoucherList != null && !orderBean.payVoucherList.isEmpty()) {
            for (OrderListBean.ListBean.PayVoucherListBean payVoucher : orderBean.payVoucherList) {
                if (payVoucher.confirm == 1) {
                    confirmedAmount += payVoucher.confirmAmount;
                }
            }
        }

        tv_price = findViewById(R.id.tv_price);
        if (orderPayBean != null) {
            // This branch prints the raw double, so 12.5 shows as "12.5". The other branch goes
            // through formatDouble6 and always shows two decimals, for example 69.544 becomes
            // "69.54".
            tv_price.setText(orderPayBean.order.payAmount + "");
        } else {
            tv_price.setText(formatDouble6(orderBean.payAmount - confirmedAmount) + "");
        }
        et_pay = findViewById(R.id.et_pay);
        //限制只输入数字和小数点
        et_pay.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

        rv_main = findViewById(R.id.rv_main);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rv_main.setLayoutManager(manager);
        //设置图片九宫格间隔
        rv_main.addItemDecoration(new GridSpacingItemDecoration(4,
                ScreenUtils.dip2px(this, 8), false));
        // The adapter's add callback asks for storage, phone-state and camera permissions. The
        // picker opens only when the emitted Boolean is true; null or false shows the "拒绝" toast.
        gridImageAdapter = new GridImageAdapter(this, () -> {
            RxPermissions rxPermissions = new RxPermissions(CorporatePaymentsActivity.this);
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA
            )
                    .subscribe(granted -> {
                        if (granted != null && granted) {
                            showAlbum();
                        } else {
                            Toast.makeText(CorporatePaymentsActivity.this, "拒绝", Toast.LENGTH_SHORT).show();
                        }
                    });
        });
        gridImageAdapter.setSelectMax(maxImgCount);
        rv_main.setAdapter(gridImageAdapter);
        // A tap passes the whole current selection and the tapped index to the preview screen. The
        // list is cast to Serializable so it can ride in the Intent extra.
        gridImageAdapter.setOnItemClickListener((v, position) -> {
            if (gridImageAdapter.getData().size() > 0) {
                Intent intent = new Intent(CorporatePaymentsActivity.this, PictureExternalPreviewActivity.class);
                intent.putExtra("previewSelectList", (Serializable) gridImageAdapter.getData());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    /***
     * 保留2位四舍五入
     *
     * @param d
     * @return
     */
    public static double formatDouble(double d) {
        // 四舍五入
        double bg = Math.round(d * 100) / 100.00;
        System.out.println("round:" + bg);
        System.out.println("round2:" + (bg + (1 / 10.00)));
        // bg is d rounded to cents by Math.round(d * 100) / 100, for example 69.544 → 6954.4 →
        // 6954 → 69.54. The confirm check compares the entered amount against this value.
        return bg;
    }

    /**
     * double转两位小数向上取整
     */
    public static String formatDouble2(double d){
        // new BigDecimal(d) starts from the exact binary value, and UP moves any leftover fraction
        // away from zero: 1.231 becomes 1.24. The result goes back through a double, so 1.20
        // prints as "1.2".
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.UP); // 保留2位小数，UP表示向上取整
        d = bigDecimal.doubleValue();

        return d + "";
    }

    /**
     * double 转最多两位小数，带千分位分隔，向上取整。
     */
    public static String formatDouble3(double d){
        // Formatting follows the default locale's grouping and decimal signs, and up to two
        // decimals are kept with UP rounding. In an English locale 12345.671 gives "12,345.68" and
        // 5.0 gives "5".
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.UP);
        return nf.format(d);
    }

    /**
     * 格式化成double类型保留2位小数
     */
    public static double formatDouble4(double d){
        // "#.00" prints no leading zero, so 0.5 becomes ".50", which Double.valueOf reads back as
        // 0.5. DecimalFormat's default rounding is half-even.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        return Double.valueOf(decimalFormat.format(d));
    }

    /**
     * 格式化成字符串保留2位小数
     */
    public static String formatDouble5(double d) {
        // Uses the default locale and always pads to two places: 3.14159 gives "3.14" and 2 gives
        // "2.00".
        return String.format("%.2f", d);
    }

    /**
     * format保留两位小数
     */
    public static String formatDouble6(double d){
        // "0.00" keeps the leading zero and pads to two places, so 0.5 gives "0.50". initView uses
        // this for tv_price.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(d);

    }

    /**
     * selectionMedia passes in the images already chosen, so the picker opens with them ticked.
     * The result then replaces the adapter's list rather than adding to it.
     */
    private void showAlbum() {
        // 进入相册
        PictureSelector.create(CorporatePaymentsActivity.this)
                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxImgCount)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .selectionMedia(gridImageAdapter.getData())// 传入已选图片
                .forResult(CHOOSE_ALBUM);//结果回调onActivityResult code
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initList() {

    }

    /**
     * 支付
     *
     * @param imgUrls
     */
    public void payOrder(JSONArray imgUrls) {
        // Builds a JSON body with payType 3, a null memberReceiveAddressId, the orderSn and a
        // payVoucher object. That object holds the amount re-read from et_pay and the image URLs
        // joined by commas. The same URLs are also sent one per object in payVoucherList.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // Authorization is added only when both head and token are non-empty, in the form "head
        // token".
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("payType", 3);
        params.put("memberReceiveAddressId", null);
        params.put("orderSn", orderPayBean != null ? orderPayBean.order.orderSn : orderBean.orderSn);
        HashMap<String, Object> payVoucher = new HashMap<>();
        payVoucher.put("commitAmount", Double.parseDouble(et_pay.getText().toString().trim()));

        StringBuilder str = new StringBuilder();//定义变长字符串
        // Example: two uploads with URLs a and b give the string "a,b" and the list
        // [{payVoucher:a},{payVoucher:b}].
        for (int i = 0; i < imgUrls.size(); i++) {
            str.append(imgUrls.getJSONObject(i).getString("url") + ",");
        }

        // Removes the trailing comma. The length check keeps an empty imgUrls from deleting at
        // index -1.
        if (str.length() > 0) {
            str.deleteCharAt(str.length() - 1);
        }

        payVoucher.put("payVoucher", str.toString());
        params.put("payVoucher", payVoucher);

        JSONArray array = new JSONArray();

        for (int i = 0; i < imgUrls.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("payVoucher", imgUrls.getJSONObject(i).getString("url"));
            array.add(object);
        }
        params.put("payVoucherList", array);

        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext, MyApplication.getServerAddress() + "/order/payOrder", params, headers, response -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(response));
            // On code 200 the screen reports RESULT_OK to the activity that started it and closes.
            // Any other code shows the server's message and keeps the form open.
            if (response.getInteger("code") == 200) {
                ToastUtils.showToast("支付成功！");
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

    // 转账凭证
    public void postFile() {
        // Unlike payOrder, no JSON Content-Type is set, because this request carries files under
        // the key "files".
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }

        HashMap<String, Object> params = new HashMap<>();
        List<File> files = new ArrayList<>();
        // Each file is built from the LocalMedia's original getPath, not its compressed or cropped
        // path.
        for (int i = 0; i < gridImageAdapter.getData().size(); i++) {
            files.add(new File(gridImageAdapter.getData().get(i).getPath()));
        }
        VolleyByPost.requestByPostFilesAddHeaders(this, MyApplication.getServerAddress() + "/minio/uploads", headers, response -> {
            LogTool.error(JSON.toJSONString(response));
            JSONObject result = JSON.parseObject(response.toString());
            // On code 200 the "data" array goes to payOrder, which reads a "url" from each entry.
            // The dialog stays open until payOrder's own callbacks close it.
            if (result.getInteger("code") == 200) {
                payOrder(result.getJSONArray("data"));
            } else {
                dismissProgressDialog();
                ToastUtils.showToast(result.getString("message"));
            }

        }, error -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            // networkResponse can be null, for example on a timeout or with no connection. The
            // catch absorbs that, so the toast below still shows.
            try {
                byte[] htmlBodyBytes = error.networkResponse.data;
                LogTool.error(new String(htmlBodyBytes));
            } catch (Exception e) {
                e.printStackTrace();
            }

            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        }, "files", files);
    }

    /**
     * Hashes the string's default-charset bytes with MD5 and turns each signed byte into 0–255 and
     * then two lowercase hex digits: -1 → 255 → "ff", 10 → "0a". The 32-character hex string is
     * cut to its middle 16, indices 8 to 23. If MD5 is unavailable the method returns "".
     */
    public static String MD5(String sourceStr) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceStr.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            // 取32位结果中间的16位
            result = buf.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CHOOSE_ALBUM result with RESULT_OK changes the grid. A cancelled pick leaves the
        // earlier selection as it was.
        if (requestCode == CHOOSE_ALBUM) {
            if (resultCode == RESULT_OK) { // 图片选择回调
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    LogTool.error("是否压缩:" + media.isCompressed());
                    LogTool.error("压缩:" + media.getCompressPath());
                    LogTool.error("原图:" + media.getPath());
                    LogTool.error("是否裁剪:" + media.isCut());
                    LogTool.error("裁剪:" + media.getCutPath());
                    LogTool.error("宽高: " + media.getWidth() + "x" + media.getHeight());
                }
                // setList swaps in the picker's full selection, and notifyDataSetChanged redraws
                // the grid with it.
                gridImageAdapter.setList(selectList);
                gridImageAdapter.notifyDataSetChanged();
            }
        }
    }
}
