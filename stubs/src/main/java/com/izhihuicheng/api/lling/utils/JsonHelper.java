/* Stand-in for the Lingling (令令) door-access SDK (not served by any registry): reads fields of a JSON object string (org.json). */
package com.izhihuicheng.api.lling.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    private static final JsonHelper instance = new JsonHelper();

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        return instance;
    }

    /**
     * @return 字符串是否为一个 JSON 对象
     */
    public static boolean isValid(String json) {
        if (json == null) {
            return false;
        }
        try {
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public String getString(String json, String key) throws JSONException {
        return new JSONObject(json).getString(key);
    }

    public long getLong(String json, String key) throws JSONException {
        return new JSONObject(json).getLong(key);
    }

    public int getInt(String json, String key) throws JSONException {
        return new JSONObject(json).getInt(key);
    }
}
