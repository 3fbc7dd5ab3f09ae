package com.torvavel.cdservice.entity.bridge;

import java.util.List;

/**
 * A paged list of work sheets. The trailing notes show sample values: limit 10, offset 0, total 4.
 * The fields are public and also have accessors, and both paths reach the same field. rows stays
 * null until assigned.
 */
public class WorkSheetListBean {

    public int limit;// 10
    public int offset;// 0
    public List<WorkSheetDetail> rows;
    public int total;// 4

    /**
     * @return the limit
     */
    public int getLimit() {
        return limit;
    }

    /**
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return the rows
     */
    public List<WorkSheetDetail> getRows() {
        return rows;
    }

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param limit the limit to set
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * @param rows the rows to set
     */
    public void setRows(List<WorkSheetDetail> rows) {
        this.rows = rows;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One work sheet row. categoryID, repairID, status, userID and villageID are boxed and may be
     * null; unboxing a null one into a primitive throws.
     */
    public static class WorkSheetDetail {
        public String cateName;// 保洁
        public Integer categoryID;// 1
        /**
         * createTime and handleTime are strings in the sample form 2015-06-10 16:59:06. The sample
         * handleTime is all zeros, which has month and day 0 and is not a valid calendar date, so
         * parsing has to allow for it.
         */
        public String createTime;// 2015-06-10 16:59:06
        public String description;// 23131231321321231231\u003f\u003fwrwrw，得好好讲讲。。。
        /**
         * evalute_num and evalute_type are numbers held as text, for example "0".
         */
        public String evalute_num;// 0
        public String evalute_type;// 0
        public String handleTime;// 0000-00-00 00:00:00
        public Long repairID;// 1
        /**
         * status is an integer code and status_dis is its display text; the sample pairs 0 with
         * 待受理.
         */
        public Integer status;// 0
        public String status_dis;// 待受理
        public String status_pic;
        public String thumbPic;// http://pic
        public String title;// 1231231？？？
        public Long userID;// 1
        public Long villageID;// 1

        /**
         * @return the cateName
         */
        public String getCateName() {
            return cateName;
        }

        /**
         * May return null, since categoryID is a boxed Integer.
         */
        public Integer getCategoryID() {
            return categoryID;
        }


        /**
         * @return the createTime
         */
        public String getCreateTime() {
            return createTime;
        }


        /**
         * @return the description
         */
        public String getDescription() {
            return description;
        }

        /**
         * @return the evalute_num
         */
        public String getEvalute_num() {
            return evalute_num;
        }

        /**
         * @return the evalute_type
         */
        public String getEvalute_type() {
            return evalute_type;
        }

        /**
         * @return the handleTime
         */
        public String getHandleTime() {
            return handleTime;
        }

        /**
         * @return the repairID
         */
        public Long getRepairID() {
            return repairID;
        }

        /**
         * @return the status
         */
        public Integer getStatus() {
            return status;
        }

        /**
         * @return the status_dis
         */
        public String getStatus_dis() {
            return status_dis;
        }

        /**
         * @return the status_pic
         */
        public String getStatus_pic() {
            return status_pic;
        }

        /**
         * @return the thumbPic
         */
        public String getThumbPic() {
            return thumbPic;
        }

        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @return the userID
         */
        public Long getUserID() {
            return userID;
        }

        /**
         * @return the villageID
         */
        public Long getVillageID() {
            return villageID;
        }

        /**
         * @param cateName the cateName to set
         */
        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        /**
         * @param categoryID the categoryID to set
         */
        public void setCategoryID(Integer categoryID) {
            this.categoryID = categoryID;
        }

        /**
         * @param createTime the createTime to set
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * @param description the description to set
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * @param evalute_num the evalute_num to set
         */
        public void setEvalute_num(String evalute_num) {
            this.evalute_num = evalute_num;
        }

        /**
         * @param evalute_type the evalute_type to set
         */
        public void setEvalute_type(String evalute_type) {
            this.evalute_type = evalute_type;
        }

        /**
         * @param handleTime the handleTime to set
         */
        public void setHandleTime(String handleTime) {
            this.handleTime = handleTime;
        }

        /**
         * @param repairID the repairID to set
         */
        public void setRepairID(Long repairID) {
            this.repairID = repairID;
        }

        /**
         * @param status the status to set
         */
        public void setStatus(Integer status) {
            this.status = status;
        }

        /**
         * @param status_dis the status_dis to set
         */
        public void setStatus_dis(String status_dis) {
            this.status_dis = status_dis;
        }

        /**
         * @param status_pic the status_pic to set
         */
        public void setStatus_pic(String status_pic) {
            this.status_pic = status_pic;
        }

        /**
         * @param thumbPic the thumbPic to set
         */
        public void setThumbPic(String thumbPic) {
            this.thumbPic = thumbPic;
        }

        /**
         * @param title the title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @param userID the userID to set
         */
        public void setUserID(Long userID) {
            this.userID = userID;
        }

        /**
         * @param villageID the villageID to set
         */
        public void setVillageID(Long villageID) {
            this.villageID = villageID;
        }

        /**
         * Prints every field, in a different order from the declarations.
         */
        @Override
        public String toString() {
            return "WorkSheetDetail [repairID=" + repairID + ", userID=" + userID + ", categoryID=" + categoryID + ", thumbPic="
                    + thumbPic + ", description=" + description + ", handleTime=" + handleTime + ", createTime=" + createTime
                    + ", status=" + status + ", villageID=" + villageID + ", cateName=" + cateName + ", status_dis=" + status_dis
                    + ", status_pic=" + status_pic + ", title=" + title + ", evalute_type=" + evalute_type + ", evalute_num="
                    + evalute_num + "]";
        }
    }
}
