package com.talrotra.videoplayer.bean;

import java.sql.Date;

/**
 * A row of the SD card browser: path is the display name, name the absolute path (or the marker
 * "-100" for the file picker row). Enabled means a folder, and for a folder playPosition holds the
 * count of its visible children.
 */
public class FileItem {
    private String path;
    private String name;
    /**
     * True by default, so a row counts as a folder unless set to false.
     */
    private boolean enabled = true;
    private long size;
    private int playPosition;
    /**
     * A java.sql.Date holds milliseconds like java.util.Date, but its toString prints only the
     * day.
     */
    private Date modifyDate;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }
}
