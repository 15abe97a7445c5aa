/*
 * Calls each request helper of VolleyByPost and checks what reached a server. A JDK HttpServer on
 * a free port echoes the method, content type, X-Token header and body it received, while the
 * uploads go to the mall server, whose reply says where each file is served. Every success and
 * error listener appends to the one answers list. answer() waits for that list to grow and returns
 * its newest entry as a JSON object, so each request must be followed by one answer() before the
 * next is sent. A count of Volley dispatcher threads taken before and after bounds how many are
 * started.
 */
package com.allen.ccb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Response;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import www.ccb.com.common.volley.VolleyByPost;

/** J46: the string, PUT, DELETE, array, XML and multipart forms of VolleyByPost. */
public class RequestFormsTest extends MallTestCase {
    /**
     * Holds responses and errors alike. JUnit makes a new instance per test, so the list starts
     * empty in each test.
     */
    private final List<Object> answers = new ArrayList<>();

    /** Answers each request with what it received: method, content type, X-Token and body. */
    private static HttpServer echo() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() when the
        // URL is built. A backlog of 0 means the default.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // One handler serves every path. The echo object is the reply; for /array it is wrapped in
        // a one-element array, and for /xml it is replaced by an XML element carrying the method
        // as an attribute.
        http.createContext("/", ex -> {
            JSONObject seen = new JSONObject();
            seen.put("method", ex.getRequestMethod());
            seen.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
            seen.put("token", ex.getRequestHeaders().getFirst("X-Token"));
            try (InputStream in = ex.getRequestBody()) {
                // The body is read as UTF-8 text, so a form body arrives still percent-encoded.
                seen.put("body", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8", reply = seen.toJSONString();
            if (path.equals("/array")) reply = "[" + reply + "]";
            if (path.equals("/xml")) {
                type = "text/xml; charset=utf-8";
                reply = "<?xml version=\"1.0\"?><reply method=\"" + seen.get("method") + "\">商城</reply>";
            }
            // The content length is the UTF-8 byte count, not the character count: the
            // two-character text in the XML reply takes six bytes.
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            // Closing the exchange ends the response.
            ex.close();
        });
        http.start();
        return http;
    }

    private JSONObject answer() {
        // The size is taken before waiting, so the wait ends only on an entry added after this
        // point.
        int before = answers.size();
        waitFor(() -> answers.size() > before);
        Object last = answers.get(answers.size() - 1);
        // An error entry fails here, with its own text as the message.
        assertTrue(String.valueOf(last), !(last instanceof Exception));
        // Array replies are unwrapped to their first object; anything else is parsed from its
        // string form.
        return last instanceof JSONArray ? ((JSONArray) last).getJSONObject(0) : JSON.parseObject(last.toString());
    }

    private static long dispatchers() {
        // Counts live threads that are Volley network dispatchers, across every queue in the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void stringPutDeleteArrayAndXmlForms() throws Exception {
        HttpServer http = echo();
        // Taken before the first request, so only dispatchers started by these calls are counted.
        long dispatchers = dispatchers();
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            String url = "http://localhost:" + http.getAddress().getPort();
            Map<String, String> params = new HashMap<>();
            params.put("name", "张三");
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Token", "t1");

            VolleyByPost.requestByPostString(context, url + "/s", params, answers::add, answers::add);
            JSONObject seen = answer();
            assertEquals("POST", seen.getString("method"));
            // Form parameters are URL-encoded from UTF-8, so the two-character name becomes six
            // percent escapes. startsWith allows anything the helper appends after it.
            assertTrue(seen.getString("body").startsWith("name=%E5%BC%A0%E4%B8%89"));
            VolleyByPost.requestByPostStringAddHeaders(context, url + "/s", headers, params, answers::add, answers::add);
            assertEquals("t1", answer().getString("token"));
            // The string-body overload sends its text unchanged.
            VolleyByPost.requestByPostStringAddHeaders(context, url + "/s", headers, "{\"a\":1}", answers::add, answers::add);
            assertEquals("{\"a\":1}", answer().getString("body"));
            Map<String, Object> data = new HashMap<>();
            data.put("id", 5);
            VolleyByPost.requestByPostJSONObjectAddHeadersResponeString(context, url + "/s", data, headers, answers::add, answers::add);
            // The map form arrives as a form field whose key keeps its JSON quotes, escaped as
            // %22, with the value 5.
            assertEquals("%22id%22=5", answer().getString("body"));

            // The PUT and DELETE helpers send no body here; their header variants are checked only
            // through the echoed token.
            VolleyByPost.requestByPUT(context, url + "/p", answers::add, answers::add);
            assertEquals("PUT", answer().getString("method"));
            VolleyByPost.requestByPUTAddHeaders(context, url + "/p", headers, answers::add, answers::add);
            assertEquals("t1", answer().getString("token"));
            VolleyByPost.requestByDELETE(context, url + "/d", answers::add, answers::add);
            assertEquals("DELETE", answer().getString("method"));
            VolleyByPost.requestByDELETEAddHeaders(context, url + "/d", headers, answers::add, answers::add);
            assertEquals("t1", answer().getString("token"));

            VolleyByPost.requestByPostJSONArray(context, url + "/array", answers::add, answers::add);
            // The array form is still a POST, and answer() reads the echo from element 0.
            assertEquals("POST", answer().getString("method"));
            VolleyByPost.requestByPostJSONArrayAddHeaders(context, url + "/array", headers, answers::add, answers::add);
            assertEquals("t1", answer().getString("token"));

            VolleyByPost.requestByXmlRequest(context, url + "/xml", parser -> {
                // nextTag moves to the root element, whose method attribute and text are then
                // read. A parse failure is added to answers so that answer() reports it.
                try {
                    parser.nextTag();
                    answers.add(new JSONObject().fluentPut("method", parser.getAttributeValue(null, "method"))
                            .fluentPut("text", parser.nextText()).toJSONString());
                } catch (Exception e) {
                    answers.add(e);
                }
            }, answers::add);
            seen = answer();
            // The XML helper sends a GET, and the UTF-8 text survives the round trip.
            assertEquals("GET", seen.getString("method"));
            assertEquals("商城", seen.getString("text"));
            // all the forms share one queue: no more dispatcher threads than one queue starts
            assertTrue(dispatchers() - dispatchers <= 4);
        } finally {
            // Stopped in finally with no delay, so the port is freed even when an assertion fails.
            http.stop(0);
        }
    }

    private static void assertServed(JSONObject file, byte[] bytes) throws Exception {
        // Fetches the URL the server returned for a stored file and compares its content with the
        // bytes that were written.
        try (InputStream in = new URL(file.getString("url")).openStream()) {
            assertEquals(new String(bytes, StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void multipartUploadsReachTheServer() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Two one-character UTF-8 files in the app's cache directory, so each upload can be told
        // apart by its content.
        File a = new File(context.getCacheDir(), "a.txt"), b = new File(context.getCacheDir(), "b.txt");
        Files.write(a.toPath(), "甲".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "乙".getBytes(StandardCharsets.UTF_8));
        String url = MyApplication.getServerAddress();
        // An empty map, so the header variants run without extra headers.
        Map<String, String> headers = new HashMap<>();

        VolleyByPost.requestByPostFile(context, url + "/minio/upload", answers::add, answers::add, "file", a);
        assertServed(answer().getJSONObject("data"), "甲".getBytes(StandardCharsets.UTF_8));
        // The typed variable pins the listener to Response.Listener<JSONObject> for this overload.
        Response.Listener<JSONObject> typed = answers::add;
        VolleyByPost.requestByPostFileAddHeaders(context, url + "/minio/upload", headers, typed, answers::add, "file", b);
        assertServed(answer().getJSONObject("data"), "乙".getBytes(StandardCharsets.UTF_8));

        List<File> files = List.of(a, b);
        // The files go in list order, so entry 1 of the saved list holds b's content.
        VolleyByPost.requestByPostFiles(context, url + "/minio/uploads", answers::add, answers::add, "files", files);
        JSONArray saved = answer().getJSONArray("data");
        assertEquals(2, saved.size());
        assertServed(saved.getJSONObject(1), "乙".getBytes(StandardCharsets.UTF_8));
        HashMap<String, String> fields = new HashMap<>();
        fields.put("kind", "refund");
        // The same upload with an extra form field; only the count of saved files is checked.
        VolleyByPost.requestByPostFiles(context, url + "/minio/uploads", answers::add, answers::add, "files", files, fields);
        assertEquals(2, answer().getJSONArray("data").size());
        VolleyByPost.requestByPostFilesAddHeaders(context, url + "/minio/uploads", headers, answers::add, answers::add, "files", files, fields);
        assertEquals(2, answer().getJSONArray("data").size());
        // A single file under the part name files, so entry 0 is a's.
        Map<String, File> parts = new HashMap<>();
        parts.put("files", a);
        VolleyByPost.requestByPostFilesBodyAddHeaders(context, url + "/minio/uploads", headers, fields, parts, answers::add, answers::add);
        assertServed(answer().getJSONArray("data").getJSONObject(0), "甲".getBytes(StandardCharsets.UTF_8));
    }
}
