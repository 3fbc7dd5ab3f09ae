/*
 * Shows a non-cancelable progress dialog for a batch upload and turns messages from an UploadTask
 * into screen updates and callbacks. showDialog creates and shows the fragment, and
 * configureBuilder then inflates and binds the message view. startUpload must be called after
 * that: it stores the callback, creates a TaskHandler and runs the task, which posts messages to
 * that handler. TaskHandler holds the dialog only weakly and sends each message to updateProgress,
 * completeUpload or abortUpload. Those methods forward to TaskCallback, and the last two dismiss
 * the dialog. The cancel button and onDestroy both act on the task and handler that startUpload
 * created.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.activity.work.UploadTask;
import com.torvavel.cdservice.ui.views.loading.AVLoadingIndicatorView;
import com.torvavel.cdservice.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class UploadProcessDialog extends SimpleDialogFragment {

    /**
     * Tag used when adding the fragment in showDialog.
     */
    public static String TAG = "UploadProcessDialog";

    /**
     * These three stay null until startUpload runs, so cancelUpload and onDestroy check for null
     * first.
     */
    private UploadTask uploadTask;
    private TaskHandler taskHandler;
    private TaskCallback taskCallback;

    /**
     * Filled by ButterKnife.bind in configureBuilder; updateProgress needs it, so progress
     * messages must arrive after the builder has been configured.
     */
    @BindView(R.id.tv_upload_message)
    TextView mUploadMessage;

    @BindView(R.id.tv_upload_progress)
    AVLoadingIndicatorView mUploadProgress;

    /**
     * 弹出窗
     */
    public static UploadProcessDialog showDialog(@NonNull FragmentManager manager) {
        UploadProcessDialog dialog = new UploadProcessDialog();
        Bundle args = new Bundle();
        // Non-cancelable is set both in the builder arguments and on the fragment itself, so back
        // and outside taps do nothing and only the cancel button or a task message closes the
        // dialog.
        args.putBoolean(BaseDialogBuilder.KEY_CANCELABLE, false);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        dialog.show(manager, TAG);
        return dialog;
    }

    @Override
    protected BaseDialogFragment.Builder configureBuilder(BaseDialogFragment.Builder builder) {
        // Inflated with no parent because the builder places it as the custom view.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_upload_task_process, null, false);
        ButterKnife.bind(this, contentView);
        builder.setTitle(R.string.batch_uploading);
        builder.setCustomView(contentView);
        builder.setNegativeButton(R.string.cancel_upload, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the task to stop and closes at once, without waiting for an abort message.
                cancelUpload();
                dismiss();
            }
        });
        return builder;
    }

    private void updateProgress(int current, int total) {
        // UploadTask sends the count still to upload: all of them first, then the requests still
        // pending. For current 3 and total 10 it shows 3 out of 10.
        mUploadMessage.setText(String.format(getResources().getString(R.string.need_upload_task_count), current, total));
        // onDataChanged fires after every progress message, not only at the end.
        notifyProgress();
    }

    private void completeUpload() {
        // The callback runs before dismiss, so the listener sees the result while the dialog is
        // still attached.
        if (taskCallback != null) {
            taskCallback.onUploadComplete();
        }
        dismiss();
    }

    private void abortUpload() {
        if (taskCallback != null) {
            taskCallback.onUploadAbort();
        }
        dismiss();
    }

    private void notifyProgress() {
        if (taskCallback != null) {
            taskCallback.onDataChanged();
        }
    }

    /**
     * 开始上传任务处理
     */
    public void startUpload(String flag, UploadProcessDialog.TaskCallback callback) {
        // Order matters: the callback must be set before the task can post, and the handler must
        // exist before the task is built with it.
        taskCallback = callback;
        // The Handler constructor binds to the looper of the thread that calls startUpload, and
        // every message is handled there.
        taskHandler = new TaskHandler(this);
        uploadTask = new UploadTask(flag, taskHandler);
        uploadTask.execute();
    }

    public void cancelUpload() {
        if (uploadTask != null) {
            uploadTask.cancelUploads();
        }
    }

    /**
     * Static so it keeps no implicit reference to the dialog; the WeakReference lets the dialog be
     * collected while messages are still queued.
     */
    public static class TaskHandler extends Handler {

        private WeakReference<UploadProcessDialog> dialogRef;

        public TaskHandler(UploadProcessDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            UploadProcessDialog dialog = dialogRef.get();
            // Messages that arrive after the dialog is gone are dropped.
            if (dialog == null) return;
            // Code 85 carries the counts in arg1 and arg2, 102 completes, 119 aborts, 68 and 51
            // only show a toast, and any other code is ignored.
            switch (msg.what) {
                case 85: // 处理中
                    int current = msg.arg1;
                    int total = msg.arg2;
                    dialog.updateProgress(current, total);
                    break;
                case 102: // 上传任务完成
                    dialog.completeUpload();
                    break;
                case 68:
                    ToastUtils.showToast(R.string.task_upload_success);
                    break;
                case 119: // 终止
                    dialog.abortUpload();
                    break;
                case 51: // 没有需要上传的工单
                    ToastUtils.showToast(R.string.no_complete_task_to_upload);
                    break;
            }
        }
    }

    /**
     * Notified by the dialog on progress, completion and abort; set through startUpload and may be
     * null.
     */
    public interface TaskCallback {

        /**
         * 上传任务完成
         */
        void onUploadComplete();

        /**
         * 终止
         */
        void onUploadAbort();

        /**
         * 数据变更
         */
        void onDataChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so nothing queued reaches a
        // destroyed dialog.
        if (this.taskHandler != null) {
            this.taskHandler.removeCallbacksAndMessages(null);
        }
    }
}
