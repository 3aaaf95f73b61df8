package com.just.library;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Replacement for the AgentWeb library: a real android.webkit.WebView put into a parent view, with
 * an optional progress line over its top edge, built by the chain with(...).setAgentWebParent(...)
 * ...createAgentWeb().ready().go(url). Only the members the app calls.
 */
public class AgentWeb {
    private final WebCreator webCreator;
    private final UrlLoader loader;

    private AgentWeb(AgentWebBuilder builder) {
        webCreator = new WebCreator(builder.activity, builder.parent, builder.layoutParams,
                builder.indicator, builder.indicatorColor);
        final WebView webView = webCreator.get();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(builder.webViewClient != null ? builder.webViewClient : new WebViewClient());
        final WebChromeClient chromeClient = builder.webChromeClient;
        final ProgressBar indicator = webCreator.getIndicator();
        // The indicator follows the page's progress and hides at 100; the app's own client, if
        // any, hears the same calls.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator != null) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress < 100 ? ProgressBar.VISIBLE : ProgressBar.GONE);
                }
                if (chromeClient != null) chromeClient.onProgressChanged(view, newProgress);
            }

            // Only progress and title reach the app's client here, so its other WebChromeClient
            // methods are never called, while the real AgentWeb passes them on.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (chromeClient != null) chromeClient.onReceivedTitle(view, title);
            }
        });
        loader = new UrlLoader(webView);
    }

    public static AgentWebBuilder with(Activity activity) {
        return new AgentWebBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public UrlLoader getLoader() {
        return loader;
    }

    /**
     * This returns the AgentWeb itself, while the real ready() gives a separate PreAgentWeb whose
     * go returns the AgentWeb.
     */
    public AgentWeb ready() {
        return this;
    }

    /** Loads the url; a null or empty url leaves the page empty. */
    public AgentWeb go(String url) {
        if (url != null && url.length() > 0) {
            loader.loadUrl(url);
        }
        return this;
    }

    public static class AgentWebBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private int indicatorColor;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;

        AgentWebBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentWebBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentWebBuilder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        /** The indicator's colour: the default is a blue line. */
        public AgentWebBuilder defaultProgressBarColor() {
            indicatorColor = 0xFF1E88E5;
            return this;
        }

        public AgentWebBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentWebBuilder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
