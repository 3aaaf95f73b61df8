/*
 * Finds the home fragment's views in an inflated layout, stores them in the fragment's fields, and
 * sends clicks on eight of them to the fragment's single onViewClicked handler; unbind undoes all
 * of it. The constructor looks up each id with a required lookup, which throws if the layout lacks
 * that id, and casts the view to the expected class. Each view that gets a click listener is also
 * kept in a field of this object, so unbind can detach the listener after the fragment's own
 * fields are cleared. unbind may run once per binding: target is cleared on the first call, and a
 * second call throws IllegalStateException.
 */
package com.tools.dminibrowser.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.HomeSearchView;

/** HomeFragment 的视图绑定生成类。该类也是一个 Unbinder,用于清空绑定操作。 */
public class HomeFragment_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind, and used there as the marker that unbinding has already happened.
	 */
	private HomeFragment target; // 目标 HomeFragment 实例

	/**
	 * The eight fields below hold only the views that have click listeners. They are separate from
	 * the fragment's fields so unbind can still reach them after it nulls those.
	 */
	private View flTopView; // [关联]flTopView 的视图
	private View ivEarthView; // [关联]ivEarthView 的视图
	private View ivMostVisitDeleteView; // [关联]ivMostVisitDeleteView 的视图
	private View ivVoiceView; // [关联]ivVoiceView 的视图
	private View ivSearchTypeView; // [关联]ivSearchTypeView 的视图
	private View tvDoneView; // [关联]tvDoneView 的视图
	private View toolbarView; // [关联]toolbarView 的视图
	private View tvCenterSearchView; // [关联]tvCenterSearchView 的视图

	/** 构造函数，创建 Unbinder 实例并绑定视图 */
	public HomeFragment_ViewBinding(HomeFragment target, View source) {
		this.target = target;

		View view;
		// The description string is used only in the exception message if tv_center_search is
		// missing from the layout.
		view = Utils.findRequiredView(source, R.id.tv_center_search, "field 'mTvCenterSearch' and method 'onViewClicked'");
		target.mTvCenterSearch = Utils.castView(view, R.id.tv_center_search, "field 'mTvCenterSearch'", TextView.class);
		this.tvCenterSearchView = view;
		// The debouncing listener drops a click that arrives before the main thread has re-enabled
		// clicks after the previous one, so a fast double tap gives one onViewClicked call.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// All eight listeners call the same method with the clicked view, so onViewClicked
				// has to tell the sources apart by that view.
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.fl_top, "field 'mFlTop' and method 'onViewClicked'");
		target.mFlTop = Utils.castView(view, R.id.fl_top, "field 'mFlTop'", LinearLayout.class);
		this.flTopView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// Views without a click handler are found and cast in one call, and this object keeps no
		// reference to them.
		target.mRvPopularNet = Utils.findRequiredViewAsType(source, R.id.rv_popular_net, "field 'mRvPopularNet'", RecyclerView.class);
		target.mFlHomeAd = Utils.findRequiredViewAsType(source, R.id.fl_home_ad, "field 'mFlHomeAd'", FrameLayout.class);
		target.mLlCenter = Utils.findRequiredViewAsType(source, R.id.ll_center, "field 'mLlCenter'", CoordinatorLayout.class);
		view = Utils.findRequiredView(source, R.id.iv_search_type, "field 'mIvSearchType' and method 'onViewClicked'");
		target.mIvSearchType = Utils.castView(view, R.id.iv_search_type, "field 'mIvSearchType'", ImageView.class);
		this.ivSearchTypeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// The id ll_shadow is bound to the field mLLEditMode; if the view there is not a
		// RelativeLayout, the cast throws.
		target.mLLEditMode = Utils.findRequiredViewAsType(source, R.id.ll_shadow, "field 'mLLEditMode'", RelativeLayout.class);
		// The custom HomeSearchView is bound by class, so the layout must hold that exact view
		// type or a subclass of it.
		target.homeSearchView = Utils.findRequiredViewAsType(source, R.id.ll_search_page, "field 'homeSearchView'", HomeSearchView.class);
		target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
		view = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar' and method 'onViewClicked'");
		target.mToolbar = Utils.castView(view, R.id.toolbar, "field 'mToolbar'", RelativeLayout.class);
		this.toolbarView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_done, "field 'mTvDone' and method 'onViewClicked'");
		target.mTvDone = Utils.castView(view, R.id.tv_done, "field 'mTvDone'", TextView.class);
		this.tvDoneView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
		view = Utils.findRequiredView(source, R.id.iv_earth, "field 'mIvEarth' and method 'onViewClicked'");
		target.mIvEarth = Utils.castView(view, R.id.iv_earth, "field 'mIvEarth'", ImageView.class);
		this.ivEarthView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.mLlMostVisitTitle = Utils.findRequiredViewAsType(source, R.id.ll_most_visit_title, "field 'mLlMostVisitTitle'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.iv_most_visit_delete, "field 'mIvMostVisitDelete' and method 'onViewClicked'");
		target.mIvMostVisitDelete = Utils.castView(view, R.id.iv_most_visit_delete, "field 'mIvMostVisitDelete'", ImageView.class);
		this.ivMostVisitDeleteView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mIvVoice' and method 'onViewClicked'");
		target.mIvVoice = Utils.castView(view, R.id.iv_voice, "field 'mIvVoice'", ImageView.class);
		this.ivVoiceView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.mIvScreenShot = Utils.findRequiredViewAsType(source, R.id.iv_screenshot, "field 'mIvScreenShot'", ImageView.class);
		target.mRvMostVisit = Utils.findRequiredViewAsType(source, R.id.rv_most_visit, "field 'mRvMostVisit'", RecyclerView.class);
		target.mTvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'mTvMode'", TextView.class);
	}

	/** 清空绑定操作，移除视图的监听器 */
	@Override
	public void unbind() {
		HomeFragment target = this.target;
		// A second unbind call fails here instead of dereferencing cleared fields below.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulls every view field the constructor filled, nineteen in all, so the fragment no
		// longer holds its old view tree.
		target.mTvCenterSearch = null;
		target.mFlTop = null;
		target.mRvPopularNet = null;
		target.mFlHomeAd = null;
		target.mLlCenter = null;
		target.mIvSearchType = null;
		target.mLLEditMode = null;
		target.homeSearchView = null;
		target.mFlContent = null;
		target.mToolbar = null;
		target.mTvDone = null;
		target.mAppBarLayout = null;
		target.mIvEarth = null;
		target.mLlMostVisitTitle = null;
		target.mIvMostVisitDelete = null;
		target.mIvVoice = null;
		target.mIvScreenShot = null;
		target.mRvMostVisit = null;
		target.mTvMode = null;

		// The anonymous listeners capture the constructor's target argument, so removing them is
		// what frees the fragment from the views. Each view reference is dropped right after its
		// listener is removed.
		tvCenterSearchView.setOnClickListener(null);
		tvCenterSearchView = null;
		flTopView.setOnClickListener(null);
		flTopView = null;
		ivSearchTypeView.setOnClickListener(null);
		ivSearchTypeView = null;
		toolbarView.setOnClickListener(null);
		toolbarView = null;
		tvDoneView.setOnClickListener(null);
		tvDoneView = null;
		ivEarthView.setOnClickListener(null);
		ivEarthView = null;
		ivMostVisitDeleteView.setOnClickListener(null);
		ivMostVisitDeleteView = null;
		ivVoiceView.setOnClickListener(null);
		ivVoiceView = null;
	}
}
