/*
 * Shows a freshly captured picture for the user to keep or discard. onCreate binds the views,
 * creates the handler and zoom attacher, then schedules processing of the path from the
 * "image_url" extra. After 100 ms the processing runnable posts message 153 (file ready) or 136
 * (failure) back through the same handler, which calls showPreviewImage or showLoadFailure. Cancel
 * deletes the processed file and select returns its path with RESULT_OK. finish drops pending work
 * and recycles the shown bitmap.
 */
package com.torvavel.cdservice.module.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.module.photoview.PhotoViewAttacher;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.utils.FileUtils;
import com.torvavel.cdservice.utils.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class PreViewActivity extends BaseActivity {

    @BindView(R.id.iv_preview_image)
    ImageView mPreviewImage;
    @BindView(R.id.tv_cancel)
    TextView mCancel;
    @BindView(R.id.tv_select)
    TextView mSelect;
    @BindView(R.id.ll_loading_layout)
    LoadingLayout mLoadingLayout;
    /**
     * Holds the path produced by ImageUtils.processImage, not the incoming extra; this is the file
     * that cancel deletes and select returns, and it stays null until the delayed runnable has
     * run.
     */
    private String imagePath;
    private PreviewHandler previewHandler;
    private PhotoViewAttacher photoViewAttacher;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The handler must exist before loadImageDelayed, which posts to it.
        previewHandler = new PreviewHandler(this);
        photoViewAttacher = new PhotoViewAttacher(mPreviewImage);
        loadImageDelayed(getIntent().getStringExtra("image_url"));
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_camera_preview;
    }

    /**
     * Both known buttons fall through to finish(); any other id returns early, so the screen stays
     * open.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_select})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                FileUtils.deleteFile(imagePath);
                break;
            case R.id.tv_select:
                Intent intent = new Intent();
                intent.putExtra("image_url", imagePath);
                setResult(RESULT_OK, intent);
                Runtime.getRuntime().gc();
                break;
            default:
                return;
        }
        finish();
    }

    /**
     * The runnable is posted to a handler created on the UI thread, so processImage runs there,
     * 100 ms after the loading indicator is shown.
     */
    private void loadImageDelayed(final String imagePath) {
        mLoadingLayout.showLoading();
        previewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PreViewActivity.this.imagePath = ImageUtils.processImage(imagePath);
                // The emptiness check comes first because new File(null) throws a
                // NullPointerException; a non-empty path whose file is missing also counts as a
                // failure (136).
                if (!TextUtils.isEmpty(PreViewActivity.this.imagePath) && new File(PreViewActivity.this.imagePath).exists()) {
                    previewHandler.sendEmptyMessage(153);
                } else {
                    previewHandler.sendEmptyMessage(136);
                }
            }
        }, 100);
    }

    private void showPreviewImage() {
        // Skips UI work when the message is handled after the activity has begun finishing.
        if (isFinishing()) {
            return;
        }
        mPreviewImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        // The attacher must recompute its matrix for the newly set drawable, or zoom and pan would
        // use stale bounds.
        photoViewAttacher.update();
        mLoadingLayout.hideLoading();
    }

    public void showLoadFailure() {
        if (isFinishing()) {
            return;
        }
        Toast.makeText(getApplicationContext(), R.string.picture_preview_failure, Toast.LENGTH_SHORT).show();
        mLoadingLayout.hideLoading();
        finish();
    }

    /**
     * Removing callbacks stops a pending load runnable or status message from touching views after
     * finishing. The bitmap is detached from the view before it is recycled, so the view never
     * draws a recycled bitmap. Recycle errors are only printed.
     */
    @Override
    public void finish() {
        super.finish();
        if (previewHandler != null) {
            previewHandler.removeCallbacksAndMessages(null);
        }
        Drawable drawable = mPreviewImage.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            mPreviewImage.setImageBitmap(null);
            try {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Repeats the cleanup for destruction that does not pass through finish().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewHandler != null) {
            previewHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the activity weakly so queued delayed messages do not keep a closed activity alive; a
     * cleared reference drops the message.
     */
    private static class PreviewHandler extends Handler {

        WeakReference<PreViewActivity> activityRef;

        private PreviewHandler(PreViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PreViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 136: image could not be prepared, 153: image ready to show
            switch (msg.what) {
                case 136:
                    activity.showLoadFailure();
                    break;
                case 153:
                    Runtime.getRuntime().gc();
                    activity.showPreviewImage();
                    break;
            }
        }
    }
}
