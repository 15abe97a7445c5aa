/*
 * Loads one product by id and lets the buyer pick a SKU and a quantity, then either adds them to
 * the cart or hands them to the order screen. getGoodDetail fills goodDetailBean, and showGood
 * draws the page and picks the first SKU in stock in advance. The SKU dialog is built once, on its
 * first open, and then reused; its list callback and buttons update the shared sku field and the
 * quantity text. submit checks that choice against the minimum and the stock, then follows isBuy.
 * Both requests send the login from MyApplication through headers().
 */
package com.allen.ccb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.allen.ccb.Constants;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.GoodDetailBean;
import com.allen.ccb.databinding.DialogProductSkuBinding;
import com.allen.ccb.utils.AddToCartAnimation;
import com.allen.ccb.utils.GlideImageUtils;
import com.allen.ccb.utils.LogTool;
import com.allen.ccb.utils.Session;
import com.allen.ccb.view.TextViewHtml;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.ToastUtils;
import www.ccb.com.common.volley.VolleyByGet;
import www.ccb.com.common.volley.VolleyByPost;

/**
 * 商品详情
 * The product comes from Session "productId". Its SKU and quantity are chosen in a bottom dialog,
 * then added to the cart or handed to OrderCreateSkuActivity.
 */
public class GoodsInfoActivity extends BaseActivity {

    /**
     * A second copy of the product image, visible only while the add-to-cart animation runs.
     */
    private ImageView iv_pic;
    private ImageView iv_anim;
    private TextView tv_price;
    private TextView tv_name;
    private TextView tv_subtitle;
    private TextViewHtml tv_detail;
    private TextView tv_cart;
    /**
     * Fixed in initView; appended to the detail request URL.
     */
    private int productId;
    private GoodDetailBean goodDetailBean;
    /**
     * The chosen SKU, shared by the dialog, submit and addCart; null until showGood finds one in
     * stock or the user picks one.
     */
    private GoodDetailBean.SkuStockListBean sku;
    /**
     * Null until the first showSkuDialog call; after that the same dialog and binding are reused.
     */
    private Dialog skuDialog;
    private DialogProductSkuBinding skuBinding;
    // true when the dialog was opened by 立即购买, false by 加入购物车
    private boolean isBuy;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_goods_info;
    }

    @Override
    protected void initView() {
        UpTitle("商品详情");
        // The caller must put an Integer under productId, since the cast unboxes it and a missing
        // entry cannot be unboxed; removing it at once keeps a later screen from reading a stale
        // id.
        productId = (int) Session.getSession().get("productId");
        Session.getSession().remove("productId");
        iv_pic = findViewById(R.id.iv_pic);
        iv_anim = findViewById(R.id.iv_anim);
        tv_price = findViewById(R.id.tv_price);
        tv_name = findViewById(R.id.tv_name);
        tv_subtitle = findViewById(R.id.tv_subtitle);
        tv_detail = findViewById(R.id.tv_detail);
        tv_cart = findViewById(R.id.tv_cart);
    }

    @Override
    protected void initData() {
        getGoodDetail();
    }

    @Override
    protected void initList() {
        findViewById(R.id.tv_add_cart).setOnClickListener(v -> showSkuDialog(false));
        findViewById(R.id.tv_buy).setOnClickListener(v -> showSkuDialog(true));
        // MainActivity switches to the cart tab on SHOP.
        tv_cart.setOnClickListener(v -> {
            EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.SHOP));
            finish();
        });
    }

    /**
     * Content-Type is always sent; Authorization only when both head and token are non-empty,
     * joined by one space, e.g. head "Bearer" and token "abc" give "Bearer abc".
     */
    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (!TextUtils.isEmpty(MyApplication.getInstance().head) && !TextUtils.isEmpty(MyApplication.getInstance().token)) {
            headers.put("Authorization", MyApplication.getInstance().head + " " + MyApplication.getInstance().token);
        }
        return headers;
    }

    /**
     * 商品详情
     */
    private void getGoodDetail() {
        showProgressDialog("请稍候....");
        // The id is appended directly to PRODUCT_DETAIL_URL, e.g. id 15 ends the URL with "15". A
        // code of 200 fills the page; any other code shows the server's message.
        VolleyByGet.requestByPostJSONObjectAddHeaders(mContext, MyApplication.getServerAddress() + Constants.PRODUCT_DETAIL_URL + productId, headers(), response -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                // Until this is set, showSkuDialog ignores taps on both buttons.
                goodDetailBean = JSON.toJavaObject(response.getJSONObject("data"), GoodDetailBean.class);
                showGood();
            } else {
                ToastUtils.showToast(response.getString("message"));
            }
        }, error -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(error));
            ToastUtils.showToast("网络异常，请检查网络连接情况！");
        });
    }

    private void showGood() {
        GoodDetailBean.ProductBean product = goodDetailBean.product;
        GlideImageUtils.display(mContext, product.pic, iv_pic);
        GlideImageUtils.display(mContext, product.pic, iv_anim);
        tv_price.setText(priceText(product.price));
        tv_name.setText(product.name);
        tv_subtitle.setText(product.subTitle);
        // The mobile HTML is preferred and the full HTML is the fallback; when both are empty the
        // detail view is left as it is.
        String html = TextUtils.isEmpty(product.detailMobileHtml) ? product.detailHtml : product.detailMobileHtml;
        if (!TextUtils.isEmpty(html)) {
            tv_detail.setHtmlText(html);
        }
        // The first SKU in stock is picked in advance.
        if (goodDetailBean.skuStockList != null) {
            for (GoodDetailBean.SkuStockListBean bean : goodDetailBean.skuStockList) {
                if (bean.stock > 0) {
                    sku = bean;
                    break;
                }
            }
        }
    }

    /**
     * Two decimals either way, e.g. 12.5 gives "12.50积分" for a points product (integrationBuy 1)
     * and "￥12.50" otherwise.
     */
    private String priceText(double price) {
        if (goodDetailBean.product.integrationBuy == 1) {
            return String.format("%.2f", price) + "积分";
        }
        return "￥" + String.format("%.2f", price);
    }

    /**
     * Never below 1: a minimumNum of 0 gives 1, a minimumNum of 3 gives 3.
     */
    private int minimum() {
        return Math.max(1, goodDetailBean.product.minimumNum);
    }

    /**
     * Empty or non-numeric text counts as 0, which submit then rejects as below the minimum.
     */
    private int quantity() {
        try {
            return Integer.parseInt(skuBinding.etSkuQuantityInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 规格数量选择
     */
    private void showSkuDialog(boolean buy) {
        if (goodDetailBean == null) {
            return;
        }
        // Set on every open, because the one reused dialog has a single submit button for both
        // actions.
        isBuy = buy;
        if (skuDialog == null) {
            skuBinding = DialogProductSkuBinding.inflate(getLayoutInflater());
            skuDialog = new Dialog(mContext, R.style.dialog);
            skuDialog.setContentView(skuBinding.getRoot());
            Window window = skuDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom);
            // The list, the preselected SKU, the listeners and the starting quantity are set up
            // only here, so a reopened dialog keeps the last choice and count.
            skuBinding.scrollSkuList.setSkuList(goodDetailBean.skuStockList);
            if (sku != null) {
                skuBinding.scrollSkuList.setSelectedSku(sku);
            }
            // showSku copes with a null selection by listing the attributes not yet chosen.
            skuBinding.scrollSkuList.setListener(selected -> {
                sku = selected;
                showSku();
            });
            skuBinding.etSkuQuantityInput.setText("" + minimum());
            skuBinding.ibSkuClose.setOnClickListener(v -> skuDialog.dismiss());
            skuBinding.btnSkuQuantityMinus.setOnClickListener(v -> {
                // The minus button stops at the minimum, e.g. with a minimum of 2 and the text "2"
                // nothing changes.
                if (quantity() > minimum()) {
                    skuBinding.etSkuQuantityInput.setText("" + (quantity() - 1));
                }
            });
            skuBinding.btnSkuQuantityPlus.setOnClickListener(v -> {
                // The plus button stops at the chosen SKU's stock, e.g. with stock 5 and the text
                // "5" nothing changes; with no SKU chosen it is unbounded and submit checks the
                // stock later. Empty text counts as 0, so plus writes "1".
                if (sku == null || quantity() < sku.stock) {
                    skuBinding.etSkuQuantityInput.setText("" + (quantity() + 1));
                }
            });
            skuBinding.btnSubmit.setOnClickListener(v -> submit());
            // Fills the header of the dialog for the SKU picked in advance, or the "请选择" prompt
            // when none is.
            showSku();
        }
        skuDialog.show();
    }

    private void showSku() {
        GoodDetailBean.ProductBean product = goodDetailBean.product;
        // The SKU's own picture when it has one, otherwise the product picture; the price below
        // falls back to the product in the same way.
        GlideImageUtils.display(mContext, sku != null && !TextUtils.isEmpty(sku.pic) ? sku.pic : product.pic, skuBinding.ivSkuLogo);
        skuBinding.tvSkuSellingPriceUnit.setText(product.integrationBuy == 1 ? "积分：" : "￥");
        skuBinding.tvSkuSellingPrice.setText(String.format("%.2f", sku != null ? sku.price : product.price));
        if (sku != null) {
            // spData is a JSON array of {key, value}; the values are shown.
            StringBuilder values = new StringBuilder();
            // E.g. [{"key":"颜色","value":"红"},{"key":"尺码","value":"L"}] gives "已选：红 L", the
            // trailing space trimmed. The loop ends at once when parsing yields null.
            JSONArray array = JSONArray.parseArray(sku.spData);
            for (int i = 0; array != null && i < array.size(); i++) {
                values.append(array.getJSONObject(i).getString("value")).append(" ");
            }
            skuBinding.tvSkuInfo.setText("已选：" + values.toString().trim());
            skuBinding.tvSkuQuantity.setText("库存" + sku.stock + "件");
        } else {
            skuBinding.tvSkuInfo.setText("请选择：" + TextUtils.join(" ", skuBinding.scrollSkuList.getUnselectedAttributes()));
            skuBinding.tvSkuQuantity.setText("");
        }
    }

    /**
     * Checks run in this order: a SKU is chosen, the count reaches the minimum, the count fits the
     * stock. E.g. with minimum 2 and stock 5, 1 is refused as too few, 6 as 库存不足, and 3 passes.
     */
    private void submit() {
        if (sku == null) {
            ToastUtils.showToast("请选择" + TextUtils.join(" ", skuBinding.scrollSkuList.getUnselectedAttributes()));
            return;
        }
        int quantity = quantity();
        if (quantity < minimum()) {
            ToastUtils.showToast("该商品最少购买" + minimum() + "件");
            return;
        }
        if (quantity > sku.stock) {
            ToastUtils.showToast("库存不足");
            return;
        }
        skuDialog.dismiss();
        if (isBuy) {
            // The order screen gets the product, the SKU and the count through Session under these
            // three keys.
            Session.getSession().put("goodDetailBean", goodDetailBean);
            Session.getSession().put("sku", sku);
            Session.getSession().put("quantity", quantity);
            startActivity(new Intent(mContext, OrderCreateSkuActivity.class));
        } else {
            addCart(quantity);
        }
    }

    /**
     * 加入购物车
     */
    private void addCart(int quantity) {
        showProgressDialog("请稍候....");
        // Every value is sent as a string; sku is non-null here because submit returns earlier
        // without one.
        Map<String, Object> map = new HashMap<>();
        map.put("productId", "" + goodDetailBean.product.id);
        map.put("productSkuId", "" + sku.id);
        map.put("productSkuCode", "" + sku.skuCode);
        map.put("quantity", "" + quantity);
        VolleyByPost.requestByPostJSONObjectAddHeaders(mContext, MyApplication.getServerAddress() + Constants.CART_ADD_URL, map, headers(), response -> {
            dismissProgressDialog();
            LogTool.error(JSON.toJSONString(response));
            if (response.getInteger("code") == 200) {
                ToastUtils.showToast("已加入购物车");
                // Listeners of CART_REFRESH reload the cart; the animation runs only after the
                // server accepts the item.
                EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.CART_REFRESH));
                startCartAnimation();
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
     * The product image flies from the bottom bar to the cart button.
     */
    private void startCartAnimation() {
        // Both positions are in window coordinates, so the flight goes from the hidden image copy
        // to the cart button.
        int[] start = new int[2];
        int[] end = new int[2];
        iv_anim.getLocationInWindow(start);
        tv_cart.getLocationInWindow(end);
        AddToCartAnimation animation = new AddToCartAnimation(start, end);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The copy hides again once it arrives, ready for the next add.
                iv_anim.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iv_anim.setVisibility(View.VISIBLE);
        iv_anim.startAnimation(animation);
    }
}
