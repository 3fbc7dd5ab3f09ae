/* Stand-in for the support RenderScript library (android.support.v8.renderscript, not served by any registry): delegates to android.renderscript.Type. */
package android.support.v8.renderscript;

public class Type {

    final android.renderscript.Type type;

    Type(android.renderscript.Type type) {
        this.type = type;
    }
}
