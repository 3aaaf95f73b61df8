package com.just.library;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Part of the AgentWeb replacement: creates the WebView in a frame (with the progress line on top
 * when asked for) and adds the frame to the parent.
 */
public class WebCreator {
    private final WebView webView;
    private ProgressBar indicator;

    WebCreator(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams, boolean useIndicator, int color) {
        FrameLayout frame = new FrameLayout(activity);
        webView = new WebView(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (useIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setProgressTintList(ColorStateList.valueOf(color));
            indicator.setVisibility(ProgressBar.GONE);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(-1, height));
        }
        parent.addView(frame, layoutParams);
    }

    public WebView get() {
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    ProgressBar getIndicator() {
        return indicator;
    }
}
