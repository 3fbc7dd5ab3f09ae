/*
 * Holds one record with a creation time, a user name, a type code and two counts. Each field is
 * public and is also reached through a getter and a setter. All fields are boxed types that start
 * as null.
 */
package com.torvavel.cdservice.entity.bridge;

/**
 * The annotation covers the class and each of its members, so unused-member warnings are hidden
 * for all of them.
 */
@SuppressWarnings("unused")
    public class SubtitlingBean{
        public Long create_time;
        public Integer flower_num; //花颗树
        public Integer knife_num; //刀把数
        public String truename;
        public Integer type;

        public Long getCreate_time() {
            return create_time;
        }

        public Integer getFlower_num() {
            return flower_num;
        }

        public Integer getKnife_num() {
            return knife_num;
        }

        public String getTruename() {
            return truename;
        }

        public Integer getType() {
            return type;
        }

        public void setCreate_time(Long create_time) {
            this.create_time = create_time;
        }

        public void setFlower_num(Integer flower_num) {
            this.flower_num = flower_num;
        }

        public void setKnife_num(Integer knife_num) {
            this.knife_num = knife_num;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }
