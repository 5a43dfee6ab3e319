/*
 * Converts between objects and JSON, creating a new Gson on each call. The type tokens make
 * parsing return generic maps and lists, in which Gson gives numbers as Double.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import java.util.List;
import java.util.Map;

public class JsonUtils {

    public static String toJson(Object object) {
        return new com.google.gson.Gson().toJson(object);
    }

    public static Map<String, Object> fromJsonMap(String json) {
        return new com.google.gson.Gson().fromJson(json, new MapTypeToken().getType());
    }

    public static List<Object> fromJsonList(String json) {
        return new com.google.gson.Gson().fromJson(json, new ListTypeToken().getType());
    }


}
