/*
 * Gathers a user's token, profile fields and company fields, plus three nested lists of icon
 * settings, roles and villages. Each field has a getter and a setter, but every field is also
 * public, so callers can read and write them directly, and the accessors add no checks. IconRole
 * and UserRole are inner classes tied to an enclosing instance, while Village is static and can be
 * created on its own.
 */
package com.torvavel.cdservice.entity.bridge;

import com.torvavel.cdservice.entity.beans.BaseColumn;

import java.util.List;

public class LoginJsonBean extends BaseColumn {
    public String token;
    public String sex;
    public String nickname;
    public String sign;
    /**
     * is_pwd and is_exists are primitive booleans, so absent values read as false. Their getters
     * take the isIs_ names from the field names.
     */
    public boolean is_pwd;
    /**
     * userID, starID and loginTime are boxed Longs and may be null. Unboxing one into a long while
     * it is unset throws NullPointerException.
     */
    public Long userID;
    /**
     * roleID is a String, unlike the int role_id inside UserRole, so comparing the two needs a
     * conversion.
     */
    public String roleID;
    public Long starID;
    public String tags;
    public String companyName;
    public String account;
    public String userPhoto;
    public String hxpassword;
    public Long loginTime;
    /**
     * Kept as a String, so any counting on it needs parsing first.
     */
    public String flower_num;
    public boolean is_exists;
    public String invite_code;//邀请码
    /**
     * village_id is a String while Village.villageID is a Long, so matching the two needs a
     * conversion such as Long.valueOf.
     */
    public String village_id;//小区编号
    public String truename;
    /**
     * Primitive, so 0 when unset.
     */
    public int company_id;
    public String company_shortname;
    public List<IconRole> icon_role;
    public List<UserRole> roles;
    /**
     * The setters store all three lists by reference, and each list stays null until set.
     */
    public List<Village> village;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(String flower_num) {
        this.flower_num = flower_num;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    public String getHxpassword() {
        return hxpassword;
    }

    public void setHxpassword(String hxpassword) {
        this.hxpassword = hxpassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isIs_pwd() {
        return is_pwd;
    }

    public void setIs_pwd(boolean is_pwd) {
        this.is_pwd = is_pwd;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Long getStarID() {
        return starID;
    }

    public void setStarID(Long starID) {
        this.starID = starID;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean isIs_exists() {
        return is_exists;
    }

    public void setIs_exists(boolean is_exists) {
        this.is_exists = is_exists;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCompany_shortname() {
        return company_shortname;
    }

    public void setCompany_shortname(String company_shortname) {
        this.company_shortname = company_shortname;
    }

    public List<IconRole> getIcon_role() {
        return icon_role;
    }

    public void setIcon_role(List<IconRole> icon_role) {
        this.icon_role = icon_role;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }

    public List<Village> getVillage() {
        return village;
    }

    public void setVillage(List<Village> village) {
        this.village = village;
    }

    /**
     * Inner (non-static) class: each instance holds a hidden reference to a LoginJsonBean.
     * Creating one outside this class therefore needs an enclosing object, as in bean.new
     * IconRole().
     */
    public class IconRole {
        private int icon_id;
        private boolean icon_status;

        public int getIcon_id() {
            return icon_id;
        }

        public void setIcon_id(int icon_id) {
            this.icon_id = icon_id;
        }

        public boolean isIcon_status() {
            return icon_status;
        }

        public void setIcon_status(boolean icon_status) {
            this.icon_status = icon_status;
        }
    }

    /**
     * Also an inner class, so it needs an enclosing LoginJsonBean to be created, for example
     * bean.new UserRole().
     */
    public class UserRole {

        private int role_id;
        private String role_name;

        public int getRole_id() {
            return role_id;
        }

        public void setRole_id(int role_id) {
            this.role_id = role_id;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }
    }

    /**
     * Static nested class, so instances can be created on their own with new
     * LoginJsonBean.Village().
     */
    public static class Village {

        private String villageName;
        /**
         * Boxed, so it may be null, and toString then prints villageID=null.
         */
        private Long villageID;
        /**
         * Primitive int, so 0 when unset.
         */
        private int doorcontrol_opentype;
        private String cityName;

        public String getVillageName() {
            return villageName;
        }

        public void setVillageName(String villageName) {
            this.villageName = villageName;
        }

        public Long getVillageID() {
            return villageID;
        }

        public void setVillageID(Long villageID) {
            this.villageID = villageID;
        }

        public int getDoorcontrol_opentype() {
            return doorcontrol_opentype;
        }

        public void setDoorcontrol_opentype(int doorcontrol_opentype) {
            this.doorcontrol_opentype = doorcontrol_opentype;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        @Override
        public String toString() {
            return "Village{" +
                    "villageName='" + villageName + '\'' +
                    ", villageID=" + villageID +
                    ", doorcontrol_opentype=" + doorcontrol_opentype +
                    ", cityName='" + cityName + '\'' +
                    '}';
        }
    }

}
