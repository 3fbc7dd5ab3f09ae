/*
 * ORMLite-mapped row for one file download owned by a user. taskID, URL, local path and byte
 * counts persist across app runs.
 */
package com.torvavel.cdservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 文件下载记录，按 user_id + task_id 查找，用于断点续传。
 * downloadStatus：1 开始，2 暂停，3 下载中，4 失败，5 完成
 */
@DatabaseTable(tableName = "tb_file_download_info")
public class FileDownLoadInfoBean {
    /**
     * Filled in by ORMLite when the row is created; the class exposes no accessor for it.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Write-only from this class. Queries set it through the column name "user_id".
     */
    @DatabaseField(columnName = "user_id")
    private long userID;
    @DatabaseField(columnName = "task_id")
    private String taskID;
    @DatabaseField(columnName = "file_name")
    private String fileName;
    @DatabaseField(columnName = "url")
    private String url;
    @DatabaseField(columnName = "file_path")
    private String filePath;
    /**
     * Size in bytes of the whole file. downloadSize is the count of bytes already saved.
     */
    @DatabaseField(columnName = "file_size")
    private long fileSize;
    @DatabaseField(columnName = "download_size")
    private long downloadSize;
    @DatabaseField(columnName = "download_status")
    private int downloadStatus;

    public long getDownloadSize() {
        return downloadSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * 资源下载以资源 id 作为任务 id，这里把任务 id 转回资源 id
     */
    public long getResourceID() {
        // Long.parseLong throws NumberFormatException for a null or non-numeric taskID, for
        // example one with letters.
        return Long.parseLong(taskID);
    }

    public String getTaskID() {
        return taskID;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Setters only change the object; the row changes only after a DAO update.
     */
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }
}
