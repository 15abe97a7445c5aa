// Stand-in for the mall's server (not the real service): the in-memory state, loaded from
// stubs/server/seed.json at each start, with the lookups and small helpers the endpoints share.
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String TOKEN_HEAD = "Bearer";

    final JSONObject seed;
    final JSONArray categories;
    final Map<Integer, JSONObject> products = new LinkedHashMap<>();
    final Map<Integer, JSONObject> skus = new HashMap<>();
    final List<JSONObject> members = new ArrayList<>();
    final List<JSONObject> levels = new ArrayList<>();
    final List<JSONObject> carts = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> applies = new ArrayList<>();
    final List<JSONObject> invoices = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** Issued SMS codes by "phone/register" or "phone/reset". */
    final Map<String, String> smsCodes = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final Path fileDir;
    private int lastId = 10000;

    Store(Path seedFile) {
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
            fileDir = Files.createTempDirectory("mallserver-files");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        categories = seed.getJSONArray("categories");
        for (Object o : seed.getJSONArray("products")) {
            JSONObject p = (JSONObject) o;
            for (String k : new String[]{"publishStatus", "verifyStatus", "allowReturn"}) p.putIfAbsent(k, 1);
            for (String k : new String[]{"integrationBuy", "offlineBuy", "newStatus", "recommandStatus",
                    "promotionType", "deleteStatus", "promotionPerLimit", "lowStock"}) p.putIfAbsent(k, 0);
            p.putIfAbsent("minimumNum", 1);
            for (Object s : p.getJSONArray("skus")) {
                JSONObject sku = (JSONObject) s;
                sku.put("productId", p.getIntValue("id"));
                sku.put("spData", JSON.toJSONString(sku.get("spData")));
                sku.put("lockStock", 0);
                sku.putIfAbsent("pic", p.getString("pic"));
                skus.put(sku.getIntValue("id"), sku);
            }
            products.put(p.getIntValue("id"), p);
        }
        for (Object o : seed.getJSONArray("memberLevels")) levels.add((JSONObject) o);
        for (Object o : seed.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            for (Object a : m.getJSONArray("addresses")) {
                JSONObject address = (JSONObject) a;
                address.put("memberId", m.getIntValue("id"));
                address.put("createTime", m.getString("createTime"));
                address.put("updateTime", m.getString("createTime"));
            }
            for (Object h : m.getJSONArray("points")) stamp((JSONObject) h, m);
            for (Object h : m.getJSONArray("vouchers")) stamp((JSONObject) h, m);
            m.put("status", 1);
            m.put("auditStatus", 1);
            updateLevel(m);
            members.add(m);
        }
    }

    private void stamp(JSONObject history, JSONObject member) {
        history.put("id", nextId());
        history.put("memberId", member.getIntValue("id"));
        history.put("memberPhone", member.getString("phone"));
        history.put("createTime", ago(history.getDoubleValue("hoursAgo")));
        history.remove("hoursAgo");
    }

    int nextId() {
        return ++lastId;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String ago(double hours) {
        return LocalDateTime.now().minusMinutes((long) (hours * 60)).format(TIME);
    }

    /** Money rounded to cents. */
    static double m(double v) {
        return Math.round(v * 100) / 100.0;
    }

    void deleteFiles() {
        try (var list = Files.list(fileDir)) {
            for (Path f : (Iterable<Path>) list::iterator) Files.deleteIfExists(f);
            Files.deleteIfExists(fileDir);
        } catch (IOException ignored) {
        }
    }

    // ---- members and login ----

    JSONObject memberByAuth(String header) {
        if (header == null) return null;
        String[] parts = header.trim().split("\\s+");
        Integer id = tokens.get(parts[parts.length - 1]);
        return id == null ? null : member(id);
    }

    String issueToken(JSONObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, member.getIntValue("id"));
        return token;
    }

    JSONObject member(int id) {
        for (JSONObject m : members) if (m.getIntValue("id") == id) return m;
        return null;
    }

    JSONObject memberByPhone(String phone) {
        for (JSONObject m : members) {
            if (phone.equals(m.getString("phone")) || phone.equals(m.getString("username"))) return m;
        }
        return null;
    }

    JSONObject level(int id) {
        for (JSONObject l : levels) if (l.getIntValue("id") == id) return l;
        return null;
    }

    /** Levels follow points: the highest level of the member's type whose threshold is reached. */
    void updateLevel(JSONObject member) {
        JSONObject best = null;
        for (JSONObject l : levels) {
            if (l.getIntValue("type") == member.getIntValue("userType")
                    && l.getIntValue("integration") <= member.getIntValue("integration")
                    && (best == null || l.getIntValue("integration") > best.getIntValue("integration"))) best = l;
        }
        member.put("memberLevelId", best == null ? 0 : best.getIntValue("id"));
    }

    /** Adds or spends points, records the change and moves the level. */
    void changePoints(JSONObject member, int count, int sourceType, String note, String sourceCode) {
        if (count == 0) return;
        member.put("integration", member.getIntValue("integration") + count);
        if (count > 0) member.put("historyIntegration", member.getIntValue("historyIntegration") + count);
        JSONObject h = new JSONObject(true);
        h.put("sourceType", sourceType);
        h.put("changeType", count > 0 ? 0 : 1);
        h.put("changeCount", Math.abs(count));
        h.put("operateNote", note);
        h.put("sourceCode", sourceCode);
        stamp(h, member);
        member.getJSONArray("points").add(h);
        updateLevel(member);
    }

    /** Adds to or takes from the voucher balance and records it. */
    void changeVoucher(JSONObject member, double amount, int source, String remark, String sourceCode) {
        if (amount == 0) return;
        member.put("voucherBalance", m(member.getDoubleValue("voucherBalance") + amount));
        JSONObject h = new JSONObject(true);
        h.put("amount", m(amount));
        h.put("source", source);
        h.put("remark", remark);
        h.put("sourceCode", sourceCode);
        stamp(h, member);
        member.getJSONArray("vouchers").add(h);
    }

    JSONObject address(JSONObject member, int id) {
        for (Object o : member.getJSONArray("addresses")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    // ---- catalog ----

    JSONObject product(int id) {
        return products.get(id);
    }

    JSONObject sku(int id) {
        return skus.get(id);
    }

    JSONObject skuByCode(String code) {
        for (JSONObject s : skus.values()) if (s.getString("skuCode").equals(code)) return s;
        return null;
    }

    /** The category and its parent, or null. */
    JSONObject[] category(int id) {
        for (Object o : categories) {
            JSONObject top = (JSONObject) o;
            if (top.getIntValue("id") == id) return new JSONObject[]{top, null};
            for (Object c : top.getJSONArray("children")) {
                if (((JSONObject) c).getIntValue("id") == id) return new JSONObject[]{(JSONObject) c, top};
            }
        }
        return null;
    }

    /** Freight of a province, falling back to the entry with provinceId 0. */
    JSONObject freight(int provinceId) {
        JSONObject other = null;
        for (Object o : seed.getJSONArray("freight")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("provinceId") == provinceId) return f;
            if (f.getIntValue("provinceId") == 0) other = f;
        }
        return other;
    }

    // ---- orders ----

    JSONObject order(int id) {
        for (JSONObject o : orders) if (o.getIntValue("id") == id) return o;
        return null;
    }

    JSONObject orderBySn(String sn) {
        for (JSONObject o : orders) if (o.getString("orderSn").equals(sn)) return o;
        return null;
    }

    /** The member's order, refused when it is not there. */
    JSONObject ownOrder(JSONObject member, JSONObject order) {
        if (order == null || order.getIntValue("memberId") != member.getIntValue("id")
                || order.getIntValue("deleteStatus") == 1) throw MallServer.notFound("订单不存在");
        return order;
    }

    /** The member's orders, newest first. */
    List<JSONObject> ordersOf(JSONObject member) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders) {
            if (o.getIntValue("memberId") == member.getIntValue("id") && o.getIntValue("deleteStatus") == 0) out.add(o);
        }
        out.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime")).reversed());
        return out;
    }

    JSONObject orderItem(JSONObject order, int itemId) {
        for (Object o : order.getJSONArray("orderItemList")) {
            if (((JSONObject) o).getIntValue("id") == itemId) return (JSONObject) o;
        }
        return null;
    }

    List<JSONObject> appliesOf(JSONObject order) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : applies) if (a.getIntValue("orderId") == order.getIntValue("id")) out.add(a);
        return out;
    }

    /** A page of a list: {pageNum, pageSize, total, totalPage, list}. */
    static JSONObject page(List<?> all, int pageNum, int pageSize) {
        pageNum = Math.max(pageNum, 1);
        pageSize = Math.max(pageSize, 1);
        JSONObject page = new JSONObject(true);
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("total", all.size());
        page.put("totalPage", (all.size() + pageSize - 1) / pageSize);
        int from = Math.min((pageNum - 1) * pageSize, all.size());
        page.put("list", new JSONArray(new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size())))));
        return page;
    }
}
