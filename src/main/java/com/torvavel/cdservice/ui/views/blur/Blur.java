/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur and returns the result in a new
 * bitmap. The input is only read. blur uses a fixed radius of 10, and blurWithRadius takes the
 * radius from the caller.
 */
package com.torvavel.cdservice.ui.views.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class Blur {

    public static Bitmap blur(Context context, Bitmap image) {
        return blurWithRadius(context, image, 10);
    }

    public static Bitmap blurWithRadius(Context context, Bitmap image, int blurRadius) {
        // A mutable copy with the same config receives the blurred pixels, so the caller's bitmap
        // is never written.
        final Bitmap outputBitmap = image.copy(image.getConfig(), true);
        final RenderScript renderScript = RenderScript.create(context);
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, image, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, and the library rejects values
        // outside that range.
        blurScript.setRadius(blurRadius);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
        // Every RenderScript object is released only after copyTo, because the result must already
        // be in outputBitmap.
        renderScript.destroy();
        inputAllocation.destroy();
        outputAllocation.destroy();
        blurScript.destroy();
        return outputBitmap;
    }
}
