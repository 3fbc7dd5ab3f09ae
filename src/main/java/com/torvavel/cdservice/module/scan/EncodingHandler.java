/*
 * Encodes text as a QR code bitmap: ZXing builds a bit matrix at the requested size, and each set
 * bit becomes a black pixel and each clear bit a white one.
 */
package com.torvavel.cdservice.module.scan;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 生成二维码图片。
 */
public final class EncodingHandler {

    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;

    private EncodingHandler() {
    }

    /**
     * @param content   二维码内容（UTF-8）
     * @param widthAndHeight 图片边长（像素）
     */
    public static Bitmap createQRCode(String content, int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // UTF-8 lets non-ASCII text be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                widthAndHeight, widthAndHeight, hints);
        // Sizes are read from the matrix rather than taken from the argument.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are row-major at y * width + x; a 400-pixel side fills 160000 opaque ARGB
                // values.
                pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
