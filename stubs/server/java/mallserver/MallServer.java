// Stand-in for the mall's HTTP server that the app calls (not the real service): a small in-memory
// server written from the app's own requests, seeded from stubs/server/seed.json at each start.
// This file holds the HTTP side: start/stop, routing, login check, request parsing and replies.
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MallServer {

    /** One endpoint: returns the reply's data, or a {@link Raw} body, or throws {@link Refuse}. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A refused request: answered with HTTP 200 and {code, message}, as the app reads it. */
    static final class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply that is not JSON (served files and placeholder images). */
    static final class Raw {
        final byte[] bytes;
        final String type;

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    static Refuse refuse(String message) {
        return new Refuse(500, message);
    }

    static Refuse notFound(String message) {
        return new Refuse(404, message);
    }

    private final HttpServer http;
    final Store store;
    private final Map<String, Route> exact = new HashMap<>();
    private final Map<String, Route> prefixes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    private MallServer(int port) throws IOException {
        store = new Store(Paths.get("stubs/server/seed.json"));
        Members.register(this);
        Catalog.register(this);
        Orders.register(this);
        AfterSales.register(this);
        Payments.register(this);
        Orders.seed(store);
        AfterSales.seed(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts a server on localhost:port with fresh state from the seed file. */
    public static MallServer start(int port) {
        try {
            MallServer server = new MallServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops at once and frees the port. */
    public void stop() {
        http.stop(0);
        store.deleteFiles();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        start(port);
        System.out.println("Mall stand-in server on http://localhost:" + port
                + " (demo login 13800138000 / 123456; SMS codes are printed here)");
        Thread.currentThread().join();
    }

    /** An exact path; login says whether a known token is needed. */
    void route(String path, boolean login, Route route) {
        exact.put(path, route);
        if (!login) open.add(path);
    }

    /** A path that ends in an id or name, given to the route as {@link Req#rest}. */
    void prefix(String path, boolean login, Route route) {
        prefixes.put(path, route);
        if (!login) open.add(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject reply;
        String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                ? ex.getRequestHeaders().getFirst("Host") : "localhost:" + http.getAddress().getPort());
        try {
            Req r = new Req(ex, store, base);
            String key = r.path;
            Route route = exact.get(key);
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                    if (r.path.startsWith(e.getKey()) && (route == null || e.getKey().length() > key.length())) {
                        route = e.getValue();
                        key = e.getKey();
                    }
                }
                if (route != null) r.rest = r.path.substring(key.length());
            }
            if (route == null) throw notFound("接口不存在：" + r.path);
            if (!open.contains(key) && r.member == null) {
                status = 401;
                reply = reply(401, "暂未登录或token已经过期", null);
            } else {
                Object data = route.handle(r);
                if (data instanceof Raw) {
                    send(ex, 200, ((Raw) data).type, ((Raw) data).bytes);
                    return;
                }
                reply = reply(200, "操作成功", data);
            }
        } catch (Refuse e) {
            reply = reply(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = reply(500, "服务器错误：" + e, null);
        }
        String json = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                .replace("{base}", base);
        // No charset parameter: the app's string request decodes ISO-8859-1 and re-decodes UTF-8,
        // and its JSON request defaults to UTF-8.
        send(ex, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject reply(int code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An uploaded file part. */
    static final class Part {
        final String name;
        final String filename;
        final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /**
     * A request with its parameters merged from the query string, then a JSON object body, a form
     * body or multipart fields (the query wins on a clash). A JSON array body is kept apart.
     */
    static final class Req {
        final Store st;
        final String method;
        final String path;
        final String base;
        final JSONObject p = new JSONObject();
        final List<Part> files = new ArrayList<>();
        final JSONObject member;
        JSONArray bodyArray;
        String rest = "";

        Req(HttpExchange ex, Store st, String base) throws IOException {
            this.st = st;
            this.base = base;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.length > 0) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (type.toLowerCase().startsWith("multipart/") && m.find()) {
                    multipart(body, m.group(1));
                } else {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    if (text.startsWith("{")) {
                        JSON.parseObject(text).forEach(p::putIfAbsent);
                    } else if (text.startsWith("[")) {
                        bodyArray = JSON.parseArray(text);
                    } else if (text.contains("=")) {
                        form(text);
                    }
                }
            }
            member = st.memberByAuth(ex.getRequestHeaders().getFirst("Authorization"));
        }

        private void form(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                Object old = p.get(k);
                if (old == null) {
                    p.put(k, v);
                } else if (old instanceof JSONArray) {
                    ((JSONArray) old).add(v);
                } else {
                    p.put(k, new JSONArray(new ArrayList<>(Arrays.asList(old, v))));
                }
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
                int headEnd = indexOf(b, gap, start);
                int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + gap.length);
                if (next < 0) break;
                String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(b, headEnd + gap.length, Math.max(headEnd + gap.length, next - 2));
                String name = attribute(head, "name");
                String filename = attribute(head, "filename");
                if (filename != null) {
                    files.add(new Part(name, filename, content));
                } else if (name != null) {
                    p.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attribute(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] b, byte[] what, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (b[i + j] != what[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        /** A trimmed text parameter, or null when absent or empty. */
        String str(String key) {
            Object v = p.get(key);
            if (v instanceof JSONArray) v = ((JSONArray) v).isEmpty() ? null : ((JSONArray) v).get(0);
            String s = v == null ? null : String.valueOf(v).trim();
            return s == null || s.isEmpty() ? null : s;
        }

        /** A required text parameter. */
        String need(String key, String message) {
            String s = str(key);
            if (s == null) throw refuse(message);
            return s;
        }

        int intv(String key, int def) {
            String s = str(key);
            try {
                return s == null ? def : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw refuse("参数格式不正确：" + key);
            }
        }

        double dbl(String key, double def) {
            String s = str(key);
            try {
                return s == null ? def : Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw refuse("参数格式不正确：" + key);
            }
        }

        /** Ids given as repeated parameters, a JSON array or a comma list; zeros dropped. */
        List<Integer> ids(Object v) {
            List<Integer> out = new ArrayList<>();
            if (v instanceof JSONArray) {
                for (Object o : (JSONArray) v) out.addAll(ids(o));
            } else if (v != null) {
                for (String s : String.valueOf(v).split("[,\\s\\[\\]]+")) {
                    try {
                        int id = (int) Double.parseDouble(s);
                        if (id != 0 && !out.contains(id)) out.add(id);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            return out;
        }

        /** The numeric id at the end of a prefix path. */
        int restId() {
            try {
                return Integer.parseInt(rest.replace("/", ""));
            } catch (NumberFormatException e) {
                throw notFound("无效的编号：" + rest);
            }
        }

        int memberId() {
            return member.getIntValue("id");
        }
    }
}
