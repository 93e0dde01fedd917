/*
 * Thin wrappers over Gson that build a new Gson instance on each call to parse JSON into a class
 * or a TypeToken's type, or to serialize an object.
 */
package com.renrafen.exercises.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Description： GsonUtils
 */

public class GsonUtils {
    /**
     * A TypeToken keeps generic type arguments that a plain Class would lose.
     */
    public static <T> T fromJsonType(String json, TypeToken<T> typeToken) {
        Gson gson = new Gson();
        return gson.fromJson(json,typeToken.getType());
    }

    public static<T> T fromJson(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object src){
        Gson gson = new Gson();
        return gson.toJson(src);
    }
}
