/*
 * Gson binds the reply by field name: articles holds ArticlesBean objects, each with a nested
 * source whose name is read through SourceBean. Fields missing from the reply stay null, including
 * the articles list itself.
 */
package com.tools.dminibrowser.model;

import java.util.List;

/** The news service's reply (as Gson reads it): the articles of the request. */
public class GoogleNewsBean {
    private List<ArticlesBean> articles;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean {
        private SourceBean source;
        private String title;
        private String url;

        public SourceBean getSource() {
            return source;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class SourceBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
