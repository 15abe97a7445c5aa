/*
 * Sends an optional fastjson array as the JSON body and parses the reply into a fastjson array for
 * the listener.
 */
package www.ccb.com.common.volley;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.nio.charset.StandardCharsets;

/**
 * A JSON request with a fastjson array body and reply.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    public JsonArrayRequest(int method, String url, JSONArray jsonRequest,
                            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null array sends no body.
        super(method, url, jsonRequest == null ? null : jsonRequest.toJSONString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            return Response.success(JSON.parseArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any decoding or parse failure, such as malformed JSON, reaches the error listener as
            // a ParseError instead of throwing.
            return Response.error(new ParseError(e));
        }
    }
}
