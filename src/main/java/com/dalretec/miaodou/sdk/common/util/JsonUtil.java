package com.dalretec.miaodou.sdk.common.util;

import com.google.gson.Gson;

/**
 * 对象转 json 字符串
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** null 对象得到 "null" */
    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
