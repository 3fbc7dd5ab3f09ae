/*
 * Recursive file-system helpers for cache screens. deleteFile clears a file or a whole directory
 * tree, optionally keeping the top directory. getFolderSize sums file lengths through all
 * subdirectories. formatFileSize turns a byte count into a two-decimal string with a unit.
 */
package com.torvavel.cdservice.utils;

import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理与大小统计
 */
public class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * 删除路径下的所有文件
     *
     * @param filePath       文件或目录路径
     * @param deleteThisPath 是否连目录本身一起删除
     */
    public static void deleteFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        deleteFile(new File(filePath), deleteThisPath);
    }

    private static void deleteFile(File file, boolean deleteThisPath) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error or without permission; the directory's
            // contents are then left in place.
            if (files != null) {
                for (File child : files) {
                    // Children are always deleted with true so nested directories go too; only the
                    // top-level directory obeys deleteThisPath.
                    deleteFile(child, true);
                }
            }
            if (deleteThisPath) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    /**
     * 文件或目录（含子目录）的总字节数
     */
    public static long getFolderSize(File file) throws Exception {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数格式化为 B、KB、MB、GB、TB，保留两位小数，如 1536 为 "1.50KB"
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            // Negative sizes print as "0B".
            return (size < 0 ? 0 : size) + "B";
        }
        String[] units = new String[]{"KB", "MB", "GB", "TB"};
        double value = size / 1024d;
        int index = 0;
        // Example: 1536 / 1024 = 1.5, giving "1.50KB"; 5,000,000 gives 4882.8 KB, then 4.77 MB.
        // The loop stops at TB, so larger sizes show as large TB values.
        while (value >= 1024 && index < units.length - 1) {
            value /= 1024;
            index++;
        }
        // new BigDecimal(double) holds the binary value exactly, and HALF_UP then rounds it to two
        // places.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[index];
    }
}
