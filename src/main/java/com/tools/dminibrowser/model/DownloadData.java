/*
 * Mutable record that can be serialized as a whole. Each field has a setter, and all but limit
 * have a getter.
 */
package com.tools.dminibrowser.model;

import java.io.Serializable;

/**
 * One file of the downloads and file lists (and a video of the player's play list): its name, its
 * full path (url), its folder (path), and the progress of its download.
 */
public class DownloadData implements Serializable {

    private String name;
    private String url;
    private String path;
    private float percentage;
    /** Bytes received since the previous progress update. */
    private int limit;
    /**
     * Byte counts are stored as int, so they hold at most 2^31-1 bytes.
     */
    private int currentLength;
    private int totalLength;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(int currentLength) {
        this.currentLength = currentLength;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }
}
