/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): SDK log helper, writes to android.util.Log. */
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
