/*
 * Pairs a user id with a photo address for one entry of a post's to_users list. It is Serializable
 * so it can be written inside DynamicBean and PersonDynamicHistoryBean.
 */
package com.torvavel.cdservice.entity.beans;

import java.io.Serializable;

public class DynamicToUserBean implements Serializable {

    private static final long serialVersionUID = 3395579728158839421L;
    /**
     * Both fields are reference types and stay null until set.
     */
    public Long userID;
    public String userPhoto;

    public Long getUserID() {
        return userID;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    @Override
    public String toString() {
        return "DynamicToUserBean [userID=" + userID + ", userPhoto="
                + userPhoto + "]";
    }


}
