/*
 * Describes one lesson: cover image, description, id, name, teacher name and image, plus a list of
 * SessionBean entries held in section. setSection keeps the list reference it is given, so changes
 * made to that list through other references show through getSection.
 */
package com.torvavel.cdservice.entity.bridge;

import com.torvavel.cdservice.db.bean.SessionBean;

import java.util.List;

public class LessionBean {

    private String face_img;
    private String lesson_desc;
    /**
     * Primitive int, so an unset id reads as 0.
     */
    private int lesson_id;
    private String lesson_name;
    private String lesson_teacher;
    private String lesson_teacher_img;
    /**
     * Stays null until setSection is called, so iterating over getSection needs a null check.
     */
    private List<SessionBean> section;

    public String getFace_img() {
        return face_img;
    }

    public String getLesson_desc() {
        return lesson_desc;
    }

    public int getLesson_id() {
        return lesson_id;
    }

    public String getLesson_name() {
        return lesson_name;
    }

    public String getLesson_teacher() {
        return lesson_teacher;
    }

    public String getLesson_teacher_img() {
        return lesson_teacher_img;
    }

    public List<SessionBean> getSection() {
        return section;
    }

    public void setFace_img(String face_img) {
        this.face_img = face_img;
    }

    public void setLesson_desc(String lesson_desc) {
        this.lesson_desc = lesson_desc;
    }

    public void setLesson_id(int lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setLesson_name(String lesson_name) {
        this.lesson_name = lesson_name;
    }

    public void setLesson_teacher(String lesson_teacher) {
        this.lesson_teacher = lesson_teacher;
    }

    public void setLesson_teacher_img(String lesson_teacher_img) {
        this.lesson_teacher_img = lesson_teacher_img;
    }

    public void setSection(List<SessionBean> section) {
        this.section = section;
    }
}
