package com.allen.ccb.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DeepCopyUtil {

    /**
     * Each element is copied separately through JSON. A null list throws.
     */
    public static <T> List<T> deepCopyJson(List<T> objs) {
        List<T> dest = new ArrayList<T>();
        for (int i = 0; i < objs.size(); i++) {
            dest.add(deepCopyJson(objs.get(i)));
        }
        return dest;
    }

    /**
     * Only properties that fastjson serializes survive the round trip. The copy takes the runtime
     * class of obj, and a null obj throws at getClass().
     */
    public static <T> T deepCopyJson(T obj) {
        String jsonString = JSON.toJSONString(obj);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        return (T) JSON.toJavaObject(jsonObject, obj.getClass());

    }

    /**
     * Java serialization round trip. obj and everything it references must be Serializable,
     * otherwise the exception is caught and null is returned.
     */
    public static <T> T deepCopy(T obj) {
        try {
            // 将对象写到流里
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(obj);
            // 从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            return (T) (oi.readObject());
        } catch (IOException | ClassNotFoundException e) {
            Log.i("deepCopy failure!! error={}", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The list object itself must also be Serializable, and a failure returns null as above.
     */
    public static <T> List<T> deepCopy(List<T> objs) {
        try {
            // 将对象写到流里
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(objs);
            // 从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            return (List<T>) (oi.readObject());
        } catch (IOException | ClassNotFoundException e) {
            Log.i("deepCopy failure!! error={}", e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * t is used only for its runtime class, so it must not be null, and its contents are ignored.
     */
    public static <T> List<T> deepCopyArray(String jsonString, T t) {
        return (List<T>) JSONObject.parseArray(jsonString,t.getClass());

    }
}
