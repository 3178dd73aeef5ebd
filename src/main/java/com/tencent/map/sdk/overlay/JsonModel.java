/*
 * Reflection-based base class that writes a model's own instance fields into a JSONObject and
 * fills them back from one. Both toJson and fromJson first call loadFieldMap, which builds or
 * reuses the field-to-key map for the concrete class in the static modelCache, so all instances of
 * a class share one map. Nested models, collections and arrays are handed to JsonConverter, which
 * creates nested instances and calls their fromJson or toJson. Errors on a single field are
 * printed and that field is skipped while the other fields are still processed.
 */
package com.tencent.map.sdk.overlay;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.map.sdk.tools.json.annotation.Json;
import com.tencent.map.sdk.tools.json.annotation.JsonType;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonModel implements JsonSerializable, JsonDeserializable {
    /**
     * Keyed by concrete class and never cleared, so the keys computed by the first instance of a
     * class are reused by every later instance.
     */
    private static Map<Class, Map<Field, String>> modelCache = new HashMap();
    private Map<Field, String> fieldMap;
    private NameStyle nameStyle = NameStyle.HUMP;
    private String namePrefix;

    @Override
    public final JSONObject toJson() {
        loadFieldMap();
        Set<Map.Entry<Field, String>> entries = this.fieldMap.entrySet();
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<Field, String> item : entries) {
            Field field = item.getKey();
            field.setAccessible(true);
            // Collections are detected by the declared field type, so a collection held in an
            // Object field goes through the plain-value branch below.
            if (Collection.class.isAssignableFrom(field.getType())) {
                try {
                    Collection collection = (Collection) field.get(this);
                    JSONArray jsonArray = new JSONArray();
                    if (collection != null && !collection.isEmpty()) {
                        for (Object obj : collection) {
                            // Elements that are not JsonSerializable are dropped, so the array can
                            // be shorter than the collection.
                            if (obj instanceof JsonSerializable) {
                                jsonArray.put(JsonConverter.modelToJson(obj));
                            }
                        }
                    }
                    // A null or empty collection puts null, which makes JSONObject.put remove the
                    // key, so the output has no entry instead of an empty array.
                    jsonObject.put(item.getValue(), (collection == null || collection.isEmpty()) ? null : jsonArray);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Object fieldValue = field.get(this);
                    // Boxed numbers and booleans use the typed put overloads. A Double that is NaN
                    // or infinite makes put throw JSONException, and the field is skipped.
                    if (fieldValue instanceof Double) {
                        jsonObject.put(item.getValue(), ((Double) fieldValue).doubleValue());
                    } else if (fieldValue instanceof Long) {
                        jsonObject.put(item.getValue(), ((Long) fieldValue).longValue());
                    } else if (fieldValue instanceof Integer) {
                        jsonObject.put(item.getValue(), ((Integer) fieldValue).intValue());
                    } else if (fieldValue instanceof Boolean) {
                        jsonObject.put(item.getValue(), ((Boolean) fieldValue).booleanValue());
                    } else if (fieldValue instanceof JsonSerializable) {
                        jsonObject.put(item.getValue(), JsonConverter.modelToJson(fieldValue));
                    } else if (fieldValue == null || !fieldValue.getClass().isArray()) {
                        jsonObject.put(item.getValue(), fieldValue);
                    } else if (Build.VERSION.SDK_INT >= 19) {
                        jsonObject.put(item.getValue(), new JSONArray(fieldValue));
                    } else {
                        int len = Array.getLength(fieldValue);
                        JSONArray jsonArray2 = new JSONArray();
                        for (int i = 0; i < len; i++) {
                            jsonArray2.put(i, Array.get(fieldValue, i));
                        }
                        jsonObject.put(item.getValue(), jsonArray2);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    @Override
    public final void fromJson(JSONObject jsonObject) {
        loadFieldMap();
        for (Map.Entry<Field, String> entry : this.fieldMap.entrySet()) {
            Field field = entry.getKey();
            field.setAccessible(true);
            // opt gives null for a missing key and JSONObject.NULL for a JSON null; neither one
            // matches the array or object branches.
            Object value = jsonObject.opt(entry.getValue());
            if (value instanceof JSONArray) {
                Type type = field.getGenericType();
                if (type instanceof ParameterizedType) {
                    // The element class name is cut from the generic type's text and loaded with
                    // Class.forName; for example, java.util.List<com.example.Item> gives
                    // com.example.Item.
                    String dataType = StringUtils.substringBetween(type.toString(), "<", ">");
                    if (dataType != null) {
                        try {
                            if (!TextUtils.isEmpty(dataType)) {
                                Class collectionItemClass = Class.forName(dataType);
                                // Only Set and List fields are filled, each with a new HashSet or
                                // ArrayList that replaces the current value. Fields of other
                                // collection types are left unchanged.
                                if (Set.class.isAssignableFrom(field.getType())) {
                                    field.set(this, JsonConverter.fillCollection(new HashSet(), (JSONArray) value, collectionItemClass));
                                } else if (List.class.isAssignableFrom(field.getType())) {
                                    field.set(this, JsonConverter.fillCollection(new ArrayList(), (JSONArray) value, collectionItemClass));
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (((Class) type).isArray()) {
                    Object arrayValue = JsonConverter.toArray((JSONArray) value, ((Class) type).getComponentType());
                    try {
                        field.set(this, arrayValue);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A JSON array is ignored when its field is neither generic nor an array.
                    continue;
                }
            } else if (value instanceof JSONObject) {
                // A nested object is built as an instance of the field's declared type, with no
                // constructor arguments, and replaces the current value.
                Object object = JsonConverter.parseModel((JSONObject) value, field.getType());
                try {
                    field.set(this, object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A value the field's type already accepts (a boxed or Object field) is stored
                    // as is. Field.setXxx widens where the language allows, so an Integer value can
                    // fill a long or double field. A value the field cannot take, such as JSON null
                    // or a string for a number field or a decimal for an int field, is skipped.
                    if (value != null && field.getType().isInstance(value)) {
                        field.set(this, value);
                    } else if (value instanceof Boolean) {
                        field.setBoolean(this, ((Boolean) value).booleanValue());
                    } else if (value instanceof Byte) {
                        field.setByte(this, ((Byte) value).byteValue());
                    } else if (value instanceof Character) {
                        field.setChar(this, ((Character) value).charValue());
                    } else if (value instanceof Double) {
                        field.setDouble(this, ((Double) value).doubleValue());
                    } else if (value instanceof Float) {
                        field.setFloat(this, ((Float) value).floatValue());
                    } else if (value instanceof Integer) {
                        field.setInt(this, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        field.setLong(this, ((Long) value).longValue());
                    } else if (value instanceof Short) {
                        field.setShort(this, ((Short) value).shortValue());
                    } else if (value != null) {
                        field.set(this, value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadFieldMap() {
        JsonType annotation = getClass().getAnnotation(JsonType.class);
        if (annotation != null) {
            this.nameStyle = annotation.fieldNameStyle();
            this.namePrefix = annotation.fieldNamePrefix();
        }
        this.fieldMap = modelCache.get(getClass());
        if (this.fieldMap == null) {
            this.fieldMap = new Hashtable();
            for (Field field : getClass().getDeclaredFields()) {
                // Static, transient and final fields are never mapped. A field with @Json is
                // excluded when ignore is set and otherwise uses the annotation's name as its key.
                // A field without @Json goes through convertFieldName unless its name contains
                // "this".
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    Json jsonAnnotation = field.getAnnotation(Json.class);
                    if (jsonAnnotation != null) {
                        if (!jsonAnnotation.ignore()) {
                            this.fieldMap.put(field, jsonAnnotation.name());
                        }
                    } else if (!field.getName().contains("this")) {
                        this.fieldMap.put(field, convertFieldName(field.getName()));
                    }
                }
            }
            modelCache.put(getClass(), this.fieldMap);
        }
    }

    private String convertFieldName(String fieldName) {
        String result = fieldName;
        if (this.namePrefix != null && result.startsWith(this.namePrefix)) {
            // Strips the prefix and lowercases the next character, so with prefix m the name
            // mUserName becomes userName.
            String charString = result.substring(this.namePrefix.length(), this.namePrefix.length() + 1);
            String followString = result.substring(this.namePrefix.length() + 1);
            result = charString.toLowerCase() + followString;
        }
        if (this.nameStyle == NameStyle.UNDERLINE) {
            // Each capital letter becomes an underscore plus its lower-case form, so userName
            // becomes user_name. A leading capital gives a leading underscore.
            Matcher matcher = Pattern.compile("[A-Z]").matcher(result);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(sb, "_" + matcher.group(0).toLowerCase());
            }
            matcher.appendTail(sb);
            result = sb.toString();
        }
        return result;
    }
}
