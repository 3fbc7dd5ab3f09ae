/*
 * Builds ready-to-start intents for viewing a local file, with its type guessed from the
 * extension, and for placing a phone call.
 */
package com.torvavel.cdservice.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 常用 Intent
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * 用系统中能处理该类型的应用打开文件，类型按扩展名判断，未知类型为 "*&#47;*"
     */
    public static Intent getOpenFileIntent(String filePath) {
        File file = new File(filePath);
        String mimeType = null;
        String name = file.getName();
        // The last dot picks the extension, so "a.tar.gz" looks up "gz". A name with no dot, or
        // one ending in a dot, leaves the type unresolved.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String extension = name.substring(dot + 1).toLowerCase(Locale.US);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets this intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        return intent;
    }

    /**
     * 直接拨打电话，需要 CALL_PHONE 权限
     */
    public static Intent getCallIntent(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
