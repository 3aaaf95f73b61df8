/*
 * Lets the user choose which browsing data to erase when leaving the browser, and either closes
 * the main screen directly or first opens PrivacyClearActivity to do the erasing. Each choice
 * lives in AppPrefs; the check boxes only mirror those flags. initData fills the boxes from the
 * stored flags, so initViews must already have bound them. Every row tap flips one flag and its
 * box together. Exit and Cancel both finish this screen.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.ThemeColors;

public class ClearDialogActivity extends BaseActivity implements
		View.OnClickListener, ShowAdFilter {
	/**
	 * Tapping a row layout toggles the flag and the check box paired with it in onClick.
	 */
	private LinearLayout historyLayout;
	private LinearLayout cacheLayout;
	private LinearLayout locationLayout;
	private LinearLayout cookiesLayout;
	private ImageView topImage;
	private LinearLayout notAskLayout;
	private AppCompatCheckBox historyCheck;
	private AppCompatCheckBox cacheCheck;
	private AppCompatCheckBox locationCheck;
	private AppCompatCheckBox cookiesCheck;
	private AppCompatCheckBox notAskCheck;
	private TextView mTvCancel;
	private TextView exitText;

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		// Logs an analytics event each time the dialog's data is set up.
		AnalyticsHelper.getInstance(this).logEvent("退出弹窗_显示", "显示");
		// Each box starts from its stored flag, so choices from an earlier exit are shown again.
		if (AppPrefs.isClearHistory(this)) {
            historyCheck.setChecked(true);
        } else {
            historyCheck.setChecked(false);
        }
		if (AppPrefs.isClearCache(this)) {
            cacheCheck.setChecked(true);
        } else {
            cacheCheck.setChecked(false);
        }
		if (AppPrefs.isClearLocation(this)) {
            locationCheck.setChecked(true);
        } else {
            locationCheck.setChecked(false);
        }
		if (AppPrefs.isClearCookies(this)) {
            cookiesCheck.setChecked(true);
        } else {
            cookiesCheck.setChecked(false);
        }
		// Reads the tag from the launch intent through the same path used when the activity is
		// reused with a new intent.
		onNewIntent(getIntent());
	}

	/**
	 * Set only when the incoming intent carries the "mActivityTag" extra; otherwise the earlier
	 * value is kept.
	 */
	private String activityTag;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			if (intent.hasExtra("mActivityTag")) {
                activityTag = intent.getStringExtra("mActivityTag");
            }
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume so a theme colour changed while this screen was hidden is
		// picked up.
		topImage.setBackgroundColor(ThemeColors.getThemeColor());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_clear_dialog_layout;
	}

	@Override
	protected void initViews() {
		super.initViews();
		historyLayout = findViewById(R.id.ll_his);
		cacheLayout = findViewById(R.id.ll_cache);
		locationLayout = findViewById(R.id.ll_location);
		cookiesLayout = findViewById(R.id.ll_cookies);
		notAskLayout = findViewById(R.id.ll_not_ask);
		topImage = findViewById(R.id.ll_top);

		historyCheck = findViewById(R.id.iv_his_check);
		cacheCheck = findViewById(R.id.iv_cache_check);
		locationCheck = findViewById(R.id.iv_location_info);
		cookiesCheck = findViewById(R.id.iv_cookies_check);
		notAskCheck = findViewById(R.id.iv_not_ask_check);
		mTvCancel = findViewById(R.id.tv_cancel);
		exitText = findViewById(R.id.tv_exit);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		historyLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		cookiesLayout.setOnClickListener(this);
		notAskLayout.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		exitText.setOnClickListener(this);
		// The box gets the listener as well, because a tap on the box is handled by the box itself
		// and not by its row.
		notAskCheck.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_his:
		    AnalyticsHelper.getInstance(this).logEvent("退出弹窗_", "点击清空历史");
			// The box is set to the opposite of the stored flag, and then the flag is flipped, so
			// both end up in the same state. Example: stored true leads to the box being unchecked
			// and the flag written as false.
			if (AppPrefs.isClearHistory(this)) {
				historyCheck.setChecked(false);
			} else {
				historyCheck.setChecked(true);
			}
			AppPrefs.setClearHistory(this, !AppPrefs.isClearHistory(this));
			break;
		case R.id.ll_cache:
		    AnalyticsHelper.getInstance(this).logEvent("退出弹窗_", "点击清空缓存");
			if (AppPrefs.isClearCache(this)) {
				cacheCheck.setChecked(false);
			} else {
				cacheCheck.setChecked(true);
			}
            AppPrefs.setClearCache(this, !AppPrefs.isClearCache(this));
			break;
		case R.id.ll_location:
			AnalyticsHelper.getInstance(this).logEvent("退出弹窗_点击清空位置信息",
					"点击清空位置信息");
			if (AppPrefs.isClearLocation(this)) {
				locationCheck.setChecked(false);
			} else {
				locationCheck.setChecked(true);
			}
			AppPrefs.setClearLocation(this, !AppPrefs.isClearLocation(this));
			break;
		case R.id.ll_cookies:
			AnalyticsHelper.getInstance(this)
					.logEvent("退出弹窗_点击清理Cookies", "点击清理Cookies");
			if (AppPrefs.isClearCookies(this)) {
				cookiesCheck.setChecked(false);
			} else {
				cookiesCheck.setChecked(true);
			}
			AppPrefs.setClearCookies(this, !AppPrefs.isClearCookies(this));
			break;
		// Both the box and its row reach this case. setChecked overrides the box's own toggle, so
		// the box mirrors the flag after the flip.
		case R.id.iv_not_ask_check:
		case R.id.ll_not_ask:
			AnalyticsHelper.getInstance(this).logEvent("退出弹窗_点击不再询问",
					"点击不再询问");
			if (AppPrefs.isNotAskAgain(this)) {
				notAskCheck.setChecked(false);
			} else {
				notAskCheck.setChecked(true);
			}
			AppPrefs.setNotAskAgain(this, !AppPrefs.isNotAskAgain(this));
			break;
		case R.id.tv_cancel:
			AnalyticsHelper.getInstance(this).logEvent("退出弹窗_点击取消", "点击取消");
			finish();
			break;
		case R.id.tv_exit:
			AnalyticsHelper.getInstance(this).logEvent("退出弹窗_点击EXIT",
					"点击EXIT");
			// If no clear option is set, the main screen is closed with nothing erased. Otherwise
			// PrivacyClearActivity is started first and does the erasing.
			if (!AppPrefs.isClearHistory(this)
					&& !AppPrefs.isClearCache(this)
					&& !AppPrefs.isClearLocation(this)
					&& !AppPrefs.isClearCookies(this)) {
				sendBroadcast(new Intent("com.tools.dminibrowser.finish.main"));
			} else {
				startActivity(new Intent(this, PrivacyClearActivity.class));
				sendBroadcast(new Intent("com.tools.dminibrowser.finish.main"));
			}

			// Runs after either branch, so this dialog never stays open after Exit.
			finish();
			break;
		default:
			break;
		}
	}


	/**
	 * Answers false to the ad filter's query for this screen.
	 */
	@Override
	public boolean allowShowAd() {
		return false;
	}

}
