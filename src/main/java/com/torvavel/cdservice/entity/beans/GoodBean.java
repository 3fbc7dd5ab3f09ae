/*
 * Records one good entry on a post: who sent it and when, which post it belongs to through
 * message_id, and the sender's nickname, account name and photo. It only holds data, with public
 * fields and matching getters and setters. It is Serializable so it can be written inside the
 * goods lists of DynamicBean and PersonDynamicHistoryBean.
 */
package com.torvavel.cdservice.entity.beans;

import java.io.Serializable;

public class GoodBean implements Serializable {
    /**
     * An explicit serialVersionUID keeps the serialized form stable when the class changes in
     * compatible ways.
     */
    private static final long serialVersionUID = 7512859464422745310L;

    /**
     * All fields are boxed or reference types and start as null; nothing here checks that
     * message_id points to an existing post.
     */
    public Long id;            //点赞ID
    public Long sender_id;        //发布人
    public Long create_time;    //创建时间
    public Long message_id;    //动态ID
    public String nickname;    //发布人昵称
    public String username;    //发布人帐号
    public String userPhoto;   //用户头像

    public Long getCreate_time() {
        return create_time;
    }

    public Long getId() {
        return id;
    }

    public Long getMessage_id() {
        return message_id;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getSender_id() {
        return sender_id;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUsername() {
        return username;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessage_id(Long message_id) {
        this.message_id = message_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSender_id(Long sender_id) {
        this.sender_id = sender_id;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration order.
        return "GoodBean [id=" + id + ", sender_id=" + sender_id
                + ", create_time=" + create_time + ", message_id=" + message_id
                + ", nickname=" + nickname + ", username=" + username
                + ", userPhoto=" + userPhoto + "]";
    }

}
