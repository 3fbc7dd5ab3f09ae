/*
 * Maps a user row of the t_user table through ORMLite annotations and keeps two derived values
 * next to the raw columns. Setting the nickname through setNickname also recomputes nickNameSpell,
 * an uppercase, toneless pinyin form of the nickname that falls back to '#' when no spelling can
 * be produced. Tags are held as a JSON string column and read back as a list by getTagsList.
 * Column names come from the nested ColumnName constants, which every annotation references.
 */
package com.torvavel.cdservice.db.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Rows live in the t_user table; each persisted field below names its column through a ColumnName
 * constant, so renaming a column means changing only that constant.
 */
@DatabaseTable(tableName = "t_user")
public class User extends BaseBean implements Serializable {
    /**
     * Kept fixed so that serialized User objects stay readable after the class changes, since the
     * class implements Serializable.
     */
    private static final long serialVersionUID = -7064718298931186055L;

    /**
     * 用户账号
     */
    @DatabaseField(columnName = User.ColumnName.ACCOUNT)
    public String   account;

    /**
     * Derived column written only by convertNickNameSpell; it holds the pinyin letters of the
     * nickname, or '#' when the nickname is empty or yields no letters.
     */
    @DatabaseField(columnName = User.ColumnName.NICK_NAME_SPELL)
    public String   nickNameSpell;

    /**
     *  登陆时间
     */
    @DatabaseField(columnName = User.ColumnName.LOGIN_TIME)
    public Long                loginTime;

    /**
     *  账号授权码
     */
    @DatabaseField(columnName = User.ColumnName.TOKEN)
    public String                token;

    /**
     *  创建人
     */
    @DatabaseField(columnName = User.ColumnName.CREATE_BY)
    public String                createBy;

    /**
     *  账号id
     */
    @DatabaseField(columnName = User.ColumnName.USER_ID)
    public Long                userID;

    /**
     * 未读信息数量
     */
    @DatabaseField(columnName = User.ColumnName.UNREAD_MSG_COUNT)
    public Integer             unReadMsgCount;

    /**
     *  用户头像
     */
    @DatabaseField(columnName = User.ColumnName.USER_PHOTO)
    public String              userPhoto;

    /**
     *  创建时间
     */
    @DatabaseField(columnName = User.ColumnName.CREATE_TIME)
    public Long                createTime;
    /**
     *  修改人
     */
    @DatabaseField(columnName = User.ColumnName.UPDATE_BY)
    public String                updateBy;
    /**
     *  修改时间
     */
    @DatabaseField(columnName = User.ColumnName.UPDATE_TIME)
    public Long                updateTime;
    /**
     *  标签列表  json
     */
    @DatabaseField(columnName = User.ColumnName.TAGS)
    private String              tags;
    /**
     *  签名
     */
    @DatabaseField(columnName = User.ColumnName.SIGN)
    public String              sign;
    /**
     *  住址
     */
    @DatabaseField(columnName = User.ColumnName.VILLAGE_ADDRESS)
    public String              villageAddress;
    /**
     *  出生日期
     */
    @DatabaseField(columnName = User.ColumnName.BIRTHDATE)
    public String              birthdate;
    /**
     *  昵称
     */
    @DatabaseField(columnName = User.ColumnName.NICK_NAME)
    private String                 nickname;
    /**
     *  用户类型
     */
    @DatabaseField(columnName = User.ColumnName.USER_TYPE)
    public Integer              userType;
    /**
     * 性别
     */
    @DatabaseField(columnName = User.ColumnName.SEX)
    public String                 sex;
    /**
     * 真实姓名
     */
    @DatabaseField(columnName = User.ColumnName.TRUE_NAME)
    public String                truename;
    /**
     *  身份证
     */
    @DatabaseField(columnName = User.ColumnName.ID_CARD)
    public String                 IDcard;
    /**
     *  用户绑定小区ID
     */
    @DatabaseField(columnName = User.ColumnName.VILLAGE_ID)
    public Long                villageID;

    /**
     * Builds nickNameSpell from nickname one character at a time: every reading pinyin4j returns
     * for a character is appended in uppercase without tone marks, and characters for which it
     * returns null (such as non-Chinese characters) add nothing. So a nickname made only of
     * letters or digits ends up as '#'.
     */
    public void convertNickNameSpell() {
        // Null and empty nicknames both map to '#' without calling the pinyin library.
        if (TextUtils.isEmpty(nickname)) {
            nickNameSpell = "#";
            return;
        }

        // A fresh format is built on each call; with tones dropped and upper case set, readings
        // come out as plain letters such as ZHONG rather than zhong1.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);

        char[] chars = nickname.toCharArray();
        StringBuilder sb = new StringBuilder();
        if (chars != null) {
            for (char c : chars) {
                String[] tempArray;
                try {
                    // A character with several readings returns all of them, and the inner loop
                    // appends every one, so such a character adds more than one syllable with no
                    // separator.
                    tempArray = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (tempArray != null) {
                        for (String s : tempArray) {
                            sb.append(s);
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A bad format combination is only logged; that character is skipped and the
                    // loop carries on with the next one.
                    e.printStackTrace();
                }
            }
        }
        // trim removes only leading and trailing whitespace; if nothing is left, the same '#'
        // marker used for an empty nickname is stored.
        String spell = sb.toString().trim();
        if (TextUtils.isEmpty(spell)) {
            nickNameSpell = "#";
        } else {
            nickNameSpell = spell;
        }
    }

    public String getAccount() {
        return account;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getCreateBy() {
        return createBy;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getIDcard() {
        return IDcard;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Returns the raw JSON text stored in the tags column; getTagsList gives the parsed values.
     */
    public String getTags() {
        return tags;
    }

    /**
     *  获取标签列表
     */
    public List<String> getTagsList() {
        // Always returns a new, non-null list: a null tags value makes Gson return null, and
        // malformed text throws and is caught, so both leave the list empty. For example, tags of
        // ["a","b"] yields the two-element list a, b.
        List<String> tagList = new ArrayList<>();
        try {
            List<String> tempList = new Gson().fromJson(tags, new TypeToken<List<String>>() {
            }.getType());
            if (tempList != null) {
                tagList.addAll(tempList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagList;
    }

    public String getToken() {
        return token;
    }

    public String getTruename() {
        return truename;
    }

    public Integer getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public Long getUserID() {
        return userID;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public Integer getUserType() {
        return userType;
    }

    public String getVillageAddress() {
        return villageAddress;
    }

    public Long getVillageID() {
        return villageID;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setIDcard(String IDcard) {
        this.IDcard = IDcard;
    }

    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Recomputing the spelling here keeps nickNameSpell matching nickname; a nickname filled in
     * any other way, for example directly by the ORM or by Gson, keeps the old spelling until
     * convertNickNameSpell is called.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
        convertNickNameSpell();
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Takes raw JSON text as is; nothing is checked here, so malformed text only shows up later as
     * an empty list from getTagsList.
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setUnReadMsgCount(Integer unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public void setVillageAddress(String villageAddress) {
        this.villageAddress = villageAddress;
    }

    public void setVillageID(Long villageID) {
        this.villageID = villageID;
    }

    public static final class ColumnName {
        public static final String NICK_NAME_SPELL = "nickNameSpell";
        public static final String NICK_NAME = "nickname";
        public static final String TRUE_NAME = "truename";
        public static final String ID_CARD = "IDcard";
        public static final String VILLAGE_ID = "villageID";
        public static final String LOGIN_TIME = "loginTime";
        public static final String UPDATE_TIME = "updateTime";
        public static final String CREATE_TIME = "createTime";
        public static final String BIRTHDATE = "birthdate";
        public static final String TAGS = "tags";
        public static final String SIGN = "sign";
        public static final String VILLAGE_ADDRESS = "villageAddress";
        public static final String USER_TYPE = "userType";
        public static final String SEX = "sex";
        public static final String ACCOUNT = "account";
        public static final String TOKEN = "token";
        public static final String USER_ID = "userID";
        public static final String USER_PHOTO = "userPhoto";
        public static final String CREATE_BY = "createBy";
        public static final String UPDATE_BY = "updateBy";
        public static final String UNREAD_MSG_COUNT = "unReadMsgCount";
    }
}
