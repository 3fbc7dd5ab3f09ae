/*
 * Turns raw JPEG bytes from the camera into a rotated, watermarked image file and then opens the
 * preview. onPreExecute runs on the UI thread, copying the watermark view into a bitmap and
 * recording its on-screen position. doInBackground decodes the full picture, rotates it 90
 * degrees, with an extra flip for the front camera, draws the watermark copy scaled to picture
 * size, and saves it under Constants.FILE.IMAGE_DIR. onPostExecute clears
 * CameraSetupManager.capturing and starts PreViewActivity with request code 34. Each instance
 * consumes its snapshot and bytes, so it is good for one execution.
 */
package com.torvavel.cdservice.module.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageUtils;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.ScreenUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SavePictureTask extends AsyncTask<Void, Void, String> {

    private byte[] pictureData;
    private int cameraId;
    private View previewView;

    private long startTime;

    private Bitmap capturedMark;
    /**
     * Filled by getLocationOnScreen in onPreExecute: x at index 0, y at index 1, in screen pixels.
     */
    private final int[] previewLocation = new int[2];

    public SavePictureTask(byte[] mData, int cameraId, View previewView) {
        this.pictureData = mData;
        this.cameraId = cameraId;
        this.previewView = previewView;
    }

    /**
     * Copies the drawing cache into a new bitmap the size of the view, then destroys the cache, so
     * the returned copy is independent of the view's cache.
     */
    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Bitmap checkBitmap = Bitmap.createBitmap(bitmap, 0, 0, view.getWidth(), view.getHeight());
        view.destroyDrawingCache();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return checkBitmap;
    }

    /**
     * Decodes the requested region from the in-memory JPEG; decode errors are printed, not thrown.
     * The region is then rotated 90 degrees about its centre. createBitmap sizes the output to the
     * rotated bounds, so a 4000x3000 rect yields a 3000x4000 bitmap.
     */
    private Bitmap decodeRegion(byte[] data, Rect rect) {
        System.gc();
        Bitmap result = null;
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(data);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
            try {
                result = decoder.decodeRegion(rect, new BitmapFactory.Options());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                decoder.recycle();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Matrix drawMatrix = new Matrix();
        drawMatrix.setRotate(90f, rect.centerX(), rect.centerY());
        // mirror pictures taken with the front camera
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Applied after the rotation, so the flip is along the output's vertical axis.
            drawMatrix.postScale(1f, -1f);
        }
        Bitmap bitmap = Bitmap.createBitmap(result, 0, 0, rect.width(), rect.height(), drawMatrix, true);
        // The source is recycled only when createBitmap returned a different bitmap; otherwise the
        // returned image would be destroyed.
        if (bitmap != result && result != null && !result.isRecycled()) {
            result.recycle();
        }
        return bitmap;
    }

    /**
     * The first decode with inJustDecodeBounds reads only the dimensions, which gives a rect
     * covering the whole JPEG without allocating pixels. The raw bytes are released once decoded.
     * The file name uses the current millisecond time.
     */
    private String savePicture() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        Rect rect = new Rect(0, 0, width, height);
        Bitmap sourcePicture = null;
        try {
            sourcePicture = decodeRegion(pictureData, rect);
            pictureData = null;
        } catch (Exception e) {
            return null;
        }
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        drawWaterMark(sourcePicture);
        return ImageUtils.saveBitmap(Constants.FILE.IMAGE_DIR, name, sourcePicture, 0L);
    }

    /**
     * Maps the watermark from screen space onto the picture. One uniform scale, the larger of the
     * two image/screen ratios, is used for size, while each axis's own ratio is used for the
     * offset. Example: a 3000x4000 image on a 1080x1920 screen gives widthRatio 2.78 and
     * heightRatio 2.08, so the scale is 2.78. A mark at screen (0, 1500) lands at (0, 3125).
     */
    private void drawWaterMark(Bitmap sourcePicture) {
        LogUtils.log("SavePictureTask", "sourcePicture: " + sourcePicture.getWidth() + " * " + sourcePicture.getHeight());
        Bitmap waterMark = capturedMark;
        int markWidth = waterMark.getWidth();
        int markHeight = waterMark.getHeight();
        int imageWidth = sourcePicture.getWidth();
        int imageHeight = sourcePicture.getHeight();
        LogUtils.log("SavePictureTask", "waterMark: " + markWidth + " * " + markHeight + "    imageSize: " + imageWidth + " * " + imageHeight);

        Context context = previewView.getContext().getApplicationContext();
        float screenWidth = ScreenUtils.getScreenWidth(context);
        float screenHeight = ScreenUtils.getScreenHeight(context);

        float widthRatio = imageWidth / screenWidth;
        float heightRatio = imageHeight / screenHeight;
        float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
        int[] location = previewLocation;
        LogUtils.log("SavePictureTask", "transX: " + location[0] + "    transY: " + location[1] + "   ratio : " + ratio);
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        matrix.postTranslate(location[0] * widthRatio, location[1] * heightRatio);
        Canvas canvas = new Canvas(sourcePicture);
        canvas.drawBitmap(waterMark, matrix, null);
        // The snapshot is recycled here, so drawWaterMark cannot run twice on the same task.
        waterMark.recycle();
        canvas.save();
    }

    /**
     * A null or empty path means saving failed, and no preview opens. The view's context must be
     * an Activity for this cast; request code 34 is what WaterMarkCameraActivity.onActivityResult
     * waits for.
     */
    private void openPreview(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Intent intent = new Intent(previewView.getContext(), PreViewActivity.class);
        intent.putExtra("image_url", imagePath);
        ((Activity) previewView.getContext()).startActivityForResult(intent, 34);
    }

    @Override
    protected void onPreExecute() {
        capturedMark = captureView(previewView);
        previewView.getLocationOnScreen(previewLocation);
    }

    /**
     * Any exception is printed and yields null, which onPostExecute turns into "no preview".
     */
    @Override
    protected String doInBackground(Void... params) {
        startTime = System.currentTimeMillis();
        String imagePath = null;
        try {
            imagePath = savePicture();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    @Override
    protected void onPostExecute(String result) {
        // Cleared on both success and failure, so a failed save does not block later captures.
        CameraSetupManager.capturing = false;
        LogUtils.logValue("SavePictureTask", System.currentTimeMillis() - startTime);
        openPreview(result);
    }
}
