/*
 * Models a two-level category tree. Each ChargeCateBean has an int class_id, a name and a list of
 * ChildListBean entries, and each entry carries its own id, name, share and royalty type.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class ChargeCateBean {

    private int class_id;
    private String name;
    /**
     * Null until set, and getChild_list returns the stored reference, so a category without
     * children may read as null rather than as an empty list.
     */
    private List<ChildListBean> child_list;

    public List<ChildListBean> getChild_list() {
        return child_list;
    }

    public int getClass_id() {
        return class_id;
    }

    public String getName() {
        return name;
    }

    public void setChild_list(List<ChildListBean> child_list) {
        this.child_list = child_list;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class ChildListBean {

        /**
         * Child ids are Strings while class_id is an int, and share is text too, so using either
         * as a number needs parsing.
         */
        private String id;
        private String share;
        private String name;
        private String royalty_type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRoyalty_type() {
            return royalty_type;
        }

        public String getShare() {
            return share;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRoyalty_type(String royalty_type) {
            this.royalty_type = royalty_type;
        }

        public void setShare(String share) {
            this.share = share;
        }
    }
}
