// Stand-in for the mall's server (not the real service): order confirmation and creation with
// totals computed from prices, member-level prices, promotions, freight and vouchers; points
// orders; the order list, detail, counts and state changes.
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static mallserver.MallServer.notFound;
import static mallserver.MallServer.refuse;

final class Orders {
    private Orders() {
    }

    /** One line to buy: a SKU of a product, a quantity, and the cart line it came from (0: none). */
    private static final class Line {
        final JSONObject product;
        final JSONObject sku;
        final int quantity;
        final int cartId;

        Line(Store st, JSONObject sku, int quantity, int cartId) {
            this.product = st.product(sku.getIntValue("productId"));
            this.sku = sku;
            this.quantity = quantity;
            this.cartId = cartId;
        }
    }

    static void register(MallServer s) {
        s.route("/order/generateConfirmOrder", true, r -> confirm(r, cartLines(r)));
        s.route("/order/generateConfirmOrderBySku", true, r -> confirm(r, skuLine(r)));
        s.route("/order/generateOrder", true, r -> create(r, cartLines(r), false));
        s.route("/order/generateOrderBySku", true, r -> create(r, skuLine(r), false));
        s.route("/order/generateOrderUseIntegration", true, r -> create(r, skuLine(r), true));
        s.route("/order/list", true, Orders::list);
        s.prefix("/order/detail/", true, r -> view(r.st, r.st.ownOrder(r.member, r.st.order(r.restId()))));
        s.route("/order/countLabel", true, Orders::countLabel);
        s.route("/order/cancelUserOrder", true, Orders::cancel);
        s.route("/order/confirmReceiveOrder", true, Orders::confirmReceive);
        s.route("/order/deleteOrder", true, Orders::delete);
    }

    // ---- lines ----

    /** Cart lines by id: a JSON array body, or cartIds / ids parameters. */
    private static List<Line> cartLines(MallServer.Req r) {
        List<Integer> ids = r.ids(r.bodyArray != null ? r.bodyArray : r.p.get("cartIds") != null ? r.p.get("cartIds") : r.p.get("ids"));
        if (ids.isEmpty()) throw refuse("请选择需要购买的商品");
        List<Line> lines = new ArrayList<>();
        for (JSONObject c : r.st.carts) {
            if (c.getIntValue("memberId") == r.memberId() && ids.contains(c.getIntValue("id"))) {
                lines.add(new Line(r.st, r.st.sku(c.getIntValue("productSkuId")), c.getIntValue("quantity"), c.getIntValue("id")));
            }
        }
        if (lines.isEmpty()) throw notFound("购物车中没有这些商品");
        return lines;
    }

    /** The single SKU of a buy-now request (productSkuId, else productSkuCode). */
    private static List<Line> skuLine(MallServer.Req r) {
        JSONObject sku = r.str("productSkuId") != null ? r.st.sku(r.intv("productSkuId", 0)) : null;
        if (sku == null && r.str("productSkuCode") != null) sku = r.st.skuByCode(r.str("productSkuCode"));
        if (sku == null) throw notFound("商品规格不存在");
        int quantity = r.intv("quantity", 1);
        if (quantity < 1) throw refuse("数量不正确");
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(r.st, sku, quantity, 0));
        return lines;
    }

    // ---- totals ----

    /**
     * An order (not yet stored) with its items and totals: goods after promotions and member-level
     * prices, freight by the address's province (none at or above the free-freight amount), and the
     * voucher balance covering the goods. A points order is priced in points with no freight.
     */
    private static JSONObject compute(Store st, JSONObject member, List<Line> lines, JSONObject address,
                                      boolean useVoucher, boolean points) {
        double total = 0, promotion = 0, level = 0;
        JSONArray items = new JSONArray();
        for (Line l : lines) {
            double[] u = Catalog.unit(l.product, l.sku, member);
            int q = l.quantity;
            total += u[0] * q;
            promotion += u[1] * q;
            level += u[2] * q;
            JSONObject item = new JSONObject(true);
            item.put("productId", l.product.getIntValue("id"));
            item.put("productPic", l.sku.getString("pic"));
            item.put("productName", l.product.getString("name"));
            item.put("productPrice", u[0]);
            item.put("productQuantity", q);
            item.put("productSkuId", l.sku.getIntValue("id"));
            item.put("productSkuCode", l.sku.getString("skuCode"));
            item.put("productCategoryId", l.product.getIntValue("productCategoryId"));
            item.put("productAttr", l.sku.getString("spData"));
            item.put("promotionName", l.product.getString("promotionMessage") == null ? "" : l.product.getString("promotionMessage"));
            item.put("promotionAmount", Store.m(u[1] * q));
            item.put("discountAmount", Store.m(u[2] * q));
            item.put("couponAmount", 0);
            item.put("integrationAmount", 0);
            item.put("realAmount", Store.m(u[3] * q));
            item.put("giftIntegration", points ? 0 : (int) (u[3] * q));
            item.put("giftGrowth", points ? 0 : (int) (u[3] * q));
            item.put("allowReturn", points ? 0 : l.product.getIntValue("allowReturn"));
            items.add(item);
        }
        double goods = Store.m(total - promotion - level);
        double freight = 0;
        if (address != null && !points) {
            JSONObject f = st.freight(address.getIntValue("provinceId"));
            freight = goods < f.getDoubleValue("freeFreightOrderAmount") ? f.getDoubleValue("standardFreight") : 0;
        }
        double voucher = useVoucher && !points ? Math.min(member.getDoubleValue("voucherBalance"), goods) : 0;
        JSONObject o = new JSONObject(true);
        o.put("memberId", member.getIntValue("id"));
        o.put("memberUsername", member.getString("username"));
        o.put("totalAmount", Store.m(total));
        o.put("promotionAmount", Store.m(promotion));
        o.put("discountAmount", Store.m(level));
        o.put("voucherAmount", Store.m(voucher));
        o.put("freightAmount", freight);
        o.put("payAmount", Store.m(goods - voucher + freight));
        o.put("integration", points ? 0 : (int) (goods - voucher));
        o.put("useIntegration", points ? (int) goods : 0);
        o.put("payType", points ? 5 : 0);
        o.put("sourceType", 1);
        o.put("orderType", 0);
        o.put("status", 0);
        o.put("autoConfirmDay", 7);
        o.put("confirmStatus", 0);
        o.put("deleteStatus", 0);
        o.put("invoiceId", 0);
        if (address != null) {
            o.put("receiverName", address.getString("name"));
            o.put("receiverPhone", address.getString("phoneNumber"));
            o.put("receiverPostCode", address.getString("postCode"));
            for (String k : new String[]{"Province", "City", "Region"}) {
                o.put("receiver" + k, address.getString(k.toLowerCase()));
                o.put("receiver" + k + "Id", address.getIntValue(k.toLowerCase() + "Id"));
            }
            o.put("receiverDetailAddress", address.getString("detailAddress"));
        }
        o.put("orderItemList", items);
        o.put("payVoucherList", new JSONArray());
        return o;
    }

    /** The confirm screen's data: lines, the member's addresses, voucher balance and totals. */
    private static Object confirm(MallServer.Req r, List<Line> lines) {
        JSONObject address = r.str("memberReceiveAddressId") == null ? null
                : r.st.address(r.member, r.intv("memberReceiveAddressId", 0));
        boolean points = lines.get(0).product.getIntValue("integrationBuy") == 1;
        JSONObject o = compute(r.st, r.member, lines, address, false, points);
        JSONArray rows = new JSONArray();
        for (Line l : lines) {
            JSONObject cart = new JSONObject(true);
            cart.put("id", l.cartId != 0 ? l.cartId : l.product.getIntValue("id"));
            cart.put("memberId", r.memberId());
            cart.put("productSkuId", l.sku.getIntValue("id"));
            cart.put("quantity", l.quantity);
            cart.put("checked", 1);
            cart.put("createDate", Store.now());
            JSONObject row = Catalog.cartRow(r.st, cart, r.member);
            row.put("promotionMessage", row.getString("promotionMessage") == null ? "" : row.getString("promotionMessage"));
            rows.add(row);
        }
        JSONObject calc = new JSONObject(true);
        calc.put("totalAmount", o.getDoubleValue("totalAmount"));
        calc.put("promotionAmount", Store.m(o.getDoubleValue("promotionAmount") + o.getDoubleValue("discountAmount")));
        calc.put("freightAmount", o.getDoubleValue("freightAmount"));
        calc.put("payAmount", Store.m(o.getDoubleValue("payAmount") - o.getDoubleValue("freightAmount")));
        JSONObject data = new JSONObject(true);
        data.put("cartPromotionItemList", rows);
        data.put("memberReceiveAddressList", r.member.getJSONArray("addresses"));
        data.put("voucherBlance", Store.m(r.member.getDoubleValue("voucherBalance")));
        data.put("calcAmount", calc);
        return data;
    }

    /** Stores an order with its ids and order number. */
    private static JSONObject store(Store st, JSONObject o, String createTime) {
        int id = o.getIntValue("id") != 0 ? o.getIntValue("id") : st.nextId();
        o.put("id", id);
        o.put("orderSn", createTime.replaceAll("\\D", "") + String.format("%06d", id));
        o.put("createTime", createTime);
        o.put("modifyTime", createTime);
        for (Object i : o.getJSONArray("orderItemList")) {
            JSONObject item = (JSONObject) i;
            item.put("id", st.nextId());
            item.put("orderId", id);
            item.put("orderSn", o.getString("orderSn"));
            item.put("createTime", createTime);
        }
        st.orders.add(o);
        return o;
    }

    /** Creates the order: checks, stock, voucher or points spent, paid at once when nothing is due. */
    private static Object create(MallServer.Req r, List<Line> lines, boolean points) {
        JSONObject member = r.member;
        JSONObject address = r.st.address(member, r.intv("memberReceiveAddressId", 0));
        if (address == null) throw refuse("请选择收货地址");
        for (Line l : lines) {
            String why = Catalog.refusal(r.st, l.product, l.sku, l.quantity, member);
            if (why != null) throw refuse(why);
            if (points != (l.product.getIntValue("integrationBuy") == 1)) {
                throw refuse(points ? l.product.getString("name") + "不支持积分兑换" : l.product.getString("name") + "仅支持积分兑换");
            }
        }
        boolean useVoucher = "1".equals(r.str("isUseVoucher")) || "true".equals(r.str("isUseVoucher"));
        JSONObject o = compute(r.st, member, lines, address, useVoucher, points);
        if (points && member.getIntValue("integration") < o.getIntValue("useIntegration")) throw refuse("积分不足");
        o.put("note", r.str("note"));
        store(r.st, o, Store.now());
        String sn = o.getString("orderSn");
        for (Line l : lines) {
            l.sku.put("stock", l.sku.getIntValue("stock") - l.quantity);
            l.product.put("sale", l.product.getIntValue("sale") + l.quantity);
            if (l.cartId != 0) r.st.carts.removeIf(c -> c.getIntValue("id") == l.cartId);
        }
        r.st.changeVoucher(member, -o.getDoubleValue("voucherAmount"), 1, "订单结算抵扣", sn);
        if (points) r.st.changePoints(member, -o.getIntValue("useIntegration"), 8, "积分购买", sn);
        if (points || o.getDoubleValue("payAmount") <= 0) {
            o.put("status", 1);
            o.put("paymentTime", Store.now());
        }
        JSONObject data = new JSONObject(true);
        JSONObject order = o.clone();
        order.remove("orderItemList");
        order.remove("payVoucherList");
        data.put("order", order);
        data.put("orderItemList", o.getJSONArray("orderItemList"));
        return data;
    }

    /** Builds the seed's orders with the same totals as new ones, then sets their seeded state. */
    static void seed(Store st) {
        for (Object x : st.seed.getJSONArray("orders")) {
            JSONObject s = (JSONObject) x;
            JSONObject member = st.member(s.getIntValue("memberId") != 0 ? s.getIntValue("memberId") : 1);
            List<Line> lines = new ArrayList<>();
            for (Object l : s.getJSONArray("lines")) {
                lines.add(new Line(st, st.sku(((JSONArray) l).getIntValue(0)), ((JSONArray) l).getIntValue(1), 0));
            }
            boolean points = s.getBooleanValue("points");
            JSONObject o = compute(st, member, lines, st.address(member, s.getIntValue("addressId")),
                    s.getBooleanValue("useVoucher"), points);
            o.put("id", s.getIntValue("id"));
            o.put("note", s.getString("note"));
            store(st, o, Store.ago(s.getDoubleValue("hoursAgo")));
            int status = s.getIntValue("status");
            o.put("status", status);
            if (status >= 1 && status <= 3) {
                o.put("paymentTime", Store.ago(s.getDoubleValue("hoursAgo") - 0.2));
                if (!points) o.put("payType", 1);
            }
            if (s.containsKey("deliverySn")) {
                o.put("deliveryCompany", s.getString("deliveryCompany"));
                o.put("deliverySn", s.getString("deliverySn"));
                o.put("deliveryTime", Store.ago(s.getDoubleValue("shippedHoursAgo")));
                JSONArray trail = new JSONArray();
                for (Object t : s.getJSONArray("trail")) {
                    JSONObject step = new JSONObject(true);
                    step.put("time", Store.ago(((JSONArray) t).getDoubleValue(0)));
                    step.put("context", ((JSONArray) t).getString(1));
                    trail.add(0, step);
                }
                o.put("trail", trail);
            }
            if (status == 3) {
                o.put("receiveTime", Store.ago(s.getDoubleValue("receivedHoursAgo")));
                o.put("confirmStatus", 1);
            }
            for (String list : new String[]{"points", "vouchers"}) {
                for (Object h : member.getJSONArray(list)) {
                    JSONObject history = (JSONObject) h;
                    if (("seed-" + s.getIntValue("id")).equals(history.getString("sourceCode"))) history.put("sourceCode", o.getString("orderSn"));
                }
            }
        }
    }

    // ---- list, detail, counts ----

    /** An order as the app's order beans read it, with its after-sales applications. */
    static JSONObject view(Store st, JSONObject o) {
        JSONObject v = o.clone();
        v.remove("trail");
        JSONArray applies = new JSONArray();
        for (JSONObject a : st.appliesOf(o)) applies.add(AfterSales.applyView(st, a));
        v.put("returnApplyList", applies);
        return v;
    }

    private static Object list(MallServer.Req r) {
        int status = r.intv("status", -1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : r.st.ordersOf(r.member)) {
            if (status == -1 || o.getIntValue("status") == status) out.add(view(r.st, o));
        }
        return Store.page(out, r.intv("pageNum", 1), r.intv("pageSize", 20));
    }

    private static Object countLabel(MallServer.Req r) {
        int[] counts = new int[5];
        for (JSONObject o : r.st.ordersOf(r.member)) {
            if (o.getIntValue("status") >= 0 && o.getIntValue("status") < 5) counts[o.getIntValue("status")]++;
        }
        int open = 0;
        for (JSONObject a : r.st.applies) {
            JSONObject o = r.st.order(a.getIntValue("orderId"));
            if (o.getIntValue("memberId") == r.memberId() && AfterSales.isOpen(a)) open++;
        }
        JSONObject data = new JSONObject(true);
        data.put("obligationCount", counts[0]);
        data.put("consignmentCount", counts[1]);
        data.put("shippedCount", counts[2]);
        data.put("completedCount", counts[3]);
        data.put("cancelledCount", counts[4]);
        data.put("returnAppCount", open);
        return data;
    }

    // ---- state changes ----

    private static JSONObject orderParam(MallServer.Req r) {
        return r.st.ownOrder(r.member, r.st.order(r.intv("orderId", 0)));
    }

    static boolean reviewPending(JSONObject o) {
        for (Object v : o.getJSONArray("payVoucherList")) if (((JSONObject) v).getIntValue("confirm") == 0) return true;
        return false;
    }

    /** An unpaid order is cancelled: stock comes back, and so does any voucher it used. */
    private static Object cancel(MallServer.Req r) {
        JSONObject o = orderParam(r);
        if (o.getIntValue("status") != 0) throw refuse("只有待付款的订单可以取消");
        if (reviewPending(o)) throw refuse("付款凭证审核中，不能取消");
        o.put("status", 4);
        o.put("modifyTime", Store.now());
        if (r.str("reason") != null) o.put("cancelReason", r.str("reason"));
        for (Object i : o.getJSONArray("orderItemList")) {
            JSONObject item = (JSONObject) i;
            JSONObject sku = r.st.sku(item.getIntValue("productSkuId"));
            sku.put("stock", sku.getIntValue("stock") + item.getIntValue("productQuantity"));
        }
        r.st.changeVoucher(r.member, o.getDoubleValue("voucherAmount"), 3, "订单取消返还", o.getString("orderSn"));
        return null;
    }

    /** A shipped order is received: completed, and its points are given. */
    static Object confirmReceive(MallServer.Req r) {
        JSONObject o = orderParam(r);
        if (o.getIntValue("status") != 2) throw refuse("只有待收货的订单可以确认收货");
        o.put("status", 3);
        o.put("confirmStatus", 1);
        o.put("receiveTime", Store.now());
        o.put("modifyTime", Store.now());
        r.st.changePoints(r.member, o.getIntValue("integration"), 1, "购买商品", o.getString("orderSn"));
        for (JSONObject a : r.st.applies) {
            if (a.getIntValue("exchangeOrderId") == o.getIntValue("id")) {
                a.put("status", 2);
                a.put("updateTime", Store.now());
            }
        }
        return null;
    }

    private static Object delete(MallServer.Req r) {
        JSONObject o = orderParam(r);
        if (o.getIntValue("status") != 3 && o.getIntValue("status") != 4) throw refuse("只有已完成或已取消的订单可以删除");
        o.put("deleteStatus", 1);
        return null;
    }

}
