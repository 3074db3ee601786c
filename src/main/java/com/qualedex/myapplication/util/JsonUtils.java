/*
 * Wraps fastjson for the app. parseObject and parseList return null both for null or empty input
 * and, after logging, when fastjson throws JSONException, so callers must treat null as "nothing
 * usable". toJson produces the strings that the preference caches store and later read back.
 */
package com.qualedex.myapplication.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

public class JsonUtils {

    public static <T> T parseObject(String json, Class<T> typeClazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T rs = null;
        try {
            rs = JSON.parseObject(json, typeClazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }

    public static <T> List<T> parseList(String json, Class<T> typeClazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<T> rs = null;
        try {
            rs = JSON.parseArray(json, typeClazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rs;
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
