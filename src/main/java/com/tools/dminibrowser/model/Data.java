/*
 * Holder with setters for id and title only; url and category can only be read.
 */
package com.tools.dminibrowser.model;

/**
 * A site that AddFavoriteActivity offers for the home page, read from assets/favorite_sites.json.
 * Id "-1" marks a category header row.
 */
public class Data {
    private String id;
    private String title;
    private String url;
    private String category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }
}
