// Stand-in for the mall's server (not the real service): categories, product search and detail,
// home banners, the app's version info, freight per province, the cart, and the per-unit pricing
// (promotions and member-level prices) that the cart and the orders share.
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static mallserver.MallServer.notFound;
import static mallserver.MallServer.refuse;

final class Catalog {
    private Catalog() {
    }

    static void register(MallServer s) {
        s.route("/app/getUpgradeInfo", false, r -> {
            JSONObject v = r.st.seed.getJSONObject("appVersions").getJSONObject(String.valueOf(r.intv("apkType", 0)));
            if (v == null) throw notFound("没有该类型的版本信息");
            return v;
        });
        s.route("/product/categoryTreeList", false, r -> categories(r, c -> true));
        s.route("/product/categoryTreeRecommendList", false, r -> categories(r,
                c -> r.st.seed.getJSONArray("recommendCategoryIds").contains(c.getIntValue("id"))));
        s.route("/product/search", false, r -> search(r, p -> !"1".equals(r.str("recommandStatus"))
                || p.getIntValue("recommandStatus") == 1));
        s.route("/product/searchRecommend", false, r -> search(r, p -> p.getIntValue("newStatus") == 1));
        s.route("/product/searchHotProduct", false, r -> search(r, p -> p.getIntValue("promotionType") != 0));
        s.prefix("/product/detail/", false, Catalog::detail);
        s.route("/home/content", false, Catalog::home);
        s.prefix("/freightSetting/", true, r -> {
            JSONObject f = r.st.freight(r.restId()).clone();
            f.put("provinceId", r.restId());
            return f;
        });
        s.route("/cart/add", true, Catalog::cartAdd);
        s.route("/cart/list", true, r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : cartOf(r)) out.add(cartRow(r.st, c, r.member));
            return out;
        });
        s.route("/cart/list/promotion", true, r -> {
            List<Integer> ids = r.ids(r.p.get("ids"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : cartOf(r)) {
                if (ids.isEmpty() || ids.contains(c.getIntValue("id"))) out.add(cartRow(r.st, c, r.member));
            }
            return out;
        });
        s.route("/cart/checked", true, Catalog::cartChecked);
        s.route("/cart/update/quantity", true, Catalog::cartQuantity);
        s.route("/cart/delete", true, r -> {
            List<Integer> ids = r.ids(r.p.get("ids"));
            r.st.carts.removeIf(c -> c.getIntValue("memberId") == r.memberId() && ids.contains(c.getIntValue("id")));
            return null;
        });
    }

    // ---- pricing ----

    /** The member-level price rate of a product (1 when the level has none or nobody is logged in). */
    static double discount(JSONObject product, JSONObject member) {
        JSONObject rates = product.getJSONObject("memberPrice");
        if (member == null || rates == null || product.getIntValue("integrationBuy") == 1) return 1;
        Double d = rates.getDouble(String.valueOf(member.getIntValue("memberLevelId")));
        return d == null ? 1 : d;
    }

    /** The rate as the app shows it: 0 when there is no discount. */
    static double shownDiscount(JSONObject product, JSONObject member) {
        double d = discount(product, member);
        return d < 1 ? d : 0;
    }

    /**
     * Per-unit amounts of a SKU for a member: {price, promotion reduction, member-level reduction,
     * price to pay}. Points products (priced in points) get no reductions.
     */
    static double[] unit(JSONObject product, JSONObject sku, JSONObject member) {
        double price = sku.getDoubleValue("price");
        if (product.getIntValue("integrationBuy") == 1) return new double[]{price, 0, 0, price};
        double promotion = product.getIntValue("promotionType") == 1
                ? Math.min(product.getDoubleValue("promotionReduce"), price) : 0;
        double level = Store.m((price - promotion) * (1 - discount(product, member)));
        return new double[]{price, promotion, level, Store.m(price - promotion - level)};
    }

    /** Why the member may not buy this quantity, or null when the purchase is allowed. */
    static String refusal(Store st, JSONObject product, JSONObject sku, int quantity, JSONObject member) {
        if (product.getIntValue("publishStatus") != 1) return product.getString("name") + "已下架";
        if (product.getIntValue("offlineBuy") == 1) return product.getString("name") + "仅支持线下购买";
        JSONArray allowed = product.getJSONArray("memberLevels");
        if (allowed != null && !allowed.isEmpty() && !allowed.contains(member.getIntValue("memberLevelId"))) {
            return "当前会员等级不可购买" + product.getString("name");
        }
        if (quantity < product.getIntValue("minimumNum")) {
            return product.getString("name") + "最少购买" + product.getIntValue("minimumNum") + "件";
        }
        if (quantity > sku.getIntValue("stock")) return product.getString("name") + "库存不足";
        return null;
    }

    // ---- categories and products ----

    private static JSONObject categoryView(Store st, JSONObject c, int parentId, int level) {
        JSONObject v = c.clone();
        v.put("parentId", parentId);
        v.put("level", level);
        v.put("showStatus", 1);
        v.put("navStatus", 1);
        v.put("mobileStatus", 1);
        v.put("mobileIcon", c.getString("icon"));
        int count = 0;
        for (JSONObject p : st.products.values()) count += inCategory(st, p, c.getIntValue("id")) ? 1 : 0;
        v.put("productCount", count);
        if (level == 0) {
            JSONArray children = new JSONArray();
            for (Object o : c.getJSONArray("children")) children.add(categoryView(st, (JSONObject) o, c.getIntValue("id"), 1));
            v.put("children", children);
        }
        return v;
    }

    private static Object categories(MallServer.Req r, Predicate<JSONObject> keep) {
        JSONArray out = new JSONArray();
        for (Object o : r.st.categories) {
            if (keep.test((JSONObject) o)) out.add(categoryView(r.st, (JSONObject) o, 0, 0));
        }
        return out;
    }

    /** Whether the product is in the category or in one of its children. */
    static boolean inCategory(Store st, JSONObject product, int categoryId) {
        JSONObject[] c = st.category(product.getIntValue("productCategoryId"));
        return product.getIntValue("productCategoryId") == categoryId
                || (c != null && c[1] != null && c[1].getIntValue("id") == categoryId);
    }

    /** A product as the app's list and detail beans read it. */
    static JSONObject productView(Store st, JSONObject p, JSONObject member) {
        JSONObject v = p.clone();
        for (String k : new String[]{"skus", "attrs", "memberPrice", "memberLevels", "promotionReduce"}) v.remove(k);
        int stock = 0;
        for (Object s : p.getJSONArray("skus")) stock += ((JSONObject) s).getIntValue("stock");
        v.put("stock", stock);
        v.put("memberDiscount", shownDiscount(p, member));
        JSONObject[] c = st.category(p.getIntValue("productCategoryId"));
        v.put("productCategoryName", c == null ? "" : c[0].getString("name"));
        v.put("productSn", "SN" + p.getIntValue("id"));
        v.put("albumPics", p.getString("pic"));
        return v;
    }

    /** Paged products: keyword, productCategoryId (a category or its parent), plus the endpoint's filter. */
    private static Object search(MallServer.Req r, Predicate<JSONObject> filter) {
        String keyword = r.str("keyword");
        int categoryId = r.intv("productCategoryId", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : r.st.products.values()) {
            if (p.getIntValue("publishStatus") != 1 || !filter.test(p)) continue;
            if (categoryId != 0 && !inCategory(r.st, p, categoryId)) continue;
            if (keyword != null && !(p.getString("name") + " " + p.getString("subTitle") + " "
                    + p.getString("keywords")).toLowerCase().contains(keyword.toLowerCase())) continue;
            found.add(productView(r.st, p, r.member));
        }
        return Store.page(found, r.intv("pageNum", 1), r.intv("pageSize", 20));
    }

    private static Object detail(MallServer.Req r) {
        JSONObject p = r.st.product(r.restId());
        if (p == null || p.getIntValue("publishStatus") != 1) throw notFound("商品不存在或已下架");
        int id = p.getIntValue("id");
        JSONObject data = new JSONObject(true);
        data.put("product", productView(r.st, p, r.member));
        data.put("memberDiscount", shownDiscount(p, r.member));
        JSONArray prices = new JSONArray();
        JSONObject rates = p.getJSONObject("memberPrice");
        if (rates != null) {
            for (String levelId : rates.keySet()) {
                JSONObject l = r.st.level(Integer.parseInt(levelId));
                JSONObject o = new JSONObject(true);
                o.put("id", id * 100 + l.getIntValue("id"));
                o.put("productId", id);
                o.put("memberLevelId", l.getIntValue("id"));
                o.put("memberLevelName", l.getString("name"));
                o.put("memberDiscount", rates.getDouble(levelId));
                prices.add(o);
            }
        }
        data.put("memberPriceList", prices);
        data.put("skuStockList", p.getJSONArray("skus"));
        JSONArray attrs = new JSONArray();
        for (Object o : p.getJSONArray("attrs")) {
            JSONObject a = ((JSONObject) o).clone();
            a.put("id", id * 100 + attrs.size());
            a.put("productId", id);
            a.put("type", 1);
            a.put("sort", attrs.size());
            attrs.add(a);
        }
        data.put("productAttributeDetailList", attrs);
        data.put("productPackageList", new JSONArray());
        data.put("memberProductList", memberProducts(r.st, p));
        return data;
    }

    /** The member levels that may buy the product (empty: everybody). */
    static JSONArray memberProducts(Store st, JSONObject p) {
        JSONArray out = new JSONArray();
        JSONArray allowed = p.getJSONArray("memberLevels");
        if (allowed == null) return out;
        for (Object levelId : allowed) {
            JSONObject l = st.level((Integer) levelId);
            JSONObject o = new JSONObject(true);
            o.put("id", p.getIntValue("id") * 100 + l.getIntValue("id"));
            o.put("productId", p.getIntValue("id"));
            o.put("memberLevelId", l.getIntValue("id"));
            o.put("memberLevelName", l.getString("name"));
            o.put("memberType", l.getIntValue("type"));
            for (Object t : st.seed.getJSONArray("memberTypes")) {
                if (((JSONObject) t).getIntValue("id") == l.getIntValue("type")) o.put("memberTypeName", ((JSONObject) t).getString("name"));
            }
            out.add(o);
        }
        return out;
    }

    private static Object home(MallServer.Req r) {
        int type = r.intv("type", 0);
        JSONArray ads = new JSONArray();
        for (Object o : r.st.seed.getJSONArray("banners")) {
            JSONObject b = ((JSONObject) o).clone();
            if (type != 0 && b.getIntValue("type") != type) continue;
            b.put("status", 1);
            ads.add(b);
        }
        ads.sort((a, b) -> ((JSONObject) a).getIntValue("sort") - ((JSONObject) b).getIntValue("sort"));
        JSONArray fresh = new JSONArray();
        JSONArray hot = new JSONArray();
        for (JSONObject p : r.st.products.values()) {
            if (p.getIntValue("newStatus") == 1) fresh.add(productView(r.st, p, r.member));
            if (p.getIntValue("promotionType") != 0) hot.add(productView(r.st, p, r.member));
        }
        JSONObject data = new JSONObject(true);
        data.put("advertiseList", ads);
        data.put("newProductList", fresh);
        data.put("hotProductList", hot);
        return data;
    }

    // ---- cart ----

    private static List<JSONObject> cartOf(MallServer.Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = r.st.carts.size() - 1; i >= 0; i--) {
            if (r.st.carts.get(i).getIntValue("memberId") == r.memberId()) out.add(r.st.carts.get(i));
        }
        return out;
    }

    private static JSONObject ownCart(MallServer.Req r, int id) {
        for (JSONObject c : cartOf(r)) if (c.getIntValue("id") == id) return c;
        throw notFound("购物车中没有该商品");
    }

    /** A cart line as the app's cart bean reads it; reduceAmount is per unit. */
    static JSONObject cartRow(Store st, JSONObject cart, JSONObject member) {
        JSONObject sku = st.sku(cart.getIntValue("productSkuId"));
        JSONObject p = st.product(sku.getIntValue("productId"));
        double[] u = unit(p, sku, member);
        JSONObject row = cart.clone();
        row.put("productId", p.getIntValue("id"));
        row.put("productSkuCode", sku.getString("skuCode"));
        row.put("productName", p.getString("name"));
        row.put("productPic", sku.getString("pic"));
        row.put("productSubTitle", p.getString("subTitle"));
        row.put("productAttr", sku.getString("spData"));
        row.put("productCategoryId", p.getIntValue("productCategoryId"));
        row.put("price", u[0]);
        row.put("reduceAmount", Store.m(u[1] + u[2]));
        row.put("memberDiscount", shownDiscount(p, member));
        row.put("promotionMessage", p.getString("promotionMessage"));
        for (String k : new String[]{"publishStatus", "integrationBuy", "offlineBuy", "minimumNum", "allowReturn"}) row.put(k, p.getIntValue(k));
        row.put("integration", p.getIntValue("integration"));
        row.put("realStock", sku.getIntValue("stock") - sku.getIntValue("lockStock"));
        row.put("memberProductList", memberProducts(st, p));
        row.put("deleteStatus", 0);
        return row;
    }

    /** Adds a SKU (productSkuId, productSkuCode, or a product's first SKU) or raises its quantity. */
    private static Object cartAdd(MallServer.Req r) {
        JSONObject sku = r.str("productSkuId") != null ? r.st.sku(r.intv("productSkuId", 0))
                : r.str("skuId") != null ? r.st.sku(r.intv("skuId", 0))
                : r.str("productSkuCode") != null ? r.st.skuByCode(r.str("productSkuCode")) : null;
        if (sku == null && r.st.product(r.intv("productId", 0)) != null) {
            sku = r.st.product(r.intv("productId", 0)).getJSONArray("skus").getJSONObject(0);
        }
        if (sku == null) throw notFound("商品规格不存在");
        JSONObject p = r.st.product(sku.getIntValue("productId"));
        int quantity = r.intv("quantity", 1);
        if (quantity < 1) throw refuse("数量不正确");
        JSONObject cart = null;
        for (JSONObject c : cartOf(r)) if (c.getIntValue("productSkuId") == sku.getIntValue("id")) cart = c;
        int total = quantity + (cart == null ? 0 : cart.getIntValue("quantity"));
        String why = refusal(r.st, p, sku, Math.max(total, p.getIntValue("minimumNum")), r.member);
        if (why != null) throw refuse(why);
        if (cart == null) {
            cart = new JSONObject(true);
            cart.put("id", r.st.nextId());
            cart.put("memberId", r.memberId());
            cart.put("productSkuId", sku.getIntValue("id"));
            cart.put("checked", 1);
            cart.put("createDate", Store.now());
            r.st.carts.add(cart);
            total = Math.max(total, p.getIntValue("minimumNum"));
        }
        cart.put("quantity", total);
        cart.put("modifyDate", Store.now());
        return cartRow(r.st, cart, r.member);
    }

    private static Object cartChecked(MallServer.Req r) {
        int checked = r.intv("checked", 1) == 0 ? 0 : 1;
        List<Integer> ids = r.ids(r.p.get("ids"));
        for (JSONObject c : cartOf(r)) if (ids.contains(c.getIntValue("id"))) c.put("checked", checked);
        return null;
    }

    private static Object cartQuantity(MallServer.Req r) {
        JSONObject cart = ownCart(r, r.intv("id", 0));
        int quantity = r.intv("quantity", 0);
        JSONObject sku = r.st.sku(cart.getIntValue("productSkuId"));
        JSONObject p = r.st.product(sku.getIntValue("productId"));
        if (quantity < Math.max(1, p.getIntValue("minimumNum"))) throw refuse("该商品最少购买" + Math.max(1, p.getIntValue("minimumNum")) + "件");
        if (quantity > sku.getIntValue("stock")) throw refuse("库存不足");
        cart.put("quantity", quantity);
        cart.put("modifyDate", Store.now());
        return null;
    }
}
