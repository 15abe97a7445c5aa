/*
 * Builds a multipart/form-data POST body by hand: the text fields come first, then each file with
 * its bytes read from disk, all separated by one random boundary. Files are queued through
 * addFile, either by the public constructor under one part name or by subclasses under several.
 * The reply body is parsed as UTF-8 JSON and passed to the listener.
 */
package www.ccb.com.common.volley;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data POST: every file under the same part name, and the params as text parts.
 * The listener gets the JSON reply (a fastjson JSONObject, whose toString() is the reply's text).
 */
public class MultipartsRequest extends Request<JSONObject> {

    /**
     * Made once per request, so the Content-Type header and every separator in the body carry the
     * same value.
     */
    private final String boundary = "----" + UUID.randomUUID();
    private final Response.Listener listener;
    private final Map<String, String> params;
    /**
     * Kept parallel to files: index i of both lists describes the same part, and only addFile
     * appends, so both lists always have the same length.
     */
    private final List<String> fileParts = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public MultipartsRequest(String url, Response.Listener listener, Response.ErrorListener errorListener,
                             String partName, List<File> files, Map<String, String> params) {
        this(url, listener, errorListener, params);
        for (File file : files) {
            addFile(partName, file);
        }
    }

    /**
     * Leaves both file lists empty for subclasses to fill with addFile; params may be null.
     */
    protected MultipartsRequest(String url, Response.Listener listener, Response.ErrorListener errorListener,
                                Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    protected void addFile(String partName, File file) {
        fileParts.add(partName);
        files.add(file);
    }

    @Override
    public String getBodyContentType() {
        // The header carries the boundary without the leading "--" that each separator in the body
        // adds.
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        // With params {"a":"1"} and one file x.jpg under "file", the body reads: --B, the name="a"
        // header, a blank line and 1; then --B, the header with filename="x.jpg" and the
        // octet-stream type, a blank line and the file bytes; then --B--.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n");
                }
            }
            for (int i = 0; i < files.size(); i++) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileParts.get(i)
                        + "\"; filename=\"" + files.get(i).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // The whole file is read into memory each time the body is built.
                body.write(Files.readAllBytes(files.get(i).toPath()));
                write(body, "\r\n");
            }
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The reply is always decoded as UTF-8, whatever charset the headers name.
            return Response.success(JSON.parseObject(new String(response.data, StandardCharsets.UTF_8)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
