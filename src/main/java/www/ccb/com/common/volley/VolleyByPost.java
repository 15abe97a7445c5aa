/*
 * Static helpers build Volley requests and add them to one shared RequestQueue held in a static
 * field. The request kinds are form or raw-string POST, PUT, DELETE, JSON object, JSON array,
 * multipart file upload and XML. A typical helper fetches the queue through getRequestQueue and
 * creates an anonymous subclass of a request class. That subclass overrides getHeaders, getParams
 * or getBody to hand over the caller's maps or string. Most helpers then set a 120-second,
 * no-retry policy and queue the request, and the result reaches the listener later. Most
 * requestByPostJSONObject variants also override TokenFailed to reset app state through
 * BaseApplication and open the login screen.
 */
package www.ccb.com.common.volley;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import www.ccb.com.common.BaseApplication;
import www.ccb.com.common.volley.JsonArrayRequest;
import www.ccb.com.common.volley.JsonObjectRequest;

public class VolleyByPost {

    /**
     * Read and written only inside the synchronized getRequestQueue, so two threads making their
     * first request at the same moment still end up sharing one queue.
     */
    private static RequestQueue requestQueue;

    /**
     * The app's one request queue, made and started at the first request. Its dispatcher threads
     * serve every later request.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context is used so that the long-lived queue never holds on to the
            // Activity or other short-lived context that the caller passed in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**参数使用map传值
     * POST请求，返回String
     * @param context
     * @param urlAddress
     * @param map
     * @param listener
     * @param errorListener
     */
    public static void requestByPostString(Context context, String urlAddress,
                                           final Map<String, String> map,
                                           final Response.Listener<String> listener,
                                           final Response.ErrorListener errorListener){
        // Every helper fetches the queue this way, so the first helper called in the process also
        // creates and starts the queue.
        RequestQueue mQueue = getRequestQueue(context);
        // Volley reads getParams when it builds a POST body. This override logs the caller's map
        // as JSON each time it is read and returns the same map object, so later changes to the
        // map before sending are visible.
        StringRequest request = new StringRequest(Request.Method.POST, urlAddress, listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.e("JsonObjectRequest","map : "+ JSONObject.toJSONString(map));
                return map;
            }
        };
        // DefaultRetryPolicy(120000, 0, 1.0f) sets a 120000 ms (120 s) timeout and 0 retries, so a
        // timeout or failure goes straight to errorListener. The 1.0 backoff multiplier has no
        // effect when there are no retries. Most helpers below use the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**
     * Same form POST as requestByPostString, but getHeaders is also overridden so that mapHeaders
     * becomes the whole header set sent with the request.
     */
    public static void requestByPostStringAddHeaders(Context context, String urlAddress,
                                                     final Map<String, String> mapHeaders,
                                                     final Map<String, String> map,
                                                     final Response.Listener<String> listener,
                                                     final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, urlAddress, listener, errorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.e("JsonObjectRequest","map : "+ JSONObject.toJSONString(map));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**
     * This overload differs from the one above only in the type of its fourth parameter, String
     * instead of Map. Java picks the overload by static type, so a call that passes a bare null
     * there will not compile, because it matches both.
     */
    public static void requestByPostStringAddHeaders(Context context, String urlAddress,
                                                     final Map<String, String> mapHeaders,
                                                     final String body,
                                                     final Response.Listener<String> listener,
                                                     final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, urlAddress, listener, errorListener){
            @Override
            public byte[] getPostBody() throws AuthFailureError {
                Log.e("JsonObjectRequest","map : "+ body);
                // A null or empty body makes this return null, meaning no body bytes. Any
                // non-empty string, even whitespace, is sent as is.
                if (body!=null&&body.length()>0){
                    return body.getBytes(StandardCharsets.UTF_8);
                }else return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }

    /**PUT请求，返回String
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     */
    public static void requestByPUT(Context context, String urlAddress,
                                           final Response.Listener<String> listener,
                                           final Response.ErrorListener errorListener){
        // No retry policy is set here, so Volley's default retry policy applies rather than the
        // 120 s, no-retry one. No headers or body are supplied.
        RequestQueue mQueue = getRequestQueue(context);
        mQueue.add(new MyStringRequest(Request.Method.PUT, urlAddress, listener, errorListener));
    }
    public static void requestByPUTAddHeaders(Context context, String urlAddress,
                                                     final Map<String, String> mapHeaders,
                                                     final Response.Listener<String> listener,
                                                     final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // Adds only headers to the PUT; like requestByPUT it sends no body from this class.
        MyStringRequest request = new MyStringRequest(Request.Method.PUT, urlAddress, listener, errorListener){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**DELETE请求，返回String
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     */
    public static void requestByDELETE(Context context, String urlAddress,
                                    final Response.Listener<String> listener,
                                    final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // A DELETE carrying only the URL. The listener receives the response as a String, as with
        // the PUT helpers.
        MyStringRequest request = new MyStringRequest(Request.Method.DELETE, urlAddress, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    public static void requestByDELETEAddHeaders(Context context, String urlAddress,
                                          final Map<String, String> mapHeaders,
                                          final Response.Listener<String> listener,
                                          final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // Same as requestByDELETE, plus mapHeaders returned as the request's full header set.
        MyStringRequest request = new MyStringRequest(Request.Method.DELETE, urlAddress, listener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }


    /**POST请求，返回JSONObject
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     */
    public static void requestByPostJSONObject(Context context, String urlAddress,
                                           final Response.Listener<JSONObject> listener,
                                           final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // A null second argument gives the request no JSON body. The response is delivered to the
        // listener as a fastjson JSONObject.
        JsonObjectRequest request = new JsonObjectRequest(urlAddress,
                null, listener, errorListener){
            @Override
            protected void TokenFailed() {
                if (BaseApplication.get().initListener!=null){
                    BaseApplication.get().initListener.init();
                    BaseApplication.get().finishAllOther(BaseApplication.get().mainAcitvity);
                    Intent intent = new Intent(BaseApplication.get(),BaseApplication.get().loginAcitvity);
                    // The activity is started from the Application context rather than an
                    // Activity, and Android requires FLAG_ACTIVITY_NEW_TASK in that case; without
                    // it startActivity throws.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.get().startActivity(intent);
                }
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    public static void requestByPostJSONObjectAddHeaders(Context context, String urlAddress,
                                               final Map<String, String> mapHeaders,
                                               final Response.Listener<JSONObject> listener,
                                               final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // Same as the no-headers overload above, with mapHeaders as the header set and the same
        // TokenFailed handling.
        JsonObjectRequest request = new JsonObjectRequest(urlAddress,
                null, listener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }

            @Override
            protected void TokenFailed() {
                if (BaseApplication.get().initListener!=null){
                    BaseApplication.get().initListener.init();
                    BaseApplication.get().finishAllOther(BaseApplication.get().mainAcitvity);
                    Intent intent = new Intent(BaseApplication.get(),BaseApplication.get().loginAcitvity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.get().startActivity(intent);
                }
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**POST请求，参数使用map传值
     * @param context
     * @param urlAddress
     * @param map
     * @param listener
     * @param errorListener
     */
    public static void requestByPostJSONObject(Context context, String urlAddress,
                                           final Map<String, String> map,
                                           final Response.Listener<JSONObject> listener,
                                           final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // The string map is turned into a fastjson JSONObject by a round trip through JSON text.
        // For example {"id":"7"} becomes the text {"id":"7"}, which is parsed back into a
        // JSONObject whose id is the string "7", not a number.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, urlAddress,
                JSONObject.parseObject(JSONObject.toJSONString(map)),listener, errorListener){
            @Override
            protected void TokenFailed() {
                if (BaseApplication.get().initListener!=null){
                    BaseApplication.get().initListener.init();
                    BaseApplication.get().finishAllOther(BaseApplication.get().mainAcitvity);
                    Intent intent = new Intent(BaseApplication.get(),BaseApplication.get().loginAcitvity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.get().startActivity(intent);
                }
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**POST请求，mapQuery会加在请求URL后面，map作为请求体及请求头
     * @param context
     * @param urlAddress
     * @param mapQuery
     * @param map
     * @param listener
     * @param errorListener
     */
    public static void requestByPostJSONObject(Context context, String urlAddress,
                                               final Map<String, String> mapQuery,
                                               final Map<String, String> map,
                                               final Response.Listener<JSONObject> listener,
                                               final Response.ErrorListener errorListener){
        // Builds "?k=v&k=v" from mapQuery and appends it to urlAddress, while map is serialized as
        // the JSON body.
        RequestQueue mQueue = getRequestQueue(context);
        //URL请求参数
        StringBuilder builder = new StringBuilder();
        // Each key and value is URL-encoded as UTF-8. For example {a:"1", b:"x y"} builds
        // ?a=1&b=x+y& before the final character is removed, because URLEncoder turns a space into
        // '+'.
        builder.append("?");
        try {
            for (Map.Entry<String, String> m : mapQuery.entrySet()) {
                builder.append(URLEncoder.encode(m.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(m.getValue(), "UTF-8")).append('&');
            }
        } catch (Exception ignored) {}
        // This drops the trailing '&'. If nothing was appended it drops the lone '?', so an empty
        // or null mapQuery leaves urlAddress unchanged.
        builder.deleteCharAt(builder.length() - 1);


        // Because urlAddress is concatenated directly, a URL that already has a query string would
        // end up with a second '?'.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, urlAddress+builder.toString(),
                JSONObject.parseObject(JSONObject.toJSONString(map)),listener, errorListener){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns the same map that forms the JSON body, so every body entry is also sent
                // as a header of the same name.
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(map));
                return map;
            }

            @Override
            protected void TokenFailed() {
                if (BaseApplication.get().initListener!=null){
                    BaseApplication.get().initListener.init();
                    BaseApplication.get().finishAllOther(BaseApplication.get().mainAcitvity);
                    Intent intent = new Intent(BaseApplication.get(),BaseApplication.get().loginAcitvity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.get().startActivity(intent);
                }
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**POST请求，返回JSONObject，参数使用Map传值
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     */
    public static void requestByPostJSONObjectAddHeaders(Context context, String urlAddress,
                                                         final Map<String, ?> mapData,
                                                         final Map<String, String> mapHeaders,
                                                         final Response.Listener<JSONObject> listener,
                                                         final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // mapData may hold non-string values. The JSON round trip keeps numbers, booleans, lists
        // and nested maps as JSON types in the body instead of turning them into strings.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, urlAddress,
                JSONObject.parseObject(JSONObject.toJSONString(mapData)),listener, errorListener){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }

            @Override
            protected void TokenFailed() {
                if (BaseApplication.get().initListener!=null){
                    BaseApplication.get().initListener.init();
                    BaseApplication.get().finishAllOther(BaseApplication.get().mainAcitvity);
                    Intent intent = new Intent(BaseApplication.get(),BaseApplication.get().loginAcitvity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.get().startActivity(intent);
                }
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**POST请求，返回String，但参数使用Map传值
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     */
    public static void requestByPostJSONObjectAddHeadersResponeString(Context context, String urlAddress,
                                                         final Map<String, Object> mapData,
                                                         final Map<String, String> mapHeaders,
                                                         final Response.Listener<String> listener,
                                                         final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);

        // Unlike the JSONObject helpers, this sends a form-style body and hands the raw response
        // to a String listener. It has no TokenFailed handling.
        StringRequest request = new StringRequest( Request.Method.POST, urlAddress,listener, errorListener){
            @Override
            public byte[] getBody() {
                Log.e("JsonObjectRequest","map : "+ mapData);

                // Each key and value is first turned into JSON text and then URL-encoded. For
                // example, key name with value Tom becomes "name" and "Tom" with their quotes,
                // which encodes as %22name%22=%22Tom%22. The number 5 encodes as just 5.
                StringBuilder builder = new StringBuilder();
                try {
                    for (Map.Entry<String, Object> m : mapData.entrySet()) {
                        builder.append(URLEncoder.encode(JSONObject.toJSONString(m.getKey()), "UTF-8")).append('=')
                                .append(URLEncoder.encode(JSONObject.toJSONString(m.getValue()), "UTF-8")).append('&');
                    }
                    // Removes the trailing '&' whenever at least one entry was written, since a
                    // single entry is already longer than one character. An empty mapData leaves
                    // the builder empty, so the body is zero bytes.
                    if (builder.length()>1)builder.deleteCharAt(builder.length() - 1);
                    Log.e("JsonObjectRequest","utf-8 "+ JSONObject.toJSONString(builder.toString().getBytes(StandardCharsets.UTF_8)));

                    return builder.toString().getBytes(StandardCharsets.UTF_8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**POST请求，以String表达请求参数，并且包含请求header
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     */
    public static void requestByPostJSONObjectAddHeaders(Context context, String urlAddress,
                                                         final String body,
                                                         final Map<String, String> mapHeaders,
                                                         final Response.Listener<JSONObject> listener,
                                                         final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // The JSON body argument is null because getBody below supplies the raw string instead,
        // which lets a caller send JSON text or any other format it has already built.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, urlAddress,
                null, listener, errorListener){

            @Override
            public byte[] getBody() {
                Log.e("JsonObjectRequest","map : "+ body);
                // Null or empty body gives null, so the request goes out without body bytes.
                // Otherwise the string's UTF-8 bytes are sent unchanged.
                if (body!=null&&(body.length()>0)){
                    return body.getBytes(StandardCharsets.UTF_8);
                }else return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }

            @Override
            protected void TokenFailed() {
                if (BaseApplication.get().initListener!=null){
                    BaseApplication.get().initListener.init();
                    BaseApplication.get().finishAllOther(BaseApplication.get().mainAcitvity);
                    Intent intent = new Intent(BaseApplication.get(),BaseApplication.get().loginAcitvity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.get().startActivity(intent);
                }
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }

    /**Post 单个文件（File）
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     * @param partName
     * @param file
     */
    public static void requestByPostFile(Context context, String urlAddress,
                                           final Response.Listener listener,
                                           final Response.ErrorListener errorListener,
                                         final String partName, final File file){
        RequestQueue mQueue = getRequestQueue(context);
        // The listener is a raw Response.Listener, so the compiler does not check the result type
        // passed to it; that type is whatever MultipartRequest delivers.
        MultipartRequest request = new MultipartRequest(urlAddress, listener, errorListener,partName,file);
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**Post 多个文件（File）
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     * @param partName
     * @param files
     */
    public static void requestByPostFiles(Context context, String urlAddress,
                                         final Response.Listener listener,
                                         final Response.ErrorListener errorListener,
                                         final String partName, final List<File> files){
        RequestQueue mQueue = getRequestQueue(context);
        // Passes a new empty HashMap as the extra form parameters. The overload below passes the
        // caller's params instead.
        MultipartsRequest request = new MultipartsRequest(urlAddress, listener, errorListener,partName,files,new HashMap<>());
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    public static void requestByPostFiles(Context context, String urlAddress,
                                          final Response.Listener listener,
                                          final Response.ErrorListener errorListener,
                                          final String partName, final List<File> files,final HashMap<String,String> params){
        RequestQueue mQueue = getRequestQueue(context);
        // params travels with the files in the same multipart request, and the files share the
        // single partName.
        MultipartsRequest request = new MultipartsRequest(urlAddress, listener, errorListener,partName,files,params);
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**Post 单个文件（File）AddHeaders
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     * @param partName
     * @param file
     */
    public static void requestByPostFileAddHeaders(Context context, String urlAddress,
                                         final Map<String, String> mapHeaders,
                                         final Response.Listener<JSONObject> listener,
                                         final Response.ErrorListener errorListener,
                                         final String partName, final File file){
        RequestQueue mQueue = getRequestQueue(context);
        // Same as requestByPostFile, plus mapHeaders as the header set; here the listener is typed
        // for a JSONObject result.
        MultipartRequest request = new MultipartRequest(urlAddress, listener, errorListener,partName,file){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**Post 多个文件（File）AddHeaders
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     * @param partName
     * @param files
     */
    public static void requestByPostFilesAddHeaders(Context context, String urlAddress,
                                                    final Map<String, String> mapHeaders,
                                          final Response.Listener listener,
                                          final Response.ErrorListener errorListener,
                                          final String partName, final List<File> files){
        RequestQueue mQueue = getRequestQueue(context);
        // Multiple files with no extra parameters, as requestByPostFiles, plus caller-supplied
        // headers.
        MultipartsRequest request = new MultipartsRequest(urlAddress, listener, errorListener,partName,files,new HashMap<>()){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**Post 多个文件（File）及参数 AddHeaders
     * @param context
     * @param urlAddress
     * @param mapHeaders
     * @param stringMap
     * @param files
     * @param listener
     * @param errorListener
     */
    public static void requestByPostFilesBodyAddHeaders(Context context, String urlAddress,
                                                        final Map<String, String> mapHeaders,
                                                        final Map<String,String> stringMap,
                                                        final Map<String, File> files,
                                                    final Response.Listener listener,
                                                    final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        //stringMap 是参数 files是文件 mapHeders 是请求头
        CustomMultipartRequest request = new CustomMultipartRequest(urlAddress,stringMap,files, listener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    public static void requestByPostFilesAddHeaders(Context context, String urlAddress,
                                                    final Map<String, String> mapHeaders,
                                                    final Response.Listener listener,
                                                    final Response.ErrorListener errorListener,
                                                    final String partName, final List<File> files,final HashMap<String,String> params){
        RequestQueue mQueue = getRequestQueue(context);
        // Combines the caller's extra params and caller-supplied headers for a multi-file upload.
        MultipartsRequest request = new MultipartsRequest(urlAddress, listener, errorListener,partName,files,params){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }

    /**Post 请求，返回JSONArray
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     */
    public static void requestByPostJSONArray(Context context, String urlAddress,
                                             final Response.Listener<JSONArray> listener,
                                             final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // A POST with no body whose response is parsed into a fastjson JSONArray. There is no
        // TokenFailed override here.
        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.POST, urlAddress,null,listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**Post 请求，返回JSONArray
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     */
    public static void requestByPostJSONArrayAddHeaders(Context context, String urlAddress,
                                                        final Map<String, String> mapHeaders,
                                              final Response.Listener<JSONArray> listener,
                                              final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // Same request as requestByPostJSONArray, with mapHeaders returned as the full header set.
        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.POST, urlAddress,null,listener, errorListener){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }


    /**请求以POST方式发送，返回JSONObject
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     */
    public static void requestByGetJson(Context context, String urlAddress,
                                          final Response.Listener<JSONObject> listener,
                                          final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // Uses Request.Method.POST with a null body. Unlike the requestByPostJSONObject helpers,
        // it does not override TokenFailed.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, urlAddress,null,listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }
    /**请求以POST方式发送，返回JSONObject
     * @param context
     * @param urlAddress
     * @param listener
     * @param errorListener
     */
    public static void requestByGetJsonAddHeaders(Context context, String urlAddress,
                                        final Map<String, String> mapHeaders,
                                        final Response.Listener<JSONObject> listener,
                                        final Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // Same POST as requestByGetJson plus caller-supplied headers, and likewise without
        // TokenFailed handling.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, urlAddress,null,listener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.e("JsonObjectRequest","head : "+ JSONObject.toJSONString(mapHeaders));
                return mapHeaders;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(120000,0,1.0f));
        mQueue.add(request);
    }

    public static void requestByXmlRequest(Context context,String urlAddress,Response.Listener<XmlPullParser> listener,
                                           Response.ErrorListener errorListener){
        RequestQueue mQueue = getRequestQueue(context);
        // The two-argument XMLRequest constructor uses GET. No retry policy is set, so Volley's
        // default applies instead of the 120 s, no-retry policy.
        XMLRequest request = new XMLRequest(urlAddress,listener,errorListener);
        mQueue.add(request);
    }

}
