package www.ccb.com.common.volley;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.net.URLEncoder;
import java.util.Map;

import www.ccb.com.common.BaseApplication;

/**
 * GET requests with a JSON reply, in the style of VolleyByPost: its shared queue, a single
 * attempt with a 120000 ms timeout, and the login reset when the server refuses the token.
 */
public class VolleyByGet {

    /**GET请求，返回JSONObject，包含请求header
     * @param context
     * @param urlAddress
     * @param mapHeaders
     * @param listener
     * @param errorListener
     */
    public static void requestByPostJSONObjectAddHeaders(Context context, String urlAddress,
                                                         final Map<String, String> mapHeaders,
                                                         final Response.Listener<JSONObject> listener,
                                                         final Response.ErrorListener errorListener){
        RequestQueue mQueue = VolleyByPost.getRequestQueue(context);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlAddress,
                null, listener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }

            @Override
            protected void TokenFailed() {
                resetLogin();
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }

    /**GET请求，map作为URL参数，包含请求header
     * @param context
     * @param urlAddress
     * @param map
     * @param mapHeaders
     * @param listener
     * @param errorListener
     */
    public static void requestByPostJSONObjectAddHeaders(Context context, String urlAddress,
                                                         final Map<String, ?> map,
                                                         final Map<String, String> mapHeaders,
                                                         final Response.Listener<JSONObject> listener,
                                                         final Response.ErrorListener errorListener){
        requestByPostJSONObjectAddHeaders(context, urlAddress + query(urlAddress, map), mapHeaders, listener, errorListener);
    }

    /**
     * The map as a URL query string, joined with "&" when the URL already has one; empty for an
     * empty map.
     */
    static String query(String urlAddress, Map<String, ?> map) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, ?> m : map.entrySet()) {
                builder.append(builder.length() == 0 ? (urlAddress.contains("?") ? '&' : '?') : '&')
                        .append(URLEncoder.encode(m.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(m.getValue()), "UTF-8"));
            }
        } catch (Exception ignored) {}
        return builder.toString();
    }

    /**
     * The app-wide reset of VolleyByPost's TokenFailed: clear the login, close every screen but the
     * main one, and open the login screen.
     */
    private static void resetLogin() {
        if (BaseApplication.get().initListener!=null){
            BaseApplication.get().initListener.init();
            BaseApplication.get().finishAllOther(BaseApplication.get().mainAcitvity);
            Intent intent = new Intent(BaseApplication.get(),BaseApplication.get().loginAcitvity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.get().startActivity(intent);
        }
    }
}
