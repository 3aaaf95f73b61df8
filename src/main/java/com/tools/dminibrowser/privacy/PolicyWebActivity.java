/*
 * Inflates activity_policy_web through getLayoutId and, in initView, loads the URL from the
 * WEB_URL extra into the wv_policy WebView. No WebView client or settings are changed here.
 */
package com.tools.dminibrowser.privacy;

import android.webkit.WebView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

/** Shows the page of the link it was given (extra WEB_URL), such as the privacy policy. */
public class PolicyWebActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_policy_web;
    }

    @Override
    protected void initView() {
        WebView webView = (WebView) findViewById(R.id.wv_policy);
        webView.loadUrl(getIntent().getStringExtra("WEB_URL"));
    }
}
