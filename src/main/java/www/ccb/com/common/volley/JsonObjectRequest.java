/*
 * Sends an optional fastjson object as the JSON body and parses the reply into a JSONObject.
 * Subclasses can react to a 401 by overriding TokenFailed, which runs before the error reaches the
 * listener.
 */
package www.ccb.com.common.volley;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.nio.charset.StandardCharsets;

/**
 * A JSON request with fastjson bodies and replies. When the server refuses the login (HTTP 401)
 * it calls TokenFailed on the main thread before the error listener.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null object sends no body, as in a GET.
        super(method, url, jsonRequest == null ? null : jsonRequest.toJSONString(), listener, errorListener);
    }

    /**
     * A POST request.
     */
    public JsonObjectRequest(String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the Content-Type charset, or UTF-8 if none is named, and hands Volley
            // the cache headers along with the parsed object.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            return Response.success(JSON.parseObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Malformed JSON becomes a ParseError for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // Timeouts and connection failures carry no networkResponse, so they skip the hook; only
        // status 401 triggers it.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            TokenFailed();
        }
        // Calling super afterwards means the error listener still runs after the hook has acted.
        super.deliverError(error);
    }

    /**
     * The login token is no longer accepted.
     */
    protected void TokenFailed() {
    }
}
