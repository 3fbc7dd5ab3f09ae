/*
 * Maps one contact invitation to a row of t_inviteMessage: the sender's id, photo, account and
 * nickname, the reason given, a time value and the state of the invitation as one of three enum
 * values. The fields are public, so callers can use them directly or go through the accessor
 * pairs.
 */
package com.torvavel.cdservice.db.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Description：联系人邀请消息
 */
@DatabaseTable(tableName = "t_inviteMessage")
public class InviteMessage extends BaseBean {

    public static class ColumnName {
        public static final String FROM_USER_ID = "fromUserID";
        public static final String FROM_USER_PHOTO = "from_user_photo";
        public static final String ACCOUNT = "account";
        public static final String NICK_NAME = "nickname";
        public static final String REASON = "reason";
        public static final String TIME = "time";
        public static final String STATUS = "status";
    }

    @DatabaseField(columnName = ColumnName.FROM_USER_ID)
    public Long fromUserID;
    @DatabaseField(columnName = ColumnName.FROM_USER_PHOTO)
    public String fromUserPhoto;
    @DatabaseField(columnName = ColumnName.ACCOUNT)
    public String account;
    @DatabaseField(columnName = ColumnName.NICK_NAME)
    public String nickname;
    @DatabaseField(columnName = ColumnName.REASON)
    public String reason;
    @DatabaseField(columnName = ColumnName.TIME)
    public Long time;
    /**
     * DataType.ENUM_INTEGER stores the enum's ordinal, so AGREED is written to the column as 1.
     */
    @DatabaseField(columnName = ColumnName.STATUS,dataType = DataType.ENUM_INTEGER)
    public InviteMesageStatus status;

    /**
     * getFrom and setFrom read and write fromUserID under a shorter name.
     */
    public Long getFrom() {
        return fromUserID;
    }

    public String getReason() {
        return reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public Long getTime() {
        return time;
    }
    public void setFrom(Long fromUserID) {
        this.fromUserID = fromUserID;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * Stored by ordinal (BEINVITEED 0, AGREED 1, REFUSED 2), so reordering the constants or
     * inserting one before the end changes how rows already saved are read back.
     */
    public enum InviteMesageStatus {
        BEINVITEED,
        AGREED,
        REFUSED
    }
}
