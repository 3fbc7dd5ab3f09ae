/*
 * Plain mutable holder for an employee's profile: identity and photo strings, role, counts and
 * ratings, an invite code, a mobile number and a list of villages. It has no logic; every field is
 * public and also has a getter and setter that read or assign it directly. It does not implement
 * Parcelable, unlike some beans in this package, so it cannot be passed as a Parcelable.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

/**
 * 雇员情况
 */

public class EmployeeInfoBean {

    public String IDPhoto;///用户身份证
    public String description; ///雇员描述
    public String nickname; ///昵称
    public String sex;
    public String sign;
    public String rolename;
    public String truename; ///姓名
    public String userPhoto; ///用户照片
    public String invite_code;

    /**
     * These are Float and Long wrappers rather than primitives, so each can be null when no value
     * was set. Callers must check before unboxing, or a NullPointerException follows.
     */
    public Float flower_num;
    public Float starLevel;

    public Long commentNums;
    public Long evaluteNum;
    public Long starID;
    public Long knife_num;
    public Long orderNum;
    public Long roleID;
    public Long userID;
    /**
     * The mobile number is held as a Long, so it is numeric and the caller must turn it into text
     * before display.
     */
    public Long userMobile;

    public Long getCommentNums() {
        return commentNums;
    }

    public String getDescription() {
        return description;
    }

    public Long getEvaluteNum() {
        return evaluteNum;
    }

    public Float getFlower_num() {
        return flower_num;
    }

    public String getIDPhoto() {
        return IDPhoto;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public Long getKnife_num() {
        return knife_num;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getOrderNum() {
        return orderNum;
    }

    public Long getRoleID() {
        return roleID;
    }

    public String getRolename() {
        return rolename;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public Long getStarID() {
        return starID;
    }

    public Float getStarLevel() {
        return starLevel;
    }

    public String getTruename() {
        return truename;
    }

    public Long getUserID() {
        return userID;
    }

    public Long getUserMobile() {
        return userMobile;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    /**
     * Elements are LoginJsonBean.Village instances. The setter stores the list as given, with no
     * copy, so changes made through the getter's result show up here. A field declared between
     * methods works the same as one at the top.
     */
    public List<LoginJsonBean.Village> village;

    public void setCommentNums(Long commentNums) {
        this.commentNums = commentNums;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEvaluteNum(Long evaluteNum) {
        this.evaluteNum = evaluteNum;
    }

    public void setFlower_num(Float flower_num) {
        this.flower_num = flower_num;
    }

    public void setIDPhoto(String IDPhoto) {
        this.IDPhoto = IDPhoto;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setKnife_num(Long knife_num) {
        this.knife_num = knife_num;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrderNum(Long orderNum) {
        this.orderNum = orderNum;
    }

    public void setRoleID(Long roleID) {
        this.roleID = roleID;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStarID(Long starID) {
        this.starID = starID;
    }

    public void setStarLevel(Float starLevel) {
        this.starLevel = starLevel;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public void setUserMobile(Long userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public List<LoginJsonBean.Village> getVillage() {
        return village;
    }

    public void setVillage(List<LoginJsonBean.Village> village) {
        this.village = village;
    }
}
