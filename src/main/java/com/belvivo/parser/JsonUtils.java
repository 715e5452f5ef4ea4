package com.belvivo.parser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取JSON值的工具：对象为空、没有这个键或值为null时返回默认值（对象和数组返回null）
 */
public class JsonUtils {

    private static boolean absent(JSONObject obj, String key) {
        return obj == null || !obj.has(key) || obj.isNull(key);
    }

    public static String getString(JSONObject obj, String key, String defValue) {
        return absent(obj, key) ? defValue : obj.optString(key, defValue);
    }

    public static int getInt(JSONObject obj, String key, int defValue) {
        return absent(obj, key) ? defValue : obj.optInt(key, defValue);
    }

    public static long getLong(JSONObject obj, String key, long defValue) {
        return absent(obj, key) ? defValue : obj.optLong(key, defValue);
    }

    public static double getDouble(JSONObject obj, String key, double defValue) {
        return absent(obj, key) ? defValue : obj.optDouble(key, defValue);
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean defValue) {
        return absent(obj, key) ? defValue : obj.optBoolean(key, defValue);
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONArray(key);
    }
}
