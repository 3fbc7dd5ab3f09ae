package com.torvavel.cdservice.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 按扩展名构造打开本地文件的 Intent
 */
public class OpenFileUtil {
    /**
     * Must equal the authority of a FileProvider declared by the app. getUriForFile throws
     * IllegalArgumentException for files outside that provider's configured paths.
     */
    private static final String AUTHORITY = "com.torvavel.cdservice.property.fileprovider";

    /**
     * {扩展名, MIME}
     */
    private static final String[][] MIME_TABLE = {
            {"apk", "application/vnd.android.package-archive"},
            {"pdf", "application/pdf"},
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"txt", "text/plain"},
            {"htm", "text/html"},
            {"html", "text/html"},
            {"chm", "application/x-chm"},
            {"jpg", "image/*"},
            {"jpeg", "image/*"},
            {"png", "image/*"},
            {"gif", "image/*"},
            {"bmp", "image/*"},
            {"mp3", "audio/*"},
            {"wav", "audio/*"},
            {"amr", "audio/*"},
            {"mp4", "video/*"},
            {"3gp", "video/*"},
            {"avi", "video/*"},
            {"zip", "application/zip"},
            {"rar", "application/x-rar-compressed"},
    };

    public static Intent getOpenFileIntent(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // Only the name is checked, not the file contents.
        intent.setDataAndType(uri, getMimeType(file.getName()));
        return intent;
    }

    private static String getMimeType(String name) {
        // Uses the last dot, so "a.tar.gz" gives "gz". With no dot at all, nothing can be matched.
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "*/*";
        }
        // Locale.US keeps lowercasing free of locale rules such as the Turkish dotless i.
        // "Report.PDF" becomes "pdf" and maps to "application/pdf".
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        for (String[] item : MIME_TABLE) {
            if (item[0].equals(extension)) {
                return item[1];
            }
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "*/*" : mimeType;
    }
}
