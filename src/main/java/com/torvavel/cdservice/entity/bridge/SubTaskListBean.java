/*
 * Holds the two lists that one subtask response carries, the subtasks and their execution records,
 * as plain fields with getters and setters and no logic. The nested record type does the same for
 * one record's title, text, image list, time string and capture times.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

/**
 * 子任务接口的返回：子任务列表和执行记录列表一起返回。subtask_lsit 是服务器字段名的原样拼写。
 */
public class SubTaskListBean {

    /**
     * Both lists stay null until a setter runs, and the getters return the stored reference as is,
     * so callers must check for null before iterating.
     */
    private List<TaskDetailBean> subtask_lsit;//子任务
    private List<TaskRecordBean> record_list;//执行记录

    public List<TaskRecordBean> getRecord_list() {
        return record_list;
    }

    public List<TaskDetailBean> getSubtask_lsit() {
        return subtask_lsit;
    }

    public void setRecord_list(List<TaskRecordBean> record_list) {
        this.record_list = record_list;
    }

    public void setSubtask_lsit(List<TaskDetailBean> subtask_lsit) {
        this.subtask_lsit = subtask_lsit;
    }

    /**
     * 一条执行记录：标题、文字、图片、完成时间，视频记录带拍摄时间。
     */
    public static class TaskRecordBean {
        private String title;
        private String text;
        private List<String> images;
        private String time;
        /**
         * This is a list, unlike the single time string, so one record can hold several capture
         * times. It is null when the server sent none.
         */
        private List<String> capture_time;

        public List<String> getCapture_time() {
            return capture_time;
        }

        public List<String> getImages() {
            return images;
        }

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public void setCapture_time(List<String> capture_time) {
            this.capture_time = capture_time;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
