/*
 * Uploads the locally saved task records for a query key in the background and reports progress
 * and the end of the run to a UI Handler as message codes. onPreExecute loads the records and
 * sizes a CountDownLatch to their count. doInBackground starts one asynchronous request per record
 * and then blocks until every callback's onAfter has counted the latch down. Records that upload,
 * or that fail with error code 400001 or 400002, are deleted locally. pendingCalls holds the
 * in-flight callbacks so that cancelUploads can cancel them.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torvavel.cdservice.db.dao.WorkTaskDao;
import com.torvavel.cdservice.entity.bridge.TaskDetailBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.PostEngine;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import okhttp3.Request;

/**
 * 任务上传线程
 */
public class UploadTask extends AsyncTask<Void, Void, Void> {
    private String queryKey;
    private Handler uiHandler;
    private List<TaskDetailBean> taskList;
    private int totalCount;
    /**
     * Set only when the query returns nothing; doInBackground then skips the loop and the latch
     * and sends 119.
     */
    private boolean noTasksFound = false;

    //任务明细回调,可用于取消任务上传
    private Map<TaskDetailBean, IBusinessHandle> pendingCalls= new ConcurrentHashMap<>();

    /**
     * Created only when there are records; it stays null otherwise, which is why onAfter checks
     * for null.
     */
    private CountDownLatch completionLatch;

    public UploadTask(String queryKey, Handler uiHandler) {
        this.queryKey = queryKey;
        this.uiHandler = uiHandler;
    }

    @Override
    protected void onPreExecute() {
        taskList = WorkTaskDao.getInstance().getTasksByDate(queryKey);
        // Either a null or an empty list counts as having nothing to upload, and message 51 is
        // sent at once.
        if (taskList==null || taskList.size()<=0) {
            uiHandler.sendEmptyMessage(51);
            noTasksFound = true;
        } else {
            totalCount = taskList.size();
            completionLatch = new CountDownLatch(totalCount);
            // The first progress report has remaining equal to total, e.g. 5 of 5.
            sendProgress(totalCount);
        }
    }

    /**
     * Builds the form fields for an ordinary record; finish_remark is left out when the
     * description is empty, and the finish date is not sent.
     */
    private Map<String, Object> buildParams(TaskDetailBean taskBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("duty_id", taskBean.getDuty_id());
        params.put("task_id", taskBean.getTask_id());
        params.put("subtask_id", taskBean.getSubtask_id());
        params.put("finish_time", taskBean.getFinish_time());

        if (!TextUtils.isEmpty(taskBean.getTask_description())) {
            params.put("finish_remark", taskBean.getTask_description());
        }
        params.put("qrcode_encrypt_key", taskBean.getQrcode_encrypt_key());
        return params;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Detail type 3, a complaint, goes through postTaskReport; every other type goes through
        // the form-data post.
        if (!noTasksFound) for (TaskDetailBean taskBean : taskList) {
            //投诉任务
            if (taskBean.getTask_detail_type() == 3) {
                uploadWithImages(taskBean);
            } else {
                // 普通任务
                uploadTaskDetail(taskBean);
            }
        }

        //等待latch countdown到0
        try {
            if (!noTasksFound) {
                // Waits until every started request has reached onAfter, then tells the UI 800 ms
                // later that the run is done; an interrupt skips message 102.
                completionLatch.await();
                uiHandler.sendEmptyMessageDelayed(102, 800);
            } else {
                //本地没有需要上传的任务
                uiHandler.sendEmptyMessage(119);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cancels every call still registered, then cancels this task with interruption, which wakes
     * the latch wait in doInBackground.
     */
    public void cancelUploads() {
        if (pendingCalls != null) {
            for (Map.Entry<TaskDetailBean, IBusinessHandle> taskEntry : pendingCalls.entrySet()) {
                PostEngine.getInstance().cancel(taskEntry.getValue());
            }
        }
        if (!isCancelled()) {
            cancel(true);
        }
    }

    private void markUploaded(TaskDetailBean taskBean) {
        WorkTaskDao.getInstance().deleteTask(taskBean);
    }


    /**
     * Message 85 carries the remaining count in arg1 and the total in arg2.
     */
    private void sendProgress(int remaining) {
        Message msg = Message.obtain();
        msg.what = 85;
        msg.arg1 = remaining;
        msg.arg2 = totalCount;
        uiHandler.sendMessage(msg);
    }

    private void uploadTaskDetail(TaskDetailBean taskBean) {
        //get params and file
        Map<String, Object> params = buildParams(taskBean);
        Map<String, Object> files = HttpHelper.buildFileParams(taskBean.getTask_images());
        UploadTaskCallback callback = new UploadTaskCallback(taskBean);
        // The callback is registered before the request is posted, so cancelUploads can reach it
        // at once.
        pendingCalls.put(taskBean, callback);
        RequestAction.getInstance().postFormDataWithFiles(params, files, callback);
    }

    private class UploadTaskCallback extends IBusinessHandle<String> {

        private TaskDetailBean detailBean;

        public UploadTaskCallback(TaskDetailBean taskDetailBean) {
            this.detailBean = taskDetailBean;
        }

        @Override
        public void onSuccess(String result) {
            markUploaded(detailBean);
        }

        /**
         * Runs after both success and error, so every request counts the latch down exactly once.
         * Remaining is the number of calls still registered; with 3 records all registered, the
         * first finish reports 2 of 3.
         */
        @Override
        public void onAfter() {
            if (completionLatch != null) completionLatch.countDown();
            if (pendingCalls.containsKey(detailBean)) pendingCalls.remove(detailBean);
            sendProgress(pendingCalls.size());
        }

        @Override
        public void onError(Request request, ResponseException responseException) {
            // These two error codes are treated as final and delete the local record; any other
            // error keeps the record for a later run.
            if (responseException.getErrorCode() == 400001 ||
                    responseException.getErrorCode() == 400002) {
                markUploaded(detailBean);
            }
        }
    }


    /**
     * Complaint records send the ids, remark, finish time and image files through postTaskReport;
     * the subtask id and QR key are not sent.
     */
    private void uploadWithImages(TaskDetailBean taskBean) {
        long dutyId = taskBean.getDuty_id();
        long taskId = taskBean.getTask_id();

        String finishRemark = taskBean.getTask_description();
        String finishTime = taskBean.getFinish_time();
        Map<String, Object> files = HttpHelper.buildFileParams(taskBean.getTask_images());
        UploadTaskCallback callback = new UploadTaskCallback(taskBean);
        pendingCalls.put(taskBean, callback);
        RequestAction.getInstance().postTaskReport(dutyId, taskId, finishRemark, finishTime, files, callback);
    }
}
