package com.peldelia.emp.client.uitl;

import com.alibaba.fastjson.JSONObject;

public class JsonUtil {

    /** The value at key as text; null when the object or the key is missing. */
    public static String getString(JSONObject json, String key) {
        return json == null ? null : json.getString(key);
    }
}
