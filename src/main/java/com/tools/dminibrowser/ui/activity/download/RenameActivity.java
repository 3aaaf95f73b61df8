/*
 * Lets the user edit a name passed in by a caller and returns the edited name as an activity
 * result. onNewIntent reads whichever of four known extras is present and records which one in
 * mSource. For file names it also cuts the extension off with splitExtension, so only the base
 * name shows in etRename. On save, onClick picks a result code and extra key from mSource, appends
 * the kept extension for file names, and falls back to the original name when the field is left
 * blank. mTitle, mSource and mExtension carry state from onNewIntent to onClick.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import ads.manager.ThemeColors;
import ads.manager.AnalyticsHelper;

public class RenameActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {


    private ImageView ivBack;
    private TextView tvSave;
    private EditText etRename;

    /**
     * Original name, without its extension once splitExtension has run; it is the fallback result
     * when the edited text is blank.
     */
    private String mTitle;
    private String mSource;
    /**
     * Extension including its leading dot, for example ".mp4", or empty when the name has no dot;
     * splitExtension does not run on the bookmark path.
     */
    private String mExtension;
    private LinearLayout mLlTop;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("重命名界面_显示", "显示");

        // Routes the launching intent through the same parsing as a re-delivered one; etRename
        // must already be bound by initView when this runs.
        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.hasExtra("TitleApk")) {
            mTitle = intent.getStringExtra("TitleApk");
            // Removing the extra means a later pass over this same Intent object no longer matches
            // this branch.
            intent.removeExtra("TitleApk");
            mSource = "download";
            splitExtension();
            if (!TextUtils.isEmpty(mTitle)) etRename.setText(mTitle);

        } else if (intent != null && intent.hasExtra("BookMarks")) {
            mTitle = intent.getStringExtra("BookMarks");
            intent.removeExtra("BookMarks");
            mSource = "bookmark";
            // Bookmark titles are shown whole; a dot in them is not treated as an extension.
            if (!TextUtils.isEmpty(mTitle)) etRename.setText(mTitle);

        } else if (intent != null && intent.hasExtra("DownloadTitle")) {
            mTitle = intent.getStringExtra("DownloadTitle");
            intent.removeExtra("DownloadTitle");
            mSource = "completed";
            splitExtension();
            if (!TextUtils.isEmpty(mTitle)) etRename.setText(mTitle);

        } else if (intent != null && intent.hasExtra("TitleApk111")) {
            mTitle = intent.getStringExtra("TitleApk111");
            intent.removeExtra("TitleApk111");
            splitExtension();
            mSource = "download111";
            if (!TextUtils.isEmpty(mTitle)) etRename.setText(mTitle);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the theme colour on every resume, so a change made while this screen was hidden
        // shows on return.
        mLlTop.setBackgroundColor(ThemeColors.getThemeColor());

    }

    // Splits mTitle at the first '.' into the editable name and the kept extension.
    private void splitExtension() {
        mExtension = "";
        // Splits at the first dot, so "report.tar.gz" becomes mTitle "report" and mExtension
        // ".tar.gz"; a name that starts with a dot leaves mTitle empty.
        if (mTitle != null && mTitle.contains(".")) {
            int index = mTitle.indexOf(".");
            mExtension = mTitle.substring(index);
            if (mExtension == null) mExtension = "";
            mTitle = mTitle.substring(0, index);

        }
    }

    @Override
    protected void initView() {
        super.initView();
        ivBack = findViewById(R.id.iv_back);
        tvSave = findViewById(R.id.tv_save);
        etRename = findViewById(R.id.et_rename);
        mLlTop = findViewById(R.id.ll_top);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);

    }

    private boolean hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus; the resulting exception is
            // caught and the method returns false.
            return imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                AnalyticsHelper.getInstance(this).logEvent("重命名界面_点击返回", "点击返回");
                finish();
                break;
            case R.id.tv_save:
                AnalyticsHelper.getInstance(this).logEvent("重命名界面_保存密码", "保存密码");
                // Each source has its own result code and extra key: download 100 and download111
                // 101 under RenameApk, bookmark 33 under bookTitle, completed 11002 under
                // RenameCom. If mSource is null, no branch runs and the activity finishes without
                // setting a result.
                if (!TextUtils.isEmpty(mSource) && mSource.equals("download")) {
                    // Trimmed input plus the kept extension: a title "clip.mp4" edited to "
                    // holiday " returns "holiday.mp4", and blank input returns "clip.mp4".
                    if (!TextUtils.isEmpty(etRename.getText().toString().trim()))
                        setResult(100, new Intent().putExtra("RenameApk", etRename.getText().toString().trim() + mExtension));
                    else
                        setResult(100, new Intent().putExtra("RenameApk", mTitle + mExtension));

                } else if (!TextUtils.isEmpty(mSource) && mSource.equals("bookmark")) {
                    if (!TextUtils.isEmpty(etRename.getText().toString().trim()))
                        setResult(33, new Intent().putExtra("bookTitle", etRename.getText().toString().trim()));
                    else
                        setResult(33, new Intent().putExtra("bookTitle", mTitle));

                } else if (!TextUtils.isEmpty(mSource) && mSource.equals("completed")) {
                    if (!TextUtils.isEmpty(etRename.getText().toString().trim()))
                        setResult(11002,
                                new Intent().putExtra("RenameCom", etRename.getText().toString().trim() + mExtension));
                    else
                        setResult(11002,
                                new Intent().putExtra("RenameCom", mTitle + mExtension));

                } else if (!TextUtils.isEmpty(mSource) && mSource.equals("download111")) {
                    if (!TextUtils.isEmpty(etRename.getText().toString().trim()))
                        setResult(101, new Intent().putExtra("RenameApk", etRename.getText().toString().trim() + mExtension));
                    else
                        setResult(101, new Intent().putExtra("RenameApk", mTitle + mExtension));

                }

                // The keyboard is hidden before finishing, and a failure to hide it is ignored.
                hideKeyboard();
                finish();
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rename_layout;
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }
}
