/*
 * Theme picker that builds five entries from mipmap color images, marks the stored theme index as
 * selected, and lists them vertically through ThemeAdapter. The adapter reports a pick through
 * onThemeSelected, which recolors the top bar and the status bar from ThemeColors.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.ThemeAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.ThemeBean;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.StatusBarHelper;
import ads.manager.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends BaseActivity implements ThemeAdapter.OnThemeSelectListener {

    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.rv_theme)
    RecyclerView mRvTheme;

    private List<ThemeBean> themeList;
    private ThemeAdapter themeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_layout;
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Binding fills mLlTop and mRvTheme, so it has to run before initThemes uses the
        // RecyclerView.
        ButterKnife.bind(this);
        AnalyticsHelper.getInstance(getApplicationContext()).logEvent("Theme界面_显示", "显示");
        initThemes();
    }

    private void initThemes() {
        themeList = new ArrayList<>();
        int index = AppPrefs.getThemeIndex(this);
        // The second argument is 1 for the entry matching the stored index and 0 otherwise. For
        // example, index 2 flags only color_3, and an index outside 0 to 4 leaves none selected.
        themeList.add(new ThemeBean(R.mipmap.color_1, index == 0 ? 1 : 0));
        themeList.add(new ThemeBean(R.mipmap.color_2, index == 1 ? 1 : 0));
        themeList.add(new ThemeBean(R.mipmap.color_3, index == 2 ? 1 : 0));
        themeList.add(new ThemeBean(R.mipmap.color_4, index == 3 ? 1 : 0));
        themeList.add(new ThemeBean(R.mipmap.color_5, index == 4 ? 1 : 0));
        themeAdapter = new ThemeAdapter(this,themeList);
        themeAdapter.setListener(this);
        mRvTheme.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRvTheme.setAdapter(themeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so the top bar matches the current ThemeColors value.
        mLlTop.setBackgroundColor(ThemeColors.getBackgroundColor());
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        AnalyticsHelper.getInstance(getApplicationContext()).logEvent("Theme界面_点击返回","点击返回");
        finish();
    }

    @Override
    public void onThemeSelected(int postion) {
        // Does nothing until initThemes has created the adapter. The color is read again after
        // setSelectedPosition, so both bars take whatever ThemeColors reports at that point.
        if (themeAdapter != null){
            themeAdapter.setSelectedPosition(postion);
            mLlTop.setBackgroundColor(ThemeColors.getBackgroundColor());
            StatusBarHelper.setStatusBarColor(this, ThemeColors.getBackgroundColor());
        }
    }
}
