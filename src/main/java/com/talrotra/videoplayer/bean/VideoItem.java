package com.talrotra.videoplayer.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.sql.Date;

/**
 * A video file found by the scan: path is its folder, title its file name (the hidden name for a
 * private video). A recentDate of 0 means never played, so the row is not in the history.
 */
@Table(name = "video")
public class VideoItem {
    /**
     * No setter; the database layer fills it in, and DbHelper.saveVideo updates the row with this
     * id.
     */
    private int id;
    private String path;
    private String title;
    private long size;
    private Date modifyDate;
    /**
     * Starts at 0, so a new item stays out of the history until a play date is set.
     */
    private Date recentDate = new Date(0);
    private long playPosition;
    /**
     * True when the file on disk is under its hidden name, built by FileNameUtil.getHiddenName.
     */
    private boolean isPrivate;

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public Date getRecentDate() {
        return recentDate;
    }

    public void setRecentDate(Date recentDate) {
        this.recentDate = recentDate;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
