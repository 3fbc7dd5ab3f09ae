package com.torvavel.cdservice.utils;

import org.json.JSONObject;

/**
 * 接口返回 JSON 的工具类。返回体格式为 {status, msg, data}，status 为 0 表示成功。
 */
public class JsonUtils {

    /**
     * 解析失败或没有 status 字段时的返回值
     */
    private static final int STATUS_INVALID = -1;

    private JsonUtils() {
    }

    /**
     * 读取返回体中的 status
     */
    public static int getStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return object.has("status") ? object.getInt("status") : STATUS_INVALID;
        } catch (Exception e) {
            return STATUS_INVALID;
        }
    }
}
