/*
 * Confirm dialog for deleting downloads: it reads the requested scope ("all" or "item") from the
 * DELETE extra, lets the user tick whether the source files go too, and returns the choice to the
 * caller. The result always uses code 11001, and its single extra names the action: All or Item
 * when the box is ticked, All_No_Source or Item_No_Source when it is not.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import ads.manager.AnalyticsHelper;

public class DeleteDialogActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {

    View mViewClose;
    ImageView selectIcon;
    TextView mTvCancel, deleteView;
    private String deleteType = "";

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("删除下载文件弹窗_显示","显示");
        // Reads the launch intent the same way a later intent would be read, so the DELETE extra
        // is handled in one place.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("DELETE")) {
            deleteType = intent.getStringExtra("DELETE");
            // The extra is removed once read, so the same intent can't supply it again.
            intent.removeExtra("DELETE");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mViewClose = findViewById(R.id.view_close);
        mViewClose.setOnClickListener(this);

        selectIcon = findViewById(R.id.iv_sel);
        selectIcon.setOnClickListener(this);

        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);

        deleteView = findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_delete_dialog_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.view_close:
            case R.id.tv_cancel:
                AnalyticsHelper.getInstance(this).logEvent("删除下载文件弹窗_点击关闭","点击关闭");
                finish();
                break;
            case R.id.iv_sel:
                // The icon's tag holds the tick state: null at first, then it alternates between
                // SEL and UNSEL, and only SEL counts as ticked.
                if (selectIcon.getTag() == null) {
                    AnalyticsHelper.getInstance(this).logEvent("删除下载文件弹窗_点击选中删除源文件","点击选中删除源文件");
                    selectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                    selectIcon.setTag("SEL");
                } else if (selectIcon.getTag() == "SEL") {
                    AnalyticsHelper.getInstance(this).logEvent("删除下载文件弹窗_点击不删除源文件","点击不删除源文件");
                    selectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                    selectIcon.setTag("UNSEL");
                } else if (selectIcon.getTag() == "UNSEL") {
                    AnalyticsHelper.getInstance(this).logEvent("删除下载文件弹窗_点击选中删除源文件","点击选中删除源文件");
                    selectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                    selectIcon.setTag("SEL");
                }
                break;
            case R.id.tv_delete:
                // Ticked means remove the source files; an untouched or unticked box gives the
                // _No_Source results.
                if (selectIcon.getTag() != null && selectIcon.getTag() == "SEL") {
                    // If the scope is neither "all" nor "item", no result is set and the dialog
                    // just closes, so the caller's code-11001 branch never runs.
                    if (!TextUtils.isEmpty(deleteType) && deleteType.equals("all")) {
                        setResult(11001, new Intent().putExtra("All", "all"));
                    } else if (!TextUtils.isEmpty(deleteType) && deleteType.equals("item")) {
                        setResult(11001, new Intent().putExtra("Item", "item"));
                    }
                    finish();
                } else {
                    if (!TextUtils.isEmpty(deleteType) && deleteType.equals("all")) {
                        setResult(11001, new Intent().putExtra("All_No_Source", "all_no_source"));
                    } else if (!TextUtils.isEmpty(deleteType) && deleteType.equals("item")) {
                        setResult(11001, new Intent().putExtra("Item_No_Source", "item_no_source"));
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }
}
