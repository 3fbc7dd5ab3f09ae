/*
 * Holds what one download needs: source URL, file name, notification title, target directory and a
 * caller listener that the service binder attaches to the task.
 */
package com.torvavel.cdservice.download;

public class DownLoadInfo {
    private String url;//下载地址
    private String fileName;//文件名称
    private String title;//标题
    /**
     * DownLoadHelper creates this directory with mkdirs if it is absent before building the task.
     */
    private String directory;//下载存放目录
    private DownLoadTask.DownLoadListener listener;
    public DownLoadInfo(String url, String fileName, String title, String directory, DownLoadTask.DownLoadListener listener) {
        this.url = url;
        this.fileName = fileName;
        this.title = title;
        this.directory = directory;
        this.listener = listener;
    }

    public DownLoadTask.DownLoadListener getListener() {
        return listener;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
