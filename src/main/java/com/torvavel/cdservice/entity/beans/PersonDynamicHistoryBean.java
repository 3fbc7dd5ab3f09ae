/*
 * Carries one post from a person's own history. It has many of the same fields as DynamicBean plus
 * money, haspayed, orderNo and update_time. Image addresses arrive as one comma-separated string
 * in attchment_imgs, and convert() must run before images holds them. The nested comments, goods
 * and to_users lists use the same Serializable beans as DynamicBean, so a whole history entry can
 * be serialized. PersonDynamicHistoryListBean groups these entries into a page.
 */
package com.torvavel.cdservice.entity.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人发布过的动态bean
 *
 */
public class PersonDynamicHistoryBean implements Serializable {

    /**
     * A fixed long serialVersionUID keeps serialized entries readable by other builds as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = -7770850862001202850L;

    public Long id;
    public Long sender_id;
    public String content;
    public String attchment_imgs;
    public String to_ids;
    public Integer flower_num;
    public Integer knife_num;
    public Integer good_num;
    public Long create_time;
    public Long village_id;

    public Integer praise_negative;
    public Double money;             //赠送钱
    public Integer haspayed;         //是否支付
    /**
     * orderNo is a Long here, while DynamicCommentBean stores its orderNo as a String, so copying
     * one to the other needs a conversion.
     */
    public Long orderNo;            //订单号
    public Long update_time;

    public String nickname;
    /**
     * username is a Long in this class but a String in DynamicBean, DynamicCommentBean and
     * GoodBean, so mapping between them needs a conversion.
     */
    public Long username;
    public String userPhoto;
    public List<DynamicCommentBean> comments;
    public List<GoodBean> goods;
    public List<DynamicToUserBean> to_users;
    /**
     * Primitive boolean, false unless set; its accessors are isPraise() and setPraise.
     */
    public boolean isPraise;      //是否点赞
    public Integer anonymous;



    /**
     * Filled only by convert() or setImages; null until one of them runs.
     */
    public List<String> images;

    /**
     * Splits attchment_imgs on commas and appends each non-empty piece to images. It does nothing
     * when the string is null or empty. For example, "x.png,,y.png" splits into ["x.png", "",
     * "y.png"], and only x.png and y.png are added. Trailing commas give no pieces, so "," leaves
     * images as it was. Existing entries in images are kept, so a second call adds the same
     * addresses again.
     */
    public void convert() {
        String[] imgarr = null;
        // 按逗号拆分图片地址
        if (!TextUtils.isEmpty(attchment_imgs)) {
            imgarr = attchment_imgs.split(",");
            for (String str : imgarr) {
                // The list is created on the first piece, so it stays null when split returns no
                // pieces.
                if (images == null)
                    images = new ArrayList<String>();
                // Drops empty pieces. A piece made only of spaces is still added, because isEmpty
                // does not trim.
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

    public Integer getHaspayed() {
        return haspayed;
    }

    public Long getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public Integer getKnife_num() {
        return knife_num;
    }

    public Double getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getOrderNo() {
        return orderNo;
    }

    public Integer getPraise_negative() {
        return praise_negative;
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

    public Long getUpdate_time() {
        return update_time;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public Long getUsername() {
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

    public void setHaspayed(Integer haspayed) {
        this.haspayed = haspayed;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setKnife_num(Integer knife_num) {
        this.knife_num = knife_num;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrderNo(Long orderNo) {
        this.orderNo = orderNo;
    }

    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public void setPraise_negative(Integer praise_negative) {
        this.praise_negative = praise_negative;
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

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUsername(Long username) {
        this.username = username;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order except isPraise and anonymous; the nested lists
        // print through their elements' toString.
        return "PersonDynamicHistoryBean [id=" + id + ", sender_id="
                + sender_id + ", content=" + content + ", attchment_imgs="
                + attchment_imgs + ", to_ids=" + to_ids + ", flower_num="
                + flower_num + ", knife_num=" + knife_num + ", good_num="
                + good_num + ", create_time=" + create_time + ", village_id="
                + village_id + ", praise_negative=" + praise_negative
                + ", money=" + money + ", haspayed=" + haspayed + ", orderNo="
                + orderNo + ", update_time=" + update_time + ", nickname="
                + nickname + ", username=" + username + ", userPhoto="
                + userPhoto + ", comments=" + comments + ", goods=" + goods
                + ", to_users=" + to_users + ", images=" + images + "]";
    }


}
