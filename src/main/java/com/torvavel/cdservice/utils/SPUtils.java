/*
 * Stores settings in SharedPreferences, either in one global file or in a per-user file named from
 * the logged-in user id. Typed getters and setters pass straight through. Objects and lists are
 * turned into JSON strings by a Gson held in each wrapper, and the two menu lists are read back as
 * MenuBean lists through getMenus.
 */
package com.torvavel.cdservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.DailyOperationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 工具类
 * <p>
 * {@link #getInstance()} 为全局配置，{@link #getUserInstance()} 为当前登录用户独有的配置，
 * 按用户 id 分文件保存。对象与列表以 Gson 转成 JSON 字符串保存。
 */
public class SPUtils {

    /**
     * The user file adds the user id to the prefix, so user 42 uses "zjh_property_user_42".
     */
    private static final String SP_NAME = "zjh_property";
    private static final String SP_USER_NAME_PREFIX = "zjh_property_user_";

    private static final String KEY_SELECTED_MENUS = "selected_menus";
    private static final String KEY_ALL_MENUS = "all_menus";

    private static SPUtils instance;

    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SPUtils(String name) {
        sp = ZJHPropertyApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronised lazy creation gives one global wrapper across all threads.
     */
    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils(SP_NAME);
        }
        return instance;
    }

    /**
     * 当前登录用户的配置，未登录时用户 id 为 0
     */
    public static SPUtils getUserInstance() {
        // Not cached: each call reads the current login id, so after a user switch the next call
        // opens the new user's file.
        return new SPUtils(SP_USER_NAME_PREFIX + ZJHPropertyApplication.getInstance().getLoginUserId());
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * 以 JSON 保存对象，null 则删除该键
     */
    public void putObject(String key, Object object) {
        if (object == null) {
            // Removing the key, rather than storing null, keeps getObject from ever reading a JSON
            // null.
            remove(key);
            return;
        }
        putString(key, gson.toJson(object));
    }

    /**
     * 读取以 JSON 保存的对象，不存在或解析失败时返回 null
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Any parse failure, such as text that isn't valid JSON, returns null instead of
            // throwing.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 以 JSON 数组保存列表，可用 {@link #getString(String, String)} 取回 JSON
     */
    public void putList(String key, List<?> list) {
        // Gson writes a null list as the text "null", and getMenus reads that back as an empty
        // list.
        putString(key, gson.toJson(list));
    }

    /**
     * 已选中的常用菜单，没有时返回空列表
     */
    public List<DailyOperationBean.MenuBean> getSelectedMenus() {
        return getMenus(KEY_SELECTED_MENUS);
    }

    public void saveSelectedMenus(List<DailyOperationBean.MenuBean> menus) {
        putList(KEY_SELECTED_MENUS, menus);
    }

    /**
     * 全部菜单，没有时返回空列表
     */
    public List<DailyOperationBean.MenuBean> getAllMenus() {
        return getMenus(KEY_ALL_MENUS);
    }

    public void saveAllMenus(List<DailyOperationBean.MenuBean> menus) {
        putList(KEY_ALL_MENUS, menus);
    }

    private List<DailyOperationBean.MenuBean> getMenus(String key) {
        String json = getString(key, null);
        List<DailyOperationBean.MenuBean> menus = null;
        if (json != null) {
            try {
                // TypeToken keeps the element type that erasure would otherwise lose, so items
                // come back as MenuBean objects.
                menus = gson.fromJson(json, new TypeToken<List<DailyOperationBean.MenuBean>>() {
                }.getType());
            } catch (Exception e) {
                menus = null;
            }
        }
        // Always a fresh ArrayList, so callers can edit it without changing the stored data.
        return menus == null ? new ArrayList<DailyOperationBean.MenuBean>() : new ArrayList<>(menus);
    }
}
