/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): dp/px conversion helper. */
package com.easemob.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px，四舍五入。
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
