/*
 * Holds one site tile's title, URL and icon. The short constructor leaves both icon forms null and
 * the resource at -1, and the long one chains to it before setting the icons. MainActivity adds
 * one with an empty title and URL as the trailing add tile after the stored sites.
 */
package com.tools.dminibrowser.model;

/**
 * A site of the home page and the preload list: its title, URL and icon (stored bytes, a favicon
 * string or a bundled resource, -1 for none).
 */
public class GestureLockModel {
    private String title;
    private byte[] favicon;
    private String faviconString;
    private String url;
    private int faviconResId = -1;

    public GestureLockModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public GestureLockModel(String title, byte[] favicon, String faviconString, String url, int faviconResId) {
        this(title, url);
        this.favicon = favicon;
        this.faviconString = faviconString;
        this.faviconResId = faviconResId;
    }

    public String getTitle() {
        return title;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public String getUrl() {
        return url;
    }

    public int getFaviconResId() {
        return faviconResId;
    }
}
