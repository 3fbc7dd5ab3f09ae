/*
 * Maps one section of a lesson to a row of lession_session through ORMLite: the lesson and section
 * ids, section name and URL, an owner id, pause and check flags, download progress and status,
 * three part values, a total length and two local path strings. downloadStatus takes one of the
 * four STATUS_ constants and starts at STATUS_NOT_DOWNLOAD. The class only stores values; nothing
 * in it moves the status between states or checks that progress fits within the total length.
 */
package com.torvavel.cdservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Description：回话 课程session实体类
 */
@DatabaseTable(tableName = "lession_session")
public class SessionBean {
    /**
     * The four values downloadStatus uses, 0 through 3; nothing in this class checks that a stored
     * value lies in that range.
     */
    public static final int STATUS_NOT_DOWNLOAD = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_ALREADY_HEAR = 3;

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = "lesson_id")
    private long lesson_id;

    @DatabaseField(columnName = "section_id")
    private long section_id;

    @DatabaseField(columnName = "section_name")
    private String section_name;

    @DatabaseField(columnName = "section_url")
    private String section_url;

    @DatabaseField(columnName = "ownerId")
    private long ownerId;

    /**
     * Stored separately from downloadStatus, so a row can hold STATUS_PAUSE with isPause false or
     * the reverse; nothing in this class keeps the two in step.
     */
    @DatabaseField(columnName = "isPause")
    private boolean isPause;

    @DatabaseField(columnName = "isCheck")
    private boolean isCheck;

    /**
     * Held as a long while totalLengh is an int, so comparing the two takes a widening step.
     */
    @DatabaseField(columnName = "download_progress")
    private long download_progress;

    /**
     * The initializer runs whenever the object is constructed, so a new session starts as not
     * downloaded (0); when ORMLite loads a row, the stored column value replaces it.
     */
    @DatabaseField(columnName = "downloadStatus")
    private int downloadStatus = STATUS_NOT_DOWNLOAD;

    @DatabaseField(columnName = "partOne")
    private int partOne;

    @DatabaseField(columnName = "partTwo")
    private int partTwo;

    @DatabaseField(columnName = "partThree")
    private int partThree;

    @DatabaseField(columnName = "totalLengh")
    private int totalLengh;

    @DatabaseField(columnName = "local_address")
    private String local_address;

    @DatabaseField(columnName = "localFileDir")
    private String localFileDir;

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public long getDownload_progress() {
        return download_progress;
    }

    public long getId() {
        return id;
    }

    public long getLesson_id() {
        return lesson_id;
    }

    public String getLocalFileDir() {
        return localFileDir;
    }

    public String getLocal_address() {
        return local_address;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public int getPartOne() {
        return partOne;
    }

    public int getPartThree() {
        return partThree;
    }

    public int getPartTwo() {
        return partTwo;
    }

    public long getSection_id() {
        return section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getSection_url() {
        return section_url;
    }

    public int getTotalLengh() {
        return totalLengh;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownload_progress(long download_progress) {
        this.download_progress = download_progress;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    public void setLesson_id(long lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setLocalFileDir(String localFileDir) {
        this.localFileDir = localFileDir;
    }

    public void setLocal_address(String local_address) {
        this.local_address = local_address;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPartOne(int partOne) {
        this.partOne = partOne;
    }

    public void setPartThree(int partThree) {
        this.partThree = partThree;
    }

    public void setPartTwo(int partTwo) {
        this.partTwo = partTwo;
    }

    public void setSection_id(long section_id) {
        this.section_id = section_id;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public void setSection_url(String section_url) {
        this.section_url = section_url;
    }

    public void setTotalLengh(int totalLengh) {
        this.totalLengh = totalLengh;
    }
}
