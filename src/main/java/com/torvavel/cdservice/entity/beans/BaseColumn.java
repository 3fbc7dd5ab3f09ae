/*
 * Holds audit values shared by records: who created or last updated one, plus three timestamps
 * stored as Long. The fields are public and also have getters and setters, so both paths read and
 * write the same value.
 */
package com.torvavel.cdservice.entity.beans;

public class BaseColumn {
    public String createBy;
    /**
     * The boxed Long timestamps stay null until set, so callers that unbox them must check for
     * null first.
     */
    public Long createTime;
    public Long currentTime;
    public String updatedBy;
    public Long updatedTime;

    public String getCreateBy() {
        return createBy;
    }
    public Long getCreateTime() {
        return createTime;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public Long getUpdatedTime() {
        return updatedTime;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedTime(Long updatedTime) {
        this.updatedTime = updatedTime;
    }
}
