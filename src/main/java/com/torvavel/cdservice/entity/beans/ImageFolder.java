/*
 * Holds one photo folder's path, cover image and image count, deriving the display name from the
 * path.
 */
package com.torvavel.cdservice.entity.beans;

/**
 * 本地相册中的一个图片文件夹：路径、第一张图片、图片数量。名称取路径最后一段，在 setDir 时算出。
 */
public class ImageFolder {

    private String dir;             //文件夹路径
    private String firstImagePath;  //第一张图片的路径
    private String name;            //文件夹名称
    private int count;              //图片数量

    public int getCount() {
        return count;
    }

    public String getDir() {
        return dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 同时把名称设为路径最后一个 "/" 之后的部分，例如 "/sdcard/DCIM/Camera" 得到 "Camera"。
     */
    public void setDir(String dir) {
        this.dir = dir;
        // With no "/", lastIndexOf gives -1 and the name is the whole path. A trailing "/" gives
        // an empty name, and a null dir throws NullPointerException.
        int lastIndexOf = dir.lastIndexOf("/");
        this.name = dir.substring(lastIndexOf + 1);
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }
}
