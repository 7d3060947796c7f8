/*
 * Parses JSON into an instance of the given class using a new Gson per call. On a Gson parse error
 * it prints the stack trace and returns null.
 */
package com.syravik.one.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * json转实体类
 */
public class GsonUitls {

    public static <T> T json2Bean(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
