/*
 * Null-tolerant file helpers: the path-based methods treat a null or empty path as absent instead
 * of throwing, and getFileName takes the last segment of a local path or URL.
 */
package com.torvavel.cdservice.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 删除文件
     *
     * @return 删除成功返回 true；文件不存在返回 false
     */
    public static boolean deleteFile(File file) {
        // Short-circuits to false for null, a missing file or a failed delete, so false alone does
        // not say which of these happened.
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 路径或 url 最后一个 "/" 之后的文件名，不含查询参数
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
