package com.talrotra.videoplayer.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.sql.Date;

/**
 * A network stream the user entered: path is its URL, modifyDate the time it was last watched.
 */
@Table(name = "stream")
public class StreamItem {
    /**
     * No accessors; the database layer fills it in, and saveOrUpdate and delete go by it.
     */
    private int id;
    private String path;
    private Date modifyDate;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }
}
