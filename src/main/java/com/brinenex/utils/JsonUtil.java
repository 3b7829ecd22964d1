package com.brinenex.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Json解析
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static Object stringToObject(String json, Class<?> clazz) {
        // The return type is Object, so callers cast the result to clazz.
        return gson.fromJson(json, clazz);
    }

    /**
     * 返回的列表可以再添加数据
     */
    public static <T> List<T> stringToList(String json, Class<T> clazz) {
        // Building the type List<clazz> at runtime makes Gson create clazz elements instead of
        // generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
