/*
 * Pairs a name with a list of ResourceBean entries; the list is stored and returned as given, with
 * no copy and no null check.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class CourseResourceBean {

    private String name;
    private List<ResourceBean> lists;

    public String getName() {
        return name;
    }

    public List<ResourceBean> getLists() {
        return lists;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLists(List<ResourceBean> lists) {
        this.lists = lists;
    }
}
