package com.talrotra.videoplayer.bean;

/**
 * A folder holding videos: its name, its absolute path and how many videos it holds.
 */
public class FolderItem {
    private String name;
    private String path;
    /**
     * Zero until set; nothing here keeps it in step with the folder's contents.
     */
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
