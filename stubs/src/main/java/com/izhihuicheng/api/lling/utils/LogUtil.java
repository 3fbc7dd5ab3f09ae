/* Stand-in for the Lingling (令令) door-access SDK (not served by any registry): SDK log helper, writes to android.util.Log. */
package com.izhihuicheng.api.lling.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "lling";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
