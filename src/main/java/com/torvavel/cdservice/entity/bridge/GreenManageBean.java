/*
 * One page of report files; totalPages is an int, so a missing value reads as 0.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

/**
 * 绿化管理报告的一页：files 为本页文件，totalPages 为总页数，用来判断是否还能上拉加载。
 */
public class GreenManageBean {

    /**
     * Compared with the current page to decide whether more can load.
     */
    private int totalPages;
    private List<FileBean> files;

    public List<FileBean> getFiles() {
        return files;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * 一个报告文件：显示名称和下载地址。
     */
    public static class FileBean {
        /**
         * Nested static class, so it can be created without an outer GreenManageBean.
         */
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
