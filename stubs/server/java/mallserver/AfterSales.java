// Stand-in for the mall's server (not the real service): after-sales applications (return type 1,
// refund type 2, exchange type 3) attached to order items, the return parcel, and invoices
// attached to completed orders.
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static mallserver.MallServer.notFound;
import static mallserver.MallServer.refuse;

final class AfterSales {
    private AfterSales() {
    }

    static void register(MallServer s) {
        s.route("/returnApply/listReturn", true, r -> list(r, 1));
        s.route("/returnApply/listRefund", true, r -> list(r, 2));
        s.route("/returnApply/listExchange", true, r -> list(r, 3));
        s.route("/returnApply/applyReturn", true, r -> apply(r, 1));
        s.route("/returnApply/applyRefund", true, r -> apply(r, 2));
        s.route("/returnApply/applyExchange", true, r -> apply(r, 3));
        s.route("/returnApply/delivery", true, AfterSales::delivery);
        s.prefix("/returnApply/", true, AfterSales::detail);
        s.route("/invoice/add", true, AfterSales::addInvoice);
        s.route("/invoice/getLast", true, r -> {
            int type = r.intv("invoiceType", 0);
            for (int i = r.st.invoices.size() - 1; i >= 0; i--) {
                JSONObject inv = r.st.invoices.get(i);
                if (inv.getIntValue("memberId") == r.memberId() && (type == 0 || inv.getIntValue("type") == type)) return inv;
            }
            throw notFound("暂无开票记录");
        });
        s.prefix("/invoice/", true, r -> {
            for (JSONObject inv : r.st.invoices) {
                if (inv.getIntValue("id") == r.restId() && inv.getIntValue("memberId") == r.memberId()) return inv;
            }
            throw notFound("发票不存在");
        });
    }

    /** Still being handled: returns and refunds until done or refused, exchanges also while re-shipped. */
    static boolean isOpen(JSONObject a) {
        int status = a.getIntValue("status");
        return status == 0 || status == 1 || (a.getIntValue("type") == 3 && (status == 4 || status == 5));
    }

    static JSONObject applyView(Store st, JSONObject a) {
        return a.clone();
    }

    /** A new application on one order item, with the amounts it concerns. */
    private static JSONObject make(Store st, JSONObject member, JSONObject order, JSONObject item, int type,
                                   String reason, String proofPics, int quantity, String createTime) {
        double itemsPaid = 0;
        for (Object i : order.getJSONArray("orderItemList")) itemsPaid += ((JSONObject) i).getDoubleValue("realAmount");
        double paid = item.getDoubleValue("realAmount");
        double voucher = itemsPaid <= 0 ? 0 : Store.m(order.getDoubleValue("voucherAmount") * paid / itemsPaid);
        JSONObject a = new JSONObject(true);
        int id = st.nextId();
        a.put("id", id);
        a.put("orderId", order.getIntValue("id"));
        a.put("orderItemId", item.getIntValue("id"));
        a.put("orderSn", order.getString("orderSn"));
        a.put("type", type);
        a.put("status", 0);
        a.put("reason", reason);
        a.put("proofPics", proofPics == null ? "" : proofPics);
        a.put("productCount", quantity);
        a.put("orderItemPay", paid);
        a.put("payAmount", paid);
        a.put("returnAmount", type == 3 ? 0 : Store.m(paid - voucher));
        a.put("returnVoucher", type == 3 ? 0 : voucher);
        a.put("returnFreight", 0);
        a.put("returnIntegration", 0);
        a.put("recoverCredit", 0);
        a.put("reduceIntegration", type != 3 && order.getIntValue("status") == 3 ? item.getIntValue("giftIntegration") : 0);
        a.put("memberUsername", member.getString("username"));
        a.put("returnName", order.getString("receiverName"));
        a.put("returnPhone", order.getString("receiverPhone"));
        a.put("returnCode", "R" + createTime.substring(0, 10).replace("-", "") + id);
        a.put("exchangeOrderId", 0);
        a.put("companyAddressId", st.seed.getJSONObject("companyAddress").getIntValue("id"));
        a.put("createTime", createTime);
        a.put("updateTime", createTime);
        st.applies.add(a);
        return a;
    }

    /** Checks that an item may get a new application of this type. */
    private static void check(Store st, JSONObject order, JSONObject item, int type) {
        if (item == null) throw notFound("订单商品不存在");
        if (order.getIntValue("payType") == 5 || item.getIntValue("allowReturn") != 1) throw refuse("该商品不支持售后");
        int status = order.getIntValue("status");
        if (type == 2 ? status != 1 : status != 2 && status != 3) {
            throw refuse(type == 2 ? "只有待发货的订单可以申请退款" : "订单发货后才能申请退货或换货");
        }
        for (JSONObject a : st.appliesOf(order)) {
            if (a.getIntValue("orderItemId") != item.getIntValue("id")) continue;
            if (isOpen(a)) throw refuse("该商品已有售后申请在处理中");
            if (a.getIntValue("status") == 2 && a.getIntValue("type") != 3) throw refuse("该商品已退款");
        }
    }

    /** Return and refund take orderItemIds (one or a comma list); exchange takes orderItemId and quantity. */
    private static Object apply(MallServer.Req r, int type) {
        JSONObject order = r.st.orderBySn(r.need("orderSn", "订单编号不能为空"));
        r.st.ownOrder(r.member, order);
        String reason = r.need("reason", "请填写退款/退货/换货的理由！");
        List<Integer> ids = r.ids(type == 3 ? r.p.get("orderItemId") : r.p.get("orderItemIds"));
        if (ids.isEmpty()) throw refuse("请选择售后商品");
        List<JSONObject> items = new ArrayList<>();
        for (int id : ids) {
            JSONObject item = r.st.orderItem(order, id);
            check(r.st, order, item, type);
            items.add(item);
        }
        List<JSONObject> made = new ArrayList<>();
        for (JSONObject item : items) {
            int quantity = item.getIntValue("productQuantity");
            if (type == 3) {
                quantity = r.intv("quantity", 1);
                if (quantity < 1 || quantity > item.getIntValue("productQuantity")) throw refuse("换货数量不正确");
                String code = r.str("productSkuCode");
                JSONObject sku = code == null ? null : r.st.skuByCode(code);
                if (code != null && (sku == null || sku.getIntValue("productId") != item.getIntValue("productId"))) throw refuse("换货规格不存在");
            }
            JSONObject a = make(r.st, r.member, order, item, type, reason, r.str("proofPics"), quantity, Store.now());
            if (type == 3) a.put("productSkuCode", r.str("productSkuCode") != null ? r.str("productSkuCode") : item.getString("productSkuCode"));
            made.add(a);
        }
        return made;
    }

    /** The return parcel of an allowed return or exchange. */
    private static Object delivery(MallServer.Req r) {
        int id = r.intv("returnId", 0);
        for (JSONObject a : r.st.applies) {
            if (a.getIntValue("id") != id) continue;
            r.st.ownOrder(r.member, r.st.order(a.getIntValue("orderId")));
            if (a.getIntValue("type") == 2 || a.getIntValue("status") != 1) throw refuse("当前状态不能填写退货快递");
            if (a.getString("deliverySn") != null) throw refuse("已填写退货快递");
            a.put("deliveryCompany", r.need("deliveryCompany", "请选择快递公司"));
            a.put("deliverySn", r.need("deliverySn", "请填写快递单号"));
            a.put("deliveryTime", Store.now());
            a.put("updateTime", Store.now());
            return applyView(r.st, a);
        }
        throw notFound("售后申请不存在");
    }

    /** Orders with an application of the type, each with all its applications. */
    private static Object list(MallServer.Req r, int type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : r.st.ordersOf(r.member)) {
            boolean has = false;
            for (JSONObject a : r.st.appliesOf(o)) has |= a.getIntValue("type") == type;
            if (has) out.add(Orders.view(r.st, o));
        }
        return Store.page(out, r.intv("pageNum", 1), r.intv("pageSize", 20));
    }

    /** /returnApply/{orderSn}: every application on the order, with the order and the return address. */
    private static Object detail(MallServer.Req r) {
        String sn = r.str("orderSn") != null ? r.str("orderSn") : r.rest;
        JSONObject order = r.st.orderBySn(sn);
        r.st.ownOrder(r.member, order);
        JSONArray out = new JSONArray();
        for (JSONObject a : r.st.appliesOf(order)) {
            JSONObject d = applyView(r.st, a);
            d.put("orderDetail", Orders.view(r.st, order));
            d.put("companyAddress", r.st.seed.getJSONObject("companyAddress"));
            JSONObject exchange = r.st.order(a.getIntValue("exchangeOrderId"));
            if (exchange != null) d.put("exchangeOrderDetail", Orders.view(r.st, exchange));
            out.add(d);
        }
        return out;
    }

    /** The amount an order can be invoiced for: paid, less completed returns and refunds. */
    private static double invoiceable(Store st, JSONObject order) {
        double amount = order.getDoubleValue("payAmount");
        for (JSONObject a : st.appliesOf(order)) {
            if (a.getIntValue("type") != 3 && a.getIntValue("status") == 2) amount -= a.getDoubleValue("returnAmount");
        }
        return Store.m(amount);
    }

    private static JSONObject invoice(Store st, JSONObject member, List<JSONObject> orders, JSONObject form, String createTime) {
        int type = form.getIntValue("type");
        if (type < 1 || type > 3) throw refuse("发票类型不正确");
        String[] needed = type == 1 ? new String[]{"email"} : type == 2 ? new String[]{"invoiceTitle", "taxpayerId", "email"}
                : new String[]{"invoiceTitle", "taxpayerId", "telphone", "bankName", "bankAccount", "recipient", "recipientPhone"};
        for (String k : needed) {
            if (form.getString(k) == null || form.getString(k).trim().isEmpty()) throw refuse("请填写发票信息：" + k);
        }
        double amount = 0;
        List<String> ids = new ArrayList<>();
        for (JSONObject o : orders) {
            if (o.getIntValue("status") != 3 || o.getIntValue("payType") == 5) throw refuse("订单" + o.getString("orderSn") + "不能开票");
            if (o.getIntValue("invoiceId") != 0) throw refuse("订单" + o.getString("orderSn") + "已申请开票");
            amount += invoiceable(st, o);
            ids.add(o.getString("id"));
        }
        if (type == 3 && amount < 10000) throw refuse("专用发票开票金额不得低于10000元！");
        JSONObject inv = new JSONObject(true);
        inv.put("id", form.getIntValue("id") != 0 ? form.getIntValue("id") : st.nextId());
        inv.put("memberId", member.getIntValue("id"));
        inv.put("orderIds", String.join(",", ids));
        inv.put("type", type);
        inv.put("invoiceTitle", type == 1 ? "个人" : form.getString("invoiceTitle"));
        inv.put("invoiceAmount", Store.m(amount));
        for (String k : new String[]{"taxpayerId", "email", "companyAddress", "telphone", "bankName", "bankAccount", "recipient",
                "recipientPhone", "province", "city", "region", "detailAddress"}) inv.put(k, form.getString(k));
        inv.put("status", 0);
        inv.put("modify", false);
        inv.put("createTime", createTime);
        for (JSONObject o : orders) o.put("invoiceId", inv.getIntValue("id"));
        st.invoices.add(inv);
        return inv;
    }

    /** {orderId, orderInvoice{type, ..., orderIds: merged order ids}}. */
    private static Object addInvoice(MallServer.Req r) {
        JSONObject form = r.p.getJSONObject("orderInvoice");
        if (form == null) throw refuse("请填写发票信息");
        form.remove("id");
        List<JSONObject> orders = new ArrayList<>();
        orders.add(r.st.ownOrder(r.member, r.st.order(r.intv("orderId", 0))));
        for (int id : r.ids(form.getString("orderIds"))) {
            JSONObject o = r.st.ownOrder(r.member, r.st.order(id));
            if (!orders.contains(o)) orders.add(o);
        }
        return invoice(r.st, r.member, orders, form, Store.now());
    }

    static void seed(Store st) {
        for (Object x : st.seed.getJSONArray("returnApplies")) {
            JSONObject s = (JSONObject) x;
            JSONObject order = st.order(s.getIntValue("orderId"));
            JSONObject item = null;
            for (Object i : order.getJSONArray("orderItemList")) {
                if (((JSONObject) i).getIntValue("productSkuId") == s.getIntValue("sku")) item = (JSONObject) i;
            }
            int quantity = s.containsKey("quantity") ? s.getIntValue("quantity") : item.getIntValue("productQuantity");
            JSONObject a = make(st, st.member(order.getIntValue("memberId")), order, item, s.getIntValue("type"),
                    s.getString("reason"), "", quantity, Store.ago(s.getDoubleValue("hoursAgo")));
            a.put("status", s.getIntValue("status"));
            a.put("exchangeOrderId", s.getIntValue("exchangeOrderId"));
            if (s.getIntValue("status") != 0) {
                a.put("handleNote", s.getString("handleNote"));
                a.put("handleMan", "售后部");
                a.put("handleTime", Store.ago(s.getDoubleValue("hoursAgo") - 1));
                a.put("updateTime", a.getString("handleTime"));
            }
        }
        for (Object x : st.seed.getJSONArray("invoices")) {
            JSONObject s = ((JSONObject) x).clone();
            JSONObject order = st.order(s.getIntValue("orderId"));
            List<JSONObject> orders = new ArrayList<>();
            orders.add(order);
            invoice(st, st.member(order.getIntValue("memberId")), orders, s, Store.ago(s.getDoubleValue("hoursAgo")));
        }
    }
}
