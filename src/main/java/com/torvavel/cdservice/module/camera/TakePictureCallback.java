/*
 * Receives the JPEG bytes from Camera.takePicture and hands them, together with the camera id and
 * the watermark view, to a new SavePictureTask. Null data is logged and dropped, and no task
 * starts. Each picture gets its own task instance, since an AsyncTask executes only once.
 */
package com.torvavel.cdservice.module.camera;

import android.hardware.Camera;
import android.view.View;

import com.torvavel.cdservice.utils.LogUtils;

public class TakePictureCallback implements Camera.PictureCallback {

    private View previewView;
    private int cameraId;

    public TakePictureCallback(View previewView, int cameraId) {
        this.previewView = previewView;
        this.cameraId = cameraId;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (data == null) {
            LogUtils.log("cameraID", "data is null!");
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        LogUtils.log("cameraID", "cameraID : " + cameraId + "|data.size=" + data.length);
        new SavePictureTask(data, cameraId, previewView).execute();
    }
}
