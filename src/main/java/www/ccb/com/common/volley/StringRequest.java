package www.ccb.com.common.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

/**
 * Volley's string request, whose body comes from getPostBody, so that a request can give its
 * body by overriding either getParams or getPostBody.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * A GET request.
     */
    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return getPostBody();
    }
}
