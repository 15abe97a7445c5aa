/*
 * Decodes the reply with the charset named in Content-Type, defaulting to UTF-8 instead of the
 * ISO-8859-1 default of Volley's own string request.
 */
package www.ccb.com.common.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A string request whose reply is read as UTF-8 unless the server names another charset.
 */
public class MyStringRequest extends StringRequest {

    public MyStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // For "text/plain; charset=GBK" the bytes are read as GBK; with no charset parameter they
        // are read as UTF-8.
        String text = new String(response.data, Charset.forName(
                HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name())));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
