package com.peldelia.emp.client.uitl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonUtil {

    /** The value at key as text; null when the object or the key is missing. */
    public static String getString(JSONObject json, String key) {
        return json == null ? null : json.getString(key);
    }

    /** The object as compact JSON text on one line. */
    public static String toOneLineString(JSONObject json) {
        return json.toJSONString();
    }

    /** The value at key as text (an object or array as JSON text); null when it is missing. */
    public static String getJsonString(JSONObject json, String key) {
        Object value = json.get(key);
        return value == null ? null : value instanceof String ? (String) value : JSON.toJSONString(value);
    }
}
