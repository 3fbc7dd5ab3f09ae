/*
 * Holds a menu screen's data: a chosen menuId with a boolean status, a task total split into
 * per-type details, and a list of menu entries. MenuBean, TotalBean and TotalDetailBean are inner
 * classes, not static ones. Each instance is therefore tied to an enclosing DailyOperationBean and
 * must be created through one, as in outer.new MenuBean(3, "name"). MenuBean and TotalDetailBean
 * both carry taskType and url fields.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class DailyOperationBean {

    private int menuId;
    private boolean menuId_status;
    private TotalBean total;
    private List<MenuBean> list;

    public int getMenuId() {
        return menuId;
    }

    public boolean isMenuId_status() {
        return menuId_status;
    }

    public TotalBean getTotal() {
        return total;
    }

    public List<MenuBean> getList() {
        return list;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setMenuId_status(boolean menuId_status) {
        this.menuId_status = menuId_status;
    }

    public void setTotal(TotalBean total) {
        this.total = total;
    }

    public void setList(List<MenuBean> list) {
        this.list = list;
    }

    /**
     * The only constructor takes module_id and module_name; title, url and taskType stay null,
     * status and count stay 0, and isSelected stays false until set.
     */
    public class MenuBean {

        private int module_id;
        private String module_name;
        private String title;
        private int status;
        private int count;
        /**
         * Each entry starts unselected by default, unlike CottageBillListBean rows, which start
         * selected.
         */
        private boolean isSelected;
        private String url;
        private String taskType;

        public MenuBean(int module_id, String module_name) {
            this.module_id = module_id;
            this.module_name = module_name;
        }

        public int getCount() {
            return count;
        }

        public int getModule_id() {
            return module_id;
        }

        public String getModule_name() {
            return module_name;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public String getUrl() {
            return url;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setModule_id(int module_id) {
            this.module_id = module_id;
        }

        public void setModule_name(String module_name) {
            this.module_name = module_name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }
    }

    /**
     * taskCount is stored on its own; nothing here keeps it equal to the sum of the details'
     * taskDetailCount values, so callers must keep the two consistent.
     */
    public class TotalBean {

        private int taskCount;
        private List<TotalDetailBean> list;

        public int getTaskCount() {
            return taskCount;
        }

        public List<TotalDetailBean> getList() {
            return list;
        }

        public void setTaskCount(int taskCount) {
            this.taskCount = taskCount;
        }

        public void setList(List<TotalDetailBean> list) {
            this.list = list;
        }
    }

    /**
     * Holds a count for one taskType together with a url.
     */
    public class TotalDetailBean {

        private int taskDetailCount;
        private String taskType;
        private String url;

        public int getTaskDetailCount() {
            return taskDetailCount;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getUrl() {
            return url;
        }

        public void setTaskDetailCount(int taskDetailCount) {
            this.taskDetailCount = taskDetailCount;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
