// Stand-in for the mall's server (not the real service): paying an order by bank transfer with
// voucher images, and plain stand-ins for the payment gateway (an order string; the order stays
// unpaid) and for parcel tracking (the shipped order's own trail).
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import static mallserver.MallServer.refuse;

final class Payments {
    private Payments() {
    }

    static void register(MallServer s) {
        s.route("/order/aliAppPay", true, Payments::aliAppPay);
        s.route("/order/payOrder", true, Payments::payOrder);
        s.route("/kuaidi100/query", true, Payments::tracking);
    }

    private static JSONObject unpaid(MallServer.Req r) {
        JSONObject o = r.st.orderBySn(r.need("orderSn", "订单编号不能为空"));
        r.st.ownOrder(r.member, o);
        if (o.getIntValue("status") != 0) throw refuse("订单不是待付款状态");
        return o;
    }

    /** Payment gateway stand-in: a signed order string for the app's SDK; the order stays unpaid. */
    private static Object aliAppPay(MallServer.Req r) throws Exception {
        JSONObject o = unpaid(r);
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", o.getString("orderSn"));
        biz.put("total_amount", String.format("%.2f", o.getDoubleValue("payAmount")));
        biz.put("subject", "订单" + o.getString("orderSn"));
        String content = "app_id=stand-in&biz_content=" + URLEncoder.encode(JSON.toJSONString(biz), StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + URLEncoder.encode(Store.now(), StandardCharsets.UTF_8) + "&version=1.0";
        // Unlike the real gateway, the sign here is only a keyless hex SHA-256 digest of the
        // string. For the gateway, sign_type=RSA2 means an RSA signature with SHA-256, made with
        // the merchant's private key and Base64-encoded.
        byte[] sign = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
        return content + "&sign=" + HexFormat.of().formatHex(sign);
    }

    /** A bank transfer with voucher images: recorded for the merchant's review (confirm 0). */
    private static Object payOrder(MallServer.Req r) {
        JSONObject o = unpaid(r);
        if (Orders.reviewPending(o)) throw refuse("已有付款凭证在审核中");
        JSONObject voucher = r.p.getJSONObject("payVoucher");
        double amount = voucher == null ? 0 : voucher.getDoubleValue("commitAmount");
        List<String> urls = new ArrayList<>();
        JSONArray list = r.p.getJSONArray("payVoucherList");
        if (list != null) for (Object v : list) urls.add(((JSONObject) v).getString("payVoucher"));
        if (urls.isEmpty() && voucher != null && voucher.getString("payVoucher") != null) urls.add(voucher.getString("payVoucher"));
        if (urls.isEmpty()) throw refuse("请上传转账凭证");
        double confirmed = 0;
        for (Object v : o.getJSONArray("payVoucherList")) {
            if (((JSONObject) v).getIntValue("confirm") == 1) confirmed += ((JSONObject) v).getDoubleValue("confirmAmount");
        }
        if (amount <= 0) throw refuse("付款金额需要大于0");
        if (amount > Store.m(o.getDoubleValue("payAmount") - confirmed)) throw refuse("付款金额大于待付金额");
        JSONObject record = new JSONObject(true);
        record.put("id", r.st.nextId());
        record.put("orderId", o.getIntValue("id"));
        record.put("orderSn", o.getString("orderSn"));
        record.put("memberId", r.memberId());
        record.put("memberPhone", r.member.getString("phone"));
        record.put("commitAmount", Store.m(amount));
        record.put("confirm", 0);
        record.put("confirmAmount", 0);
        record.put("payVoucher", String.join(",", urls));
        record.put("createTime", Store.now());
        o.getJSONArray("payVoucherList").add(record);
        o.put("payType", 3);
        o.put("modifyTime", Store.now());
        return null;
    }

    /** Parcel tracking stand-in: the trail of the member's order shipped under that number. */
    private static Object tracking(MallServer.Req r) {
        String num = r.need("num", "快递单号不能为空");
        for (JSONObject o : r.st.ordersOf(r.member)) {
            if (!num.equals(o.getString("deliverySn")) || o.getJSONArray("trail") == null) continue;
            boolean signed = o.getIntValue("status") == 3;
            JSONArray steps = new JSONArray();
            for (Object t : o.getJSONArray("trail")) {
                JSONObject step = ((JSONObject) t).clone();
                step.put("ftime", step.getString("time"));
                steps.add(step);
            }
            JSONObject data = new JSONObject(true);
            data.put("com", o.getString("deliveryCompany"));
            data.put("nu", num);
            data.put("state", signed ? "3" : "0");
            data.put("ischeck", signed ? "1" : "0");
            data.put("status", "200");
            data.put("message", "ok");
            data.put("condition", "F00");
            data.put("data", steps);
            return data;
        }
        JSONObject none = new JSONObject(true);
        none.put("returnCode", "500");
        none.put("message", "查询无结果，请隔段时间再查");
        return none;
    }
}
