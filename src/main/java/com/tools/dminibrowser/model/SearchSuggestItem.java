/*
 * Carries one search-suggestion entry: title, URL, icon string and favicon bytes. All four are set
 * once in the constructor and exposed only through getters.
 */
package com.tools.dminibrowser.model;

public class SearchSuggestItem {
    private String url;
    private String title;
    private String icon;
    private byte[] favicon;

    public SearchSuggestItem(String title, String url, String icon, byte[] favicon) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.favicon = favicon;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored array itself, so a caller that changes its bytes changes this item.
     */
    public byte[] getFavicon() {
        return favicon;
    }


    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their URLs match, whatever their titles or icons. Any other
        // object falls back to Object's identity check.
        if (obj instanceof SearchSuggestItem){
            SearchSuggestItem suggestItem = (SearchSuggestItem)obj;
            return this.url.equals(suggestItem.getUrl());
        }
        return super.equals(obj);
    }
}
