package com.just.library;

import android.webkit.WebView;

/** Part of the AgentWeb replacement: loading, stopping and reloading the WebView's page. */
public class UrlLoader {
    private final WebView webView;

    UrlLoader(WebView webView) {
        this.webView = webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void reload() {
        webView.reload();
    }
}
