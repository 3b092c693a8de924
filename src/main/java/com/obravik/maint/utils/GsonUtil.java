/*
 * Wraps one shared Gson instance, built once in a static initializer, to turn objects into JSON
 * strings and JSON back into a single object or an ArrayList of a given element class. Each method
 * returns null only if the shared instance were missing.
 */
package com.obravik.maint.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GsonUtil {

    private static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private GsonUtil() {
    }

    /**
     * 将object对象转成json字符串
     */
    public static String toJson(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 将gsonString转成object对象
     */
    public static <T> T toBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * <T> 指定为泛型
     * json字符串转成list
     */
    public static <T> ArrayList<T> toList(String gsonString, Class<T> cls) {
        ArrayList<T> list = null;
        if (gson != null) {
            // TypeToken.getParameterized builds the runtime type ArrayList<cls>, so the elements
            // come back as cls objects rather than Gson's generic maps.
            list = gson.fromJson(gsonString, TypeToken.getParameterized(ArrayList.class, cls).getType());
        }
        return list;
    }
}
