/*
 * Wraps one shared Gson instance with default settings for converting objects and lists in both
 * directions. The parse methods catch every exception and return null, while getJSONValueByKey
 * returns an empty string instead.
 */
package com.selnotro.baselib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON转换帮助类，基于Gson
 */
public class JsonHelper {

    /**
     * Gson instances are thread-safe, so this single one is shared by all callers.
     */
    private static final Gson gson = new GsonBuilder().create();

    /**
     * 对象转JSON
     */
    public static String parserObject2Json(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * 列表转JSON，type 保留泛型类型
     */
    public static <T> String parserList2Json(List<T> list, Type type) {
        return gson.toJson(list, type);
    }

    /**
     * JSON转对象，空串或无法解析时返回 null
     */
    public static <T> T parserJson2Object(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * JSON转列表，空串或无法解析时返回 null
     */
    public static <T> ArrayList<T> parserJson2List(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 取JSON对象顶层某个键的值的文本，键不存在或不是JSON对象时返回空串
     */
    public static String getJSONValueByKey(String json, String key) {
        try {
            JsonElement root = JsonParser.parseString(json);
            // Empty input parses to JsonNull and an array is not an object, so both give "".
            if (root == null || !root.isJsonObject()) {
                return "";
            }
            JsonElement value = root.getAsJsonObject().get(key);
            if (value == null || value.isJsonNull()) {
                return "";
            }
            // Primitives come back as plain text, so {"n":5} gives "5" and {"s":"a"} gives a
            // without quotes; objects and arrays come back as their JSON text.
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
