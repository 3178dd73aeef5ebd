package com.peldelia.emp.client.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Texts of an app, in its values/values.json: "$M.values.title" is the key "title", and
 * "$M.values.home.title" the key "title" of the object "home".
 */
public class ValuesManager {

    public static final String PREFIX = "$M.values";

    /** The text for key in the app's values; the key itself when there is none. */
    public static String getLanguageValue(String appId, String key) {
        String path = ResourceManager.getInstAppDir() + appId + File.separator + "values" + File.separator + "values.json";
        byte[] data = ResourceManager.readAppFile(path);
        if (data == null || !key.startsWith(PREFIX + ".")) {
            return key;
        }
        Object value = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        for (String part : key.substring(PREFIX.length() + 1).split("\\.")) {
            if (!(value instanceof JSONObject)) return key;
            value = ((JSONObject) value).get(part);
        }
        return value == null ? key : value.toString();
    }
}
