/*
 * Carries the option lists that a work order is built from: seriousness levels, urgency levels,
 * service types with their nested detail services, and worker entries. The outer holder and most
 * nested types are plain getter and setter data. Only WorkerInfoBean implements Parcelable, so
 * worker entries can be written to and rebuilt from a Parcel while the other types cannot. Worker
 * entries also carry two client-side flags, default and selected, which equality ignores, so a
 * list lookup matches a worker by its ids whatever its selection state.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkOrderConfigBean {

    /**
     * This list and urgency_level share the element type LevelBean, an id paired with a name.
     */
    private List<LevelBean> serious_level;
    private List<ServiceTypeBean> service_type;
    private List<WorkerInfoBean> star_info;
    private List<LevelBean> urgency_level;

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * holder of this bean; null until set.
     */
    public List<LevelBean> getSerious_level() {
        return serious_level;
    }

    public List<ServiceTypeBean> getService_type() {
        return service_type;
    }

    public List<WorkerInfoBean> getStar_info() {
        return star_info;
    }

    public List<LevelBean> getUrgency_level() {
        return urgency_level;
    }

    public void setSerious_level(List<LevelBean> serious_level) {
        this.serious_level = serious_level;
    }

    public void setService_type(List<ServiceTypeBean> service_type) {
        this.service_type = service_type;
    }

    public void setStar_info(List<WorkerInfoBean> star_info) {
        this.star_info = star_info;
    }

    public void setUrgency_level(List<LevelBean> urgency_level) {
        this.urgency_level = urgency_level;
    }

    /**
     * Element type shared by the serious and urgency lists; id is a primitive int, so an id that
     * was never set reads as 0.
     */
    public static class LevelBean {

        /**
         * id : 1
         * name : 紧急
         */

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A top-level service type whose detail_service list holds its sub-entries, each with its own
     * service_id and a service_type code.
     */
    public static class ServiceTypeBean {

        private List<DetailServiceBean> detail_service;
        private long service_id;
        private String service_name;

        public List<DetailServiceBean> getDetail_service() {
            return detail_service;
        }

        public long getService_id() {
            return service_id;
        }

        public String getService_name() {
            return service_name;
        }

        public void setDetail_service(List<DetailServiceBean> detail_service) {
            this.detail_service = detail_service;
        }

        public void setService_id(long service_id) {
            this.service_id = service_id;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public static class DetailServiceBean {
            /**
             * service_id : 10001
             * service_name : 维修类别
             * service_type : 2
             */

            private long service_id;
            private String service_name;
            private int service_type;

            public long getService_id() {
                return service_id;
            }

            public String getService_name() {
                return service_name;
            }

            public int getService_type() {
                return service_type;
            }

            public void setService_id(long service_id) {
                this.service_id = service_id;
            }

            public void setService_name(String service_name) {
                this.service_name = service_name;
            }

            public void setService_type(int service_type) {
                this.service_type = service_type;
            }
        }
    }

    /**
     * Implements Parcelable, so a worker entry, including its isDefault and isSelected flags,
     * survives being written to a Parcel and read back.
     */
    public static class WorkerInfoBean implements android.os.Parcelable {
        /**
         * 可选属性,是否默认服务管家
         */
        private boolean isDefault;
        /**
         * 可选属性，是否已选择选择，主要用来记录用户在修改或者创建过程中的状态
         */
        private boolean isSelected;
        private String firstCharter;
        private String IDPhoto;
        private long starID;
        private String truename;
        private long userID;
        private String userPhoto;

        public WorkerInfoBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: userID, truename,
         * userPhoto, starID, IDPhoto, firstCharter, then the two flags; reordering either side
         * shifts every later value into the wrong field.
         */
        protected WorkerInfoBean(Parcel in) {
            this.userID = in.readLong();
            this.truename = in.readString();
            this.userPhoto = in.readString();
            this.starID = in.readLong();
            this.IDPhoto = in.readString();
            this.firstCharter = in.readString();
            // A flag byte of 1 becomes true and 0 becomes false; any nonzero byte reads as true.
            this.isDefault = in.readByte() != 0;
            this.isSelected = in.readByte() != 0;
        }

        /**
         * Two entries are equal when both starID and userID match; names, photos and the two flags
         * are ignored, and instanceof lets subclasses compare equal too.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof WorkerInfoBean)) return false;

            WorkerInfoBean that = (WorkerInfoBean) o;
            return starID == that.starID && (userID == that.userID);

        }

        public String getFirstCharter() {
            return firstCharter;
        }

        public String getIDPhoto() {
            return IDPhoto;
        }

        public long getStarID() {
            return starID;
        }

        public String getTruename() {
            return truename;
        }

        public long getUserID() {
            return userID;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        /**
         * Folds each 64-bit id into 32 bits by XOR of its high and low halves, then combines the
         * two results with 31. It uses the same two fields as equals, so equal entries hash alike.
         * Example: userID 5 and starID 2 give 5, then 31 * 5 + 2 = 157.
         */
        @Override
        public int hashCode() {
            int result = (int) (getUserID() ^ (getUserID() >>> 32));
            result = 31 * result + (int) (getStarID() ^ (getStarID() >>> 32));
            return result;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public void setFirstCharter(String firstCharter) {
            this.firstCharter = firstCharter;
        }

        public void setIDPhoto(String IDPhoto) {
            this.IDPhoto = IDPhoto;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setStarID(long starID) {
            this.starID = starID;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public void setUserID(long userID) {
            this.userID = userID;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        /**
         * Returns 0 because the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.userID);
            dest.writeString(this.truename);
            dest.writeString(this.userPhoto);
            dest.writeLong(this.starID);
            dest.writeString(this.IDPhoto);
            dest.writeString(this.firstCharter);
            // Each flag goes out as one byte, 1 or 0, which the readByte checks in the Parcel
            // constructor turn back into a boolean.
            dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        }

        /**
         * Required by Parcelable for unmarshalling: createFromParcel delegates to the Parcel
         * constructor, and newArray allocates a typed array of the requested size with null slots.
         */
        public static final Parcelable.Creator<WorkerInfoBean> CREATOR = new Parcelable.Creator<WorkerInfoBean>() {
            @Override
            public WorkerInfoBean createFromParcel(Parcel source) {
                return new WorkerInfoBean(source);
            }

            @Override
            public WorkerInfoBean[] newArray(int size) {
                return new WorkerInfoBean[size];
            }
        };
    }
}
