package com.tencent.map.sdk.overlay;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter {
    /**
     * Gives one instance per array slot. A null array gives an empty list, never null.
     */
    public static <T> List<T> parseList(JSONArray jsonArray, Class<T> clazz, Object... args) {
        List list = new ArrayList();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(parseModel(jsonArray.optJSONObject(i), clazz, args));
            }
        }
        return list;
    }

    public static <T, C extends Collection<T>> C fillCollection(C collection, JSONArray jsonArray, Class<T> clazz, Object... args) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                collection.add(parseModel(jsonArray.optJSONObject(i), clazz, args));
            }
        }
        return collection;
    }

    /**
     * ModelFactory creates the instance with args. It is filled only if it implements
     * JsonDeserializable and jsonObject is not null (a JSON null or non-object array slot);
     * otherwise it is returned as constructed.
     */
    public static <T> T parseModel(JSONObject jsonObject, Class<T> clazz, Object... args) {
        T instance = ModelFactory.newInstance(clazz, args);
        if (jsonObject != null && instance instanceof JsonDeserializable) {
            ((JsonDeserializable) instance).fromJson(jsonObject);
        }
        return instance;
    }

    /**
     * Null for an empty string or JSON that cannot be parsed.
     */
    public static <T> T parseModelFromJson(String jsonString, Class<T> clazz, Object... args) {
        T instance = null;
        if (!StringUtils.isEmpty(jsonString)) {
            try {
                instance = parseModel(new JSONObject(jsonString), clazz, args);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Null for a model that does not implement JsonSerializable.
     */
    public static <T> JSONObject modelToJson(T model) {
        if (model instanceof JsonSerializable) {
            return ((JsonSerializable) model).toJson();
        }
        return null;
    }

    /**
     * Null, not "[]", for a null or empty collection. Items that cannot be serialized become JSON
     * null, so positions stay aligned.
     */
    public static <T> String toJsonArray(Collection<T> collection) {
        String result = null;
        if (collection != null && !collection.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (T item : collection) {
                if (item instanceof JsonSerializable) {
                    jsonArray.put(((JsonSerializable) item).toJson());
                } else {
                    jsonArray.put(null);
                }
            }
            result = jsonArray.toString();
        }
        return result;
    }

    /**
     * The array length equals the JSON length. Values are stored with Array.set without
     * conversion, so clz must accept them as they are. A slot whose read fails, or whose value clz
     * does not accept, keeps its default value.
     */
    public static Object toArray(JSONArray jsonArray, Class clz) {
        if (jsonArray == null) {
            return null;
        }
        int length = jsonArray.length();
        Object array = Array.newInstance(clz, length);
        for (int i = 0; i < length; i++) {
            try {
                Object value = jsonArray.get(i);
                Array.set(array, i, value);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
}
