/*
 * Shared Gson access plus helpers to read one object, read a list and write JSON, all through one
 * lazily built Gson.
 */
package com.talveren.lib.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class JsonUtil {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return gson;
    }

    public static <T> T fromJson2(String json, Class<T> classOfT) {
        T t = null;
        // Null, empty or unparsable input all give null, since the exception is swallowed.
        if (json != null && !"".equals(json)) {
            try {
                t = getGson().fromJson(json, classOfT);
            } catch (Exception e) {
            }
        }
        return t;
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> tClass) {
        ArrayList<T> mList = new ArrayList<>();
        // json must be a non-null JSON array, or this throws instead of returning an empty list.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            mList.add(getGson().fromJson(elem, tClass));
        }
        return mList;
    }

    public static String toJson2(Object src) {
        return getGson().toJson(src);
    }


}
