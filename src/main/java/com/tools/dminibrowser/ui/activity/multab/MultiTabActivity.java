/*
 * Tab switcher that lets the user move between private and normal tabs, add a tab, toggle private
 * mode and close all tabs of the current mode. It works directly on static state owned by
 * MainActivity: its FragmentManager, the lists of tab fragments, bitmaps and titles kept for each
 * mode, and the needsRefresh flag. The private-mode flag in AppPrefs is shared in both directions:
 * swiping the pager writes it, and onResume reads it to pick the page. Results go back with code
 * 86, and every finish() broadcasts click_item.
 */
package com.tools.dminibrowser.ui.activity.multab;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.TabPagerAdapter;
import com.tools.dminibrowser.ads.AdNativeControl;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.fragment.NomalFragment;
import com.tools.dminibrowser.ui.fragment.PrivateFragment;

import ads.manager.AppPrefs;
import ads.manager.ThemeColors;
import ads.manager.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class MultiTabActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "MultiTabActivity";

    private LinearLayout llMultiBg;
    private FrameLayout flMultiAd;
    private LinearLayout llIncognitoDetail;
    private ImageView ivMultiClose;
    private ImageView ivMultiAdd;
    private ImageView ivMultiIncognito;
    private ImageView ivMultiDelete;
    private ViewPager webViewPager;
    private TextView tvRemoveAll;
    private TabLayout webTab;

    // The first remove-all tap only arms it; later taps clear the tabs.
    private boolean confirmRemoveAll = false;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AnalyticsHelper.getInstance(this).logEvent("多选标签页面_显示","显示");

        // Page order matters: index 0 is the private list and 1 the normal list, matching the
        // titles below and the positions used in onPageScrolled and onResume.
        List<Fragment> fragmentList = new ArrayList<>();
        PrivateFragment privateFragment = new PrivateFragment();
        fragmentList.add(privateFragment);
        NomalFragment nomalFragment = new NomalFragment();
        fragmentList.add(nomalFragment);

        String[] tabTitles = new String[]{
                getResources().getString(R.string.private_tab),
                getResources().getString(R.string.normal_tab),
        };

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        webViewPager.setAdapter(tabPagerAdapter);
        webTab.setupWithViewPager(webViewPager);

        webViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The mode is written on every scroll callback, not on selection, so the pref
                // follows whichever page the scroll reports. Position is the leftmost visible
                // page, so dragging from the normal page toward the private one reports 0 at once.
                if (position == 0) {
                    llMultiBg.setBackgroundColor(getResources().getColor(R.color.baccolor));
                    AppPrefs.setPrivateMode(getApplicationContext(),true);
                } else if (position == 1) {
                    llMultiBg.setBackgroundColor(getResources().getColor(R.color.white_alpha_60));
                    AppPrefs.setPrivateMode(getApplicationContext(),false);
                }
            }


            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The native ad is shown again and the page is re-chosen from the pref on each resume, so
        // a mode changed elsewhere shows here.
        AnalyticsHelper.getInstance(this).logEvent("多选标签页面_native显示","native显示");
        AdNativeControl.MultiTabActivityNative.showAd(flMultiAd,null);
        if (AppPrefs.isPrivateMode(this)){
            webViewPager.setCurrentItem(0);
        }else {
            webViewPager.setCurrentItem(1);
        }
    }


    @Override
    protected void initView() {
        super.initView();
        llMultiBg = (LinearLayout) findViewById(R.id.ll_multi_bg);
        llIncognitoDetail = (LinearLayout) findViewById(R.id.ll_incognito_detail);
        flMultiAd = (FrameLayout) findViewById(R.id.fl_multi_ad);
        ivMultiClose = (ImageView) findViewById(R.id.iv_multi_close);
        ivMultiAdd = (ImageView) findViewById(R.id.iv_multi_add);
        ivMultiIncognito = (ImageView) findViewById(R.id.iv_multi_incognito);
        ivMultiDelete = (ImageView) findViewById(R.id.iv_multi_delete);
        tvRemoveAll = (TextView) findViewById(R.id.tv_remove_all);
        webTab = (TabLayout) findViewById(R.id.web_tab);
        webViewPager = (ViewPager) findViewById(R.id.web_viewpager);

    }

    @Override
    protected void initListener() {
        super.initListener();
        ivMultiClose.setOnClickListener(this);
        ivMultiAdd.setOnClickListener(this);
        ivMultiIncognito.setOnClickListener(this);
        ivMultiDelete.setOnClickListener(this);
        tvRemoveAll.setOnClickListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_tab;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_multi_close:
                AnalyticsHelper.getInstance(this).logEvent("多选标签页面_点击底部左侧隐藏", "点击底部左侧隐藏");
                finish();
                break;
            case R.id.iv_multi_add:
                AnalyticsHelper.getInstance(this).logEvent("多选标签页面_点击加号", "点击加号");
                sendBroadcast(new Intent("com.tools.dminibrowser.clear_scale"));
                // Result 86 carries ADD_PAGE "YES", and MainActivity's static needsRefresh flag is
                // set alongside it before closing.
                Intent intent = new Intent();
                intent.putExtra("ADD_PAGE", "YES");
                setResult(86, intent);
                MainActivity.needsRefresh = true;
                finish();
                break;
            case R.id.iv_multi_incognito:
                AnalyticsHelper.getInstance(this).logEvent("多选标签页面_点击隐私", "点击隐私");

                // Colour and the incognito detail panel are chosen from the state before the flip:
                // entering private mode shows privacy_color and the panel, while leaving it
                // restores the theme colour and hides the panel.
                if (!AppPrefs.isPrivateMode(this)) {
                    llMultiBg.setBackgroundColor(getResources().getColor(R.color.privacy_color));
                    llIncognitoDetail.setVisibility(View.VISIBLE);
                } else {
                    llMultiBg.setBackgroundColor(ThemeColors.getThemeColor());
                    llIncognitoDetail.setVisibility(View.GONE);
                }

                // The pref is flipped only after the UI has read the old value; receivers of
                // privacy_refresh_close are then notified.
                AppPrefs.setPrivateMode(this, !AppPrefs.isPrivateMode(this));
                sendBroadcast(new Intent("com.tools.dminibrowser.privacy_refresh_close"));
                break;

            case R.id.iv_multi_delete:
            case R.id.tv_remove_all:
                AnalyticsHelper.getInstance(this).logEvent("多选标签页面_点击全部删除","点击全部删除");

                // Taps after the first clear the tabs of the current mode; the first tap only
                // falls through to arm confirmRemoveAll and show tvRemoveAll.
                if (confirmRemoveAll) {
                    try {

                        if (!AppPrefs.isPrivateMode(this)) {
                            // All fragments of the mode are removed in one transaction, and
                            // commitAllowingStateLoss lets it commit even after state has been
                            // saved. Any failure is printed, and the lists below are still
                            // cleared.
                            FragmentTransaction transaction = MainActivity.mFragmentManager.beginTransaction();

                            for (int i = 0; i < MainActivity.tabFragments.size(); i++) {
                                transaction.remove(MainActivity.tabFragments.get(i));
                            }
                            transaction.commitAllowingStateLoss();
                        } else {
                            FragmentTransaction transaction = MainActivity.mFragmentManager.beginTransaction();
                            for (int i = 0; i < MainActivity.privateTabFragments.size(); i++) {
                                transaction.remove(MainActivity.privateTabFragments.get(i));

                            }
                            transaction.commitAllowingStateLoss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The three lists for the mode are cleared together, so none keeps entries for
                    // removed tabs.
                    if (!AppPrefs.isPrivateMode(this)) {
                        MainActivity.tabBitmaps.clear();
                        MainActivity.tabFragments.clear();
                        MainActivity.tabTitles.clear();

                        if (MainActivity.tabFragments.size() == 0) {
                            // Result 86 carries an empty MULTI_CLOSE_ITEM extra instead of
                            // ADD_PAGE, which tells it apart from the add action's result.
                            Intent intent1 = new Intent();
                            intent1.putExtra("MULTI_CLOSE_ITEM", "");
                            setResult(86, intent1);
                            finish();
                        }
                    } else {
                        MainActivity.privateTabBitmaps.clear();
                        MainActivity.privateTabFragments.clear();
                        MainActivity.privateTabTitles.clear();

                        if (MainActivity.privateTabFragments.size() == 0) {
                            Intent intent1 = new Intent();
                            intent1.putExtra("MULTI_CLOSE_ITEM", "");
                            setResult(86, intent1);
                            finish();
                        }
                    }
                }

                // Also runs after a confirmed clear, but by then finish() has already been called.
                confirmRemoveAll = true;

                tvRemoveAll.setVisibility(View.VISIBLE);

                break;
        }

    }

    @Override
    public void finish() {
        // Each finish() call in this class passes through here, so the click_item broadcast goes
        // out on every one of those exits; overridePendingTransition(0, 0) after super.finish()
        // turns off the closing animation.
        sendBroadcast(new Intent("com.tools.dminibrowser.click_item"));
        super.finish();
        overridePendingTransition(0, 0);
    }
}
