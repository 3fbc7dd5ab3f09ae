/*
 * Holds the detail of one inspection: a numeric equipment status with its display name, a remark,
 * the equipment checked and the images taken. The equipment and images use static nested beans.
 * Each field is only stored and returned, and equipment_status and status_name are set separately,
 * so nothing keeps them in step.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class InspectDetailBean {

    private int equipment_status;
    private String check_remark;
    private String status_name;
    /**
     * The lists are stored as given, not copied, and are null until set.
     */
    private List<EquipmentsBean> equipments;
    private List<ImagesBean> images;

    public String getCheck_remark() {
        return check_remark;
    }

    public int getEquipment_status() {
        return equipment_status;
    }

    public List<EquipmentsBean> getEquipments() {
        return equipments;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setCheck_remark(String check_remark) {
        this.check_remark = check_remark;
    }

    public void setEquipment_status(int equipment_status) {
        this.equipment_status = equipment_status;
    }

    public void setEquipments(List<EquipmentsBean> equipments) {
        this.equipments = equipments;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    /**
     * A static nested class, so an EquipmentsBean can exist without an InspectDetailBean. Its id
     * is an int, unlike the Long equipment_id in InspectAbleEquipmentItemBean.
     */
    public static class EquipmentsBean {

        private int equipment_id;
        private String equipment_name;

        public int getEquipment_id() {
            return equipment_id;
        }

        public String getEquipment_name() {
            return equipment_name;
        }

        public void setEquipment_id(int equipment_id) {
            this.equipment_id = equipment_id;
        }

        public void setEquipment_name(String equipment_name) {
            this.equipment_name = equipment_name;
        }
    }

    /**
     * One image, with its url and its width and height as ints; the sizes read 0 when unset.
     */
    public static class ImagesBean {

        private int height;
        private String url;
        private int width;

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
