/* Stand-in for the support RenderScript library (android.support.v8.renderscript, not served by any registry): delegates to android.renderscript.Allocation. */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * Wraps platform allocations; unlike the support library, which can fall back to its bundled
 * compatibility runtime, this stub always uses the platform runtime.
 */
public class Allocation {

    public static final int USAGE_SCRIPT = android.renderscript.Allocation.USAGE_SCRIPT;

    public enum MipmapControl {
        MIPMAP_NONE(android.renderscript.Allocation.MipmapControl.MIPMAP_NONE),
        MIPMAP_FULL(android.renderscript.Allocation.MipmapControl.MIPMAP_FULL),
        MIPMAP_ON_SYNC_TO_TEXTURE(android.renderscript.Allocation.MipmapControl.MIPMAP_ON_SYNC_TO_TEXTURE);

        final android.renderscript.Allocation.MipmapControl platform;

        MipmapControl(android.renderscript.Allocation.MipmapControl platform) {
            this.platform = platform;
        }
    }

    final android.renderscript.Allocation allocation;

    private Allocation(android.renderscript.Allocation allocation) {
        this.allocation = allocation;
    }

    /** 由位图创建 */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        return new Allocation(android.renderscript.Allocation.createFromBitmap(rs.rs, bitmap, mips.platform, usage));
    }

    /** 按类型创建 */
    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(android.renderscript.Allocation.createTyped(rs.rs, type.type));
    }

    public Type getType() {
        return new Type(allocation.getType());
    }

    /** 复制到位图 */
    public void copyTo(Bitmap bitmap) {
        allocation.copyTo(bitmap);
    }

    public void destroy() {
        allocation.destroy();
    }
}
