/*
 * Reads one key from a properties file stored as a raw resource, loading the file again on every
 * call.
 */
package com.torvavel.cdservice.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 raw 资源中的 properties 文件
 */
public class PropertiesUtil {

    private PropertiesUtil() {
    }

    /**
     * @param key      键
     * @param rawResId properties 文件的 raw 资源 id
     * @return 键对应的值，文件读取失败或没有该键时返回 null
     */
    public static String readProperty(Context context, String key, int rawResId) {
        Properties properties = new Properties();
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(rawResId);
            properties.load(is);
            // The whole file is parsed even though only one value is returned.
            return properties.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on success and on failure alike.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
