/*
 * Wraps Gson for converting JSON to objects and back, and org.json for JSONObject, turning parse
 * failures into a printed stack trace and a null result.
 */
package com.allen.ccb.custom;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    /**
     * Throwing here stops even reflective instantiation.
     */
    private JsonUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * json to bean
     */
    public static <T> T fromJson(String json, final Class<T> t) {
        T x = null;
        // A malformed string yields null instead of throwing, which CustomUpdateParser treats as
        // no result.
        try {
            Gson gson = new Gson();
            x = gson.fromJson(json, t);

        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return x;
    }

    /**
     * json to bean list
     */
    public static <T> T fromJson(String json, final Type t) {
        T x = null;
        try {
            Gson gson = new Gson();
            x = gson.fromJson(json, t);

        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return x;
    }


    /**
     * bean to json
     */
    public static String toJson(Object data) {
        Gson gson = new Gson();
        return gson.toJson(data);
    }


    public static JSONObject toJSONObject(Object data) {
        // Goes through a Gson string first, so keys follow Gson's field naming.
        return toJSONObject(toJson(data));
    }

    public static JSONObject toJSONObject(String json){
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
