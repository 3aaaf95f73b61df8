/*
 * Shows a single-button dialog layout whose OK button closes the screen; it sets no result.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.view.View;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

/**
 * Dialog-style screen that AnimationActivity opens when its scan ends: it tells that the news has
 * been updated; OK closes it.
 */
public class NewsUpdateDialogActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_update_dialog;
    }

    @Override
    protected void initView() {
        // Tapping OK only finishes; no data goes back to the caller.
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
