/*
 * Stand-in for the support RenderScript library (android.support.v8.renderscript, shipped in
 * shrunk form with the app and not served by any registry): delegates to the platform
 * android.renderscript.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    final android.renderscript.RenderScript rs;

    private RenderScript(android.renderscript.RenderScript rs) {
        this.rs = rs;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(android.renderscript.RenderScript.create(context));
    }

    /** 释放上下文 */
    public void destroy() {
        rs.destroy();
    }
}
