/* Stand-in for the support RenderScript library (android.support.v8.renderscript, not served by any registry): delegates to android.renderscript.ScriptIntrinsicBlur. */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private final android.renderscript.ScriptIntrinsicBlur script;

    private ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur script) {
        this.script = script;
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur.create(rs.rs, element.element));
    }

    /** 模糊半径，0 < radius <= 25 */
    public void setRadius(float radius) {
        // An out-of-range radius throws the platform RSIllegalArgumentException, not the support
        // library's own exception type.
        script.setRadius(radius);
    }

    public void setInput(Allocation input) {
        script.setInput(input.allocation);
    }

    /** 对每个像素执行并写入输出 */
    public void forEach(Allocation output) {
        script.forEach(output.allocation);
    }

    public void destroy() {
        script.destroy();
    }
}
