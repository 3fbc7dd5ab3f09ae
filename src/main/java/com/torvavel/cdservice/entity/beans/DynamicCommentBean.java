/*
 * Describes one comment on a post: its text, flower and knife counts, a money flag with an order
 * number and amount, the message_id of the post it belongs to, and the commenter's display fields.
 * It is Serializable so it can sit in the comments lists of DynamicBean and
 * PersonDynamicHistoryBean when those are serialized. Values are filled either through the
 * no-argument constructor followed by setters or public field writes, or all at once through the
 * fifteen-argument constructor.
 */
package com.torvavel.cdservice.entity.beans;

import java.io.Serializable;

public class DynamicCommentBean implements Serializable {
    /**
     * A fixed long serialVersionUID keeps the serialized form readable by other builds as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = -8552232858479966080L;

    public Long id;                 //主键
    public Long sender_id;			//发布人ID

    public String content;			//赠言内容
    public Integer flower_num;		//赠花数量
    public Integer knife_num;		//赠刀数量
    /**
     * The accessors getIs_Money and setIs_Money keep this field's capitalisation. This class
     * stores the value without checking it.
     */
    public Integer is_Money;		//是否赠送红包
    public String orderNo;			//订单编号
    public Double money;			//赠送金额
    public Long message_id;		//动态ID

    public Long create_time;		//创建时间
    public Long update_time;		//更新时间
    public String nickname;		//昵称
    public String username;		//姓名
    public String userPhoto;		//用户头像
    public Integer anonymous;		//是否匿名

    /**
     * Leaves every field null, so readers must check before they unbox the counts, the flag or
     * money.
     */
    public DynamicCommentBean() {
    }

    /**
     * Assigns each argument to the field of the same name. The arguments are positional, so
     * swapping two Long or two Integer arguments still compiles but stores the values in the wrong
     * fields, for example create_time and update_time.
     */
    public DynamicCommentBean(Long id, Long sender_id, String content,
                              Integer flower_num, Integer knife_num, Integer is_Money,
                              String orderNo, Double money, Long message_id,
                              Long create_time, Long update_time, String nickname,
                              String username, String userPhoto, Integer anonymous) {
        // Explicit call to Object's constructor; it does what the compiler would insert anyway.
        super();
        this.id = id;
        this.sender_id = sender_id;
        this.content = content;
        this.flower_num = flower_num;
        this.knife_num = knife_num;
        this.is_Money = is_Money;
        this.orderNo = orderNo;
        this.money = money;
        this.message_id = message_id;
        this.create_time = create_time;
        this.update_time = update_time;
        this.nickname = nickname;
        this.username = username;
        this.userPhoto = userPhoto;
        this.anonymous = anonymous;
    }

    public Integer getAnonymous() {
        return anonymous;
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

    public Long getId() {
        return id;
    }

    public Integer getIs_Money() {
        return is_Money;
    }

    public Integer getKnife_num() {
        return knife_num;
    }

    public Long getMessage_id() {
        return message_id;
    }

    public Double getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Long getSender_id() {
        return sender_id;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUsername() {
        return username;
    }

    public void setAnonymous(Integer anonymous) {
        this.anonymous = anonymous;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_Money(Integer is_Money) {
        this.is_Money = is_Money;
    }

    public void setKnife_num(Integer knife_num) {
        this.knife_num = knife_num;
    }

    public void setMessage_id(Long message_id) {
        this.message_id = message_id;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSender_id(Long sender_id) {
        this.sender_id = sender_id;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints fourteen of the fifteen fields in declaration order; anonymous does not appear in
        // the output.
        return "DynamicCommentBean [id=" + id + ", sender_id=" + sender_id
                + ", content=" + content + ", flower_num=" + flower_num
                + ", knife_num=" + knife_num + ", is_Money=" + is_Money
                + ", orderNo=" + orderNo + ", money=" + money + ", message_id="
                + message_id + ", create_time=" + create_time
                + ", update_time=" + update_time + ", nickname=" + nickname
                + ", username=" + username + ", userPhoto=" + userPhoto + "]";
    }

}
