/*
 * Values are set once by the constructor. Only title and url have getters.
 */
package com.tools.dminibrowser.model;

/**
 * A page from the bookmarks or the history: its title, url and favicon.
 */
public class BookmarkHistoryItem {
    private String title;
    private String url;
    private byte[] favicon;

    public BookmarkHistoryItem(String title, String url, byte[] favicon) {
        this.title = title;
        this.url = url;
        this.favicon = favicon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
