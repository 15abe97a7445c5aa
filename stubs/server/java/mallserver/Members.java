// Stand-in for the mall's server (not the real service): login, SMS codes (printed on the console
// in place of an SMS gateway), registration, member info, points and voucher history, addresses,
// member types and levels, and file uploads served back from a temp folder.
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static mallserver.MallServer.notFound;
import static mallserver.MallServer.refuse;

final class Members {
    private Members() {
    }

    static void register(MallServer s) {
        s.route("/sso/login", false, Members::login);
        s.route("/sso/getVerificationCode", false, Members::smsCode);
        s.route("/sso/register", false, Members::signUp);
        s.route("/sso/findPassword", false, Members::findPassword);
        s.route("/sso/refreshToken", false, Members::refreshToken);
        s.route("/sso/info", true, r -> userView(r.member));
        s.route("/sso/logout", true, Members::logout);
        s.route("/member/info", true, Members::info);
        s.route("/member/voucher/detail", true, Members::voucherDetail);
        s.route("/member/address/list", true, r -> r.member.getJSONArray("addresses"));
        s.route("/member/address/create", true, r -> saveAddress(r, null));
        s.prefix("/member/address/update/", true, r -> saveAddress(r, ownAddress(r)));
        s.prefix("/member/address/delete/", true, Members::deleteAddress);
        s.route("/memberType/list", false, r -> {
            JSONObject data = new JSONObject();
            data.put("list", r.st.seed.getJSONArray("memberTypes"));
            return data;
        });
        s.prefix("/memberLevel/", true, Members::levels);
        // The app's single-file upload sends no login header, so uploads are open.
        s.route("/minio/upload", false, r -> upload(r, "file").get(0));
        s.route("/minio/uploads", false, r -> upload(r, "files"));
        s.prefix("/files/", false, Members::file);
        s.prefix("/img/", false, Members::placeholder);
    }

    private static JSONObject tokenData(Store st, JSONObject member) {
        JSONObject data = new JSONObject(true);
        data.put("token", st.issueToken(member));
        data.put("tokenHead", Store.TOKEN_HEAD);
        return data;
    }

    private static Object login(MallServer.Req r) {
        String phone = r.need("phone", "请输入手机号");
        String password = r.need("password", "请输入密码");
        JSONObject m = r.st.memberByPhone(phone);
        if (m == null || !password.equals(m.getString("password"))) throw refuse("用户名或密码错误");
        if (m.getIntValue("status") != 1) throw refuse("帐号已被禁用");
        return tokenData(r.st, m);
    }

    /** Open like the other sso calls: without a known token it refuses in the reply, not with 401. */
    private static Object refreshToken(MallServer.Req r) {
        if (r.member == null) throw refuse("token已经过期");
        return tokenData(r.st, r.member);
    }

    private static Object logout(MallServer.Req r) {
        r.st.tokens.values().removeIf(id -> id == r.memberId());
        return null;
    }

    private static String phone(MallServer.Req r) {
        String phone = r.need("phone", "手机号码不能为空");
        if (!phone.matches("1\\d{10}")) throw refuse("手机号码格式不正确");
        return phone;
    }

    /** Issues a code for registering (register=true) or for resetting the password. */
    private static Object smsCode(MallServer.Req r) {
        String phone = phone(r);
        boolean register = "true".equals(r.str("register"));
        boolean known = r.st.memberByPhone(phone) != null;
        if (register && known) throw refuse("该手机号已注册");
        if (!register && !known) throw refuse("该手机号未注册");
        String code = String.format("%06d", r.st.random.nextInt(1_000_000));
        r.st.smsCodes.put(phone + (register ? "/register" : "/reset"), code);
        System.out.println("[SMS stand-in] " + phone + " verification code: " + code);
        return null;
    }

    private static void checkCode(MallServer.Req r, String phone, String purpose) {
        String code = r.need("verificationCode", "验证码不能为空");
        if (!code.equals(r.st.smsCodes.get(phone + purpose))) throw refuse("验证码错误");
        r.st.smsCodes.remove(phone + purpose);
    }

    private static String password(MallServer.Req r) {
        String password = r.need("password", "密码不能为空");
        if (password.length() < 6) throw refuse("密码格式不正确");
        return password;
    }

    private static Object signUp(MallServer.Req r) {
        String phone = phone(r);
        String password = password(r);
        if (r.st.memberByPhone(phone) != null) throw refuse("该手机号已注册");
        int userType = r.intv("userType", 1);
        boolean typeKnown = false;
        for (Object t : r.st.seed.getJSONArray("memberTypes")) typeKnown |= ((JSONObject) t).getIntValue("id") == userType;
        if (!typeKnown) throw refuse("会员类型不存在");
        if (userType == 2 && (r.str("company") == null || r.str("linkman") == null)) throw refuse("请填写公司信息");
        checkCode(r, phone, "/register");
        JSONObject m = new JSONObject(true);
        m.put("id", r.st.nextId());
        m.put("username", phone);
        m.put("phone", phone);
        m.put("password", password);
        m.put("nickname", phone);
        m.put("userType", userType);
        for (String k : new String[]{"linkman", "linkPhone", "company", "address", "businessLicense"}) m.put(k, r.str(k));
        m.put("integration", 0);
        m.put("historyIntegration", 0);
        m.put("voucherBalance", 0.0);
        m.put("status", 1);
        m.put("auditStatus", userType == 2 ? 0 : 1);
        m.put("createTime", Store.now());
        m.put("addresses", new JSONArray());
        m.put("points", new JSONArray());
        m.put("vouchers", new JSONArray());
        r.st.updateLevel(m);
        r.st.members.add(m);
        return null;
    }

    private static Object findPassword(MallServer.Req r) {
        String phone = phone(r);
        String password = password(r);
        JSONObject m = r.st.memberByPhone(phone);
        if (m == null) throw refuse("该手机号未注册");
        checkCode(r, phone, "/reset");
        m.put("password", password);
        r.st.tokens.values().removeIf(id -> id == m.getIntValue("id"));
        return null;
    }

    /** The member as the app's user bean, without the password and the server's own lists. */
    static JSONObject userView(JSONObject m) {
        JSONObject u = m.clone();
        for (String k : new String[]{"password", "addresses", "points", "vouchers", "voucherBalance"}) u.remove(k);
        return u;
    }

    private static <T> List<T> newestFirst(JSONArray list, Class<T> type) {
        List<T> out = new ArrayList<>(list.toJavaList(type));
        Collections.reverse(out);
        return out;
    }

    /** Current points, level and the paged points history. */
    private static Object info(MallServer.Req r) {
        JSONObject m = r.member;
        JSONObject level = r.st.level(m.getIntValue("memberLevelId"));
        JSONObject data = new JSONObject(true);
        data.put("current", m.getIntValue("integration"));
        data.put("phone", m.getString("phone"));
        data.put("memberLevel", level == null ? "普通" : level.getString("name"));
        data.put("memberLevelId", m.getIntValue("memberLevelId"));
        data.put("userType", m.getIntValue("userType"));
        data.put("remark", level == null ? "" : level.getString("note"));
        data.put("page", Store.page(newestFirst(m.getJSONArray("points"), JSONObject.class),
                r.intv("pageNum", 1), r.intv("pageSize", 20)));
        return data;
    }

    /** Voucher balance, the total ever issued, and the paged history. */
    private static Object voucherDetail(MallServer.Req r) {
        JSONObject m = r.member;
        double received = 0;
        for (Object o : m.getJSONArray("vouchers")) {
            if (((JSONObject) o).getIntValue("source") == 0) received += ((JSONObject) o).getDoubleValue("amount");
        }
        JSONObject data = new JSONObject(true);
        data.put("balance", Store.m(m.getDoubleValue("voucherBalance")));
        data.put("amount", Store.m(received));
        data.put("page", Store.page(newestFirst(m.getJSONArray("vouchers"), JSONObject.class),
                r.intv("pageNum", 1), r.intv("pageSize", 20)));
        return data;
    }

    private static JSONObject ownAddress(MallServer.Req r) {
        JSONObject a = r.st.address(r.member, r.restId());
        if (a == null) throw notFound("地址不存在");
        return a;
    }

    /** Creates (address null) or updates an address; a default address clears the others' flag. */
    private static Object saveAddress(MallServer.Req r, JSONObject address) {
        JSONObject a = address == null ? new JSONObject(true) : address;
        String name = r.need("name", "收货人不能为空");
        String phone = r.need("phoneNumber", "手机号码不能为空");
        int provinceId = r.intv("provinceId", 0);
        int cityId = r.intv("cityId", 0);
        int regionId = r.intv("regionId", 0);
        if (provinceId == 0 || cityId == 0 || regionId == 0 || r.str("province") == null) throw refuse("省份，城市，区县不能为空");
        String detail = r.need("detailAddress", "地址不能为空");
        JSONArray all = r.member.getJSONArray("addresses");
        if (address == null) {
            a.put("id", r.st.nextId());
            a.put("memberId", r.memberId());
            a.put("createTime", Store.now());
            all.add(a);
        }
        a.put("name", name);
        a.put("phoneNumber", phone);
        a.put("province", r.str("province"));
        a.put("provinceId", provinceId);
        a.put("city", r.str("city"));
        a.put("cityId", cityId);
        a.put("region", r.str("region"));
        a.put("regionId", regionId);
        a.put("detailAddress", detail);
        a.put("postCode", r.str("postCode"));
        a.put("updateTime", Store.now());
        int defaultStatus = all.size() == 1 ? 1 : r.intv("defaultStatus", a.getIntValue("defaultStatus"));
        if (defaultStatus == 1) for (Object o : all) ((JSONObject) o).put("defaultStatus", 0);
        a.put("defaultStatus", defaultStatus);
        return a;
    }

    private static Object deleteAddress(MallServer.Req r) {
        JSONObject a = ownAddress(r);
        JSONArray all = r.member.getJSONArray("addresses");
        all.remove(a);
        if (a.getIntValue("defaultStatus") == 1 && !all.isEmpty()) all.getJSONObject(0).put("defaultStatus", 1);
        return null;
    }

    private static Object levels(MallServer.Req r) {
        int type;
        try {
            type = Integer.parseInt(r.rest);
        } catch (NumberFormatException e) {
            throw notFound("会员类型不存在");
        }
        JSONArray out = new JSONArray();
        for (JSONObject l : r.st.levels) if (l.getIntValue("type") == type) out.add(l);
        out.sort((a, b) -> ((JSONObject) a).getIntValue("integration") - ((JSONObject) b).getIntValue("integration"));
        return out;
    }

    /** Keeps the named parts in the temp folder; each answers {name, url}. */
    private static List<JSONObject> upload(MallServer.Req r, String part) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (MallServer.Part f : r.files) {
            if (!part.equals(f.name)) continue;
            String ext = f.filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? f.filename.substring(f.filename.lastIndexOf('.')) : "";
            String name = r.st.nextId() + ext.toLowerCase();
            Files.write(r.st.fileDir.resolve(name), f.bytes);
            JSONObject o = new JSONObject(true);
            o.put("name", name);
            o.put("url", r.base + "/files/" + name);
            out.add(o);
        }
        if (out.isEmpty()) throw refuse("请选择要上传的文件（字段 " + part + "）");
        return out;
    }

    private static Object file(MallServer.Req r) throws Exception {
        if (!r.rest.matches("[0-9A-Za-z.]+")) throw notFound("文件不存在");
        Path f = r.st.fileDir.resolve(r.rest);
        if (!Files.isRegularFile(f)) throw notFound("文件不存在");
        String type = Files.probeContentType(f);
        return new MallServer.Raw(Files.readAllBytes(f), type == null ? "application/octet-stream" : type);
    }

    /** /img/rrggbb.png: a plain square of one colour, the seed's stand-in for product art. */
    private static Object placeholder(MallServer.Req r) throws Exception {
        if (!r.rest.matches("[0-9a-fA-F]{6}\\.png")) throw notFound("图片不存在");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(r.rest.substring(0, 6), 16);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, new Color(rgb).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new MallServer.Raw(out.toByteArray(), "image/png");
    }
}
