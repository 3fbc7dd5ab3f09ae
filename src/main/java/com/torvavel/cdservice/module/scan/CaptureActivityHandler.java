/*
 * Drives scanning on the main thread through a small state machine. The constructor starts a
 * decoding thread and the preview, then asks the camera for one frame and one focus. Each frame
 * goes to the decode thread's handler, which answers with DECODE_SUCCEEDED or DECODE_FAILED. A
 * failure asks for the next frame, while a success hands the result and a thumbnail to the
 * activity. Focus repeats through AUTO_FOCUS messages only while the state is PREVIEW.
 */
package com.torvavel.cdservice.module.scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torvavel.cdservice.ui.activity.user.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 扫码界面的主线程 Handler：启动预览，交替请求预览帧和对焦，把帧交给解码线程，
 * 解码成功后回调 {@link CaptureActivity#onDecodeResult}。
 */
public final class CaptureActivityHandler extends Handler {

    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int QUIT = 5;

    private static final String BARCODE_BITMAP = "barcode_bitmap";

    /**
     * PREVIEW while frames are being decoded, SUCCESS after a result, and DONE once quitting.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Set to SUCCESS so that restartPreviewAndDecode, which acts only from SUCCESS, starts the
        // first round.
        state = State.SUCCESS;
        // The preview must already be running, because frame and focus requests are ignored
        // otherwise.
        CameraManager.getInstance().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 只在预览状态继续对焦，解码成功后停止
                if (state == State.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Leaving PREVIEW stops the focus loop, and no further frame is requested here.
                state = State.SUCCESS;
                Bitmap barcode = message.getData() == null ? null
                        : (Bitmap) message.getData().getParcelable(BARCODE_BITMAP);
                activity.onDecodeResult((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // 本帧未识别，继续取下一帧
                state = State.PREVIEW;
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * 停止解码线程并等待其退出，清掉未处理的消息。
     */
    public void quitSynchronously() {
        state = State.DONE;
        // QUIT makes the decode thread leave its Looper; join then waits for the thread to end.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException ignored) {
        }
        // Drops results and focus ticks already queued, so none reach the activity after quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /**
     * 解码线程，拥有自己的 Looper。
     */
    private static final class DecodeThread extends Thread {

        private final CaptureActivityHandler resultHandler;
        /**
         * Hints passed to the reader: the allowed formats, plus the character set if one is given.
         */
        private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(CaptureActivityHandler resultHandler, Vector<BarcodeFormat> decodeFormats,
                     String characterSet) {
            this.resultHandler = resultHandler;
            // A null or empty list falls back to these seven formats.
            if (decodeFormats == null || decodeFormats.isEmpty()) {
                decodeFormats = new Vector<>();
                decodeFormats.add(BarcodeFormat.QR_CODE);
                decodeFormats.add(BarcodeFormat.DATA_MATRIX);
                decodeFormats.add(BarcodeFormat.EAN_13);
                decodeFormats.add(BarcodeFormat.EAN_8);
                decodeFormats.add(BarcodeFormat.UPC_A);
                decodeFormats.add(BarcodeFormat.CODE_128);
                decodeFormats.add(BarcodeFormat.CODE_39);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
        }

        Handler getHandler() {
            try {
                // Blocks until run has created the handler; if interrupted first, null may be
                // returned.
                handlerInitLatch.await();
            } catch (InterruptedException ignored) {
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            final MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            // Created after Looper.prepare on this thread, so decoding runs here, off the main
            // thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DECODE) {
                        decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == QUIT) {
                        Looper.myLooper().quit();
                    }
                }
            };
            // Releases callers waiting in getHandler only once the handler exists.
            handlerInitLatch.countDown();
            Looper.loop();
        }

        private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
            Result rawResult = null;
            // Crops and rotates using the camera's framing rectangle, so arg1 and arg2 must be the
            // raw landscape width and height.
            PlanarYUVLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data, width, height);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException ignored) {
            } finally {
                // reset clears the reader's state whether or not decoding succeeded, so each frame
                // starts fresh.
                reader.reset();
            }
            if (rawResult != null) {
                Message message = Message.obtain(resultHandler, DECODE_SUCCEEDED, rawResult);
                // The thumbnail is rendered from the cropped source, not the whole frame.
                int[] pixels = source.renderThumbnail();
                Bitmap thumbnail = Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
                        source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                android.os.Bundle bundle = new android.os.Bundle();
                bundle.putParcelable(BARCODE_BITMAP, thumbnail);
                message.setData(bundle);
                message.sendToTarget();
            } else {
                // A frame with no code found reports failure, which makes the main handler request
                // the next frame.
                Message.obtain(resultHandler, DECODE_FAILED).sendToTarget();
            }
        }
    }
}
