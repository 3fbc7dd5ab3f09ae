/*
 * Carries the checked worksheet form from the create screen to the allocate screen as a Parcelable
 * Intent extra. Setters fill it before sending, and getters read it after it is rebuilt from the
 * parcel.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CreateWorksheetBean implements Parcelable {
    private long villageId;
    private String address;
    private String problemDescription;
    private List<String> imagePaths; // 图片路径

    public CreateWorksheetBean() { }


    public String getAddress() {
        return address;
    }

    public void setVillageId(long villageId) {
        this.villageId = villageId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public long getVillageId() {
        return villageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: long, address,
        // description, then the path list. Changing one side alone shifts every later field.
        dest.writeLong(villageId);
        dest.writeString(address);
        dest.writeString(problemDescription);
        // A null list is written as a marker and read back as null, so receivers must still check
        // getImagePaths.
        dest.writeStringList(imagePaths);
    }

    protected CreateWorksheetBean(Parcel in) {
        villageId = in.readLong();
        address = in.readString();
        problemDescription = in.readString();
        // createStringArrayList builds a new ArrayList, so the receiver gets its own list of
        // paths.
        imagePaths = in.createStringArrayList();
    }

    /**
     * Android uses this CREATOR to rebuild the bean when the Intent extra is read.
     */
    public static final Creator<CreateWorksheetBean> CREATOR = new Creator<CreateWorksheetBean>() {
        @Override
        public CreateWorksheetBean createFromParcel(Parcel in) {
            return new CreateWorksheetBean(in);
        }

        @Override
        public CreateWorksheetBean[] newArray(int size) {
            return new CreateWorksheetBean[size];
        }
    };
}
