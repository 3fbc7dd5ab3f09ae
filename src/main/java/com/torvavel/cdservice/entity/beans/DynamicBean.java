/*
 * Carries one feed post as a serializable bean: sender, text, recipient ids, flower, knife and
 * good counts, heat values, and nested comments, recipients and goods. Image addresses arrive as
 * one comma-separated string in attchment_imgs, and convert() splits them into the images list, so
 * images holds them only after convert() has run. Each field, public or private, has a plain
 * getter and setter, and toString prints every field. The nested list types also implement
 * Serializable, which Java serialization needs to write the whole post with its lists.
 */
package com.torvavel.cdservice.entity.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态bean
 *
 */
public class DynamicBean implements Serializable {

    private static final Long serialVersionUID = 1241868406537733848L;

    /**
     * repairID, truename and username are private, unlike most fields here, so outside code
     * reaches them only through their accessors.
     */
    private Long repairID;
    public Long id;
    public Long sender_id;
    public String content;
    /**
     * Raw comma-separated image addresses; convert() reads this string and puts the non-empty
     * pieces into images.
     */
    public String attchment_imgs;
    /**
     * Kept as one string; nothing in this class parses it, unlike attchment_imgs.
     */
    public String to_ids;
    public Integer flower_num;
    public Integer knife_num;
    public Integer good_num;
    public Long create_time;

    public Long village_id;

    /**
     * is_workorder, auto_heat and manual_heat are boxed Longs that may be null; this class stores
     * them without reading their values.
     */
    public Long is_workorder;
    public Long auto_heat;
    public Long manual_heat;
    private String truename;
    private String username;
    public Integer praise_negative;

    public String nickname;
    public List<DynamicCommentBean> comments;
    public List<DynamicToUserBean> to_users;
    public String userPhoto;
    /**
     * Filled by convert() or setImages; stays null until one of them runs.
     */
    public List<String> images;
    public List<GoodBean> goods;

    /**
     * Primitive boolean, so it is false when never set, while the boxed fields around it default
     * to null. Its accessor pair is isPraise() and setPraise, the bean naming for a boolean.
     */
    public boolean isPraise;
    public Integer anonymous;


    /**
     * Splits attchment_imgs on commas and appends each non-empty piece to images, creating the
     * list on first use. It returns at once when the string is null or empty and leaves images as
     * it was. String.split drops trailing empty pieces and the isEmpty check drops inner ones:
     * "a.jpg,,b.jpg," becomes pieces ["a.jpg", "", "b.jpg"] and images gets a.jpg and b.jpg. The
     * input "," splits into no pieces, so images keeps its earlier value, possibly null. The list
     * is not cleared first, so each call appends the pieces again.
     */
    public void convert() {
        String[] imgarr = null;
        if (TextUtils.isEmpty(attchment_imgs)) return;
        // 按逗号拆分图片地址
        imgarr = attchment_imgs.split(",");
        if (imgarr != null) {
            for (String str : imgarr) {
                // Creating the list inside the loop means a split with no pieces never allocates
                // one, and images stays null in that case.
                if (images == null)
                    images = new ArrayList<String>();
                // Skips empty pieces left by leading or doubled commas. A piece made only of
                // spaces is still added, because isEmpty does not trim.
                if (!TextUtils.isEmpty(str)) {
                    images.add(str);
                }
            }
        }

    }

    public Integer getAnonymous() {
        return anonymous;
    }

    public String getAttchment_imgs() {
        return attchment_imgs;
    }

    public Long getAuto_heat() {
        return auto_heat;
    }

    public List<DynamicCommentBean> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public Integer getFlower_num() {
        return flower_num;
    }

    public Integer getGood_num() {
        return good_num;
    }

    public List<GoodBean> getGoods() {
        return goods;
    }

    public Long getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public Long getIs_workorder() {
        return is_workorder;
    }

    public Integer getKnife_num() {
        return knife_num;
    }

    public Long getManual_heat() {
        return manual_heat;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getPraise_negative() {
        return praise_negative;
    }

    public Long getRepairID() {
        return repairID;
    }

    public Long getSender_id() {
        return sender_id;
    }

    public String getTo_ids() {
        return to_ids;
    }

    public List<DynamicToUserBean> getTo_users() {
        return to_users;
    }

    public String getTruename() {
        return truename;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUsername() {
        return username;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setAnonymous(Integer anonymous) {
        this.anonymous = anonymous;
    }

    public void setAttchment_imgs(String attchment_imgs) {
        this.attchment_imgs = attchment_imgs;
    }

    public void setAuto_heat(Long auto_heat) {
        this.auto_heat = auto_heat;
    }

    public void setComments(List<DynamicCommentBean> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setFlower_num(Integer flower_num) {
        this.flower_num = flower_num;
    }

    public void setGood_num(Integer good_num) {
        this.good_num = good_num;
    }

    public void setGoods(List<GoodBean> goods) {
        this.goods = goods;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setIs_workorder(Long is_workorder) {
        this.is_workorder = is_workorder;
    }

    public void setKnife_num(Integer knife_num) {
        this.knife_num = knife_num;
    }

    public void setManual_heat(Long manual_heat) {
        this.manual_heat = manual_heat;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public void setPraise_negative(Integer praise_negative) {
        this.praise_negative = praise_negative;
    }

    public void setRepairID(Long repairID) {
        this.repairID = repairID;
    }

    public void setSender_id(Long sender_id) {
        this.sender_id = sender_id;
    }

    public void setTo_ids(String to_ids) {
        this.to_ids = to_ids;
    }

    public void setTo_users(List<DynamicToUserBean> to_users) {
        this.to_users = to_users;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }

    @Override
    public String toString() {
        // Prints every field, and the nested lists through their elements' own toString, so the
        // output grows with the number of comments, recipients and goods.
        return "DynamicBean [id=" + id + ", sender_id=" + sender_id
                + ", content=" + content + ", attchment_imgs="
                + attchment_imgs + ", to_ids=" + to_ids + ", flower_num="
                + flower_num + ", knife_num=" + knife_num + ", good_num="
                + good_num + ", create_time=" + create_time + ", village_id="
                + village_id + ", is_workorder=" + is_workorder
                + ", auto_heat=" + auto_heat + ", manual_heat=" + manual_heat
                + ", truename=" + truename + ", username=" + username
                + ", repairID=" + repairID + ", praise_negative="
                + praise_negative + ", nickname=" + nickname + ", comments="
                + comments + ", to_users=" + to_users + ", userPhoto="
                + userPhoto + ", images=" + images + ", goods=" + goods
                + ", isPraise=" + isPraise + ", anonymous=" + anonymous + "]";
    }


}
