/* Stand-in for the support RenderScript library (android.support.v8.renderscript, not served by any registry): delegates to android.renderscript.Element. */
package android.support.v8.renderscript;

public class Element {

    final android.renderscript.Element element;

    private Element(android.renderscript.Element element) {
        this.element = element;
    }

    /** 每像素 4 个 8 位无符号分量（U8_4，即 RGBA_8888） */
    public static Element U8_4(RenderScript rs) {
        return new Element(android.renderscript.Element.U8_4(rs.rs));
    }
}
