/*
 * Gson maps the items array into ItemsBean objects, each holding an id object with videoId and a
 * snippet object with title. Any part missing from the reply stays null, so reading
 * getId().getVideoId() needs id to be present.
 */
package com.tools.dminibrowser.model;

import java.util.List;

/**
 * The YouTube Data API's search reply (as Gson reads it), limited to the fields the video screens
 * ask for: each item's video id and title.
 */
public class YouTubeVedioBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private IdBean id;
        private SnippetBean snippet;

        public IdBean getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }
    }

    public static class IdBean {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    public static class SnippetBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
