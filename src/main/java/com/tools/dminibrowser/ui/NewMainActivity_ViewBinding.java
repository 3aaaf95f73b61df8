/*
 * Connects NewMainActivity to its layout. The constructor looks up each view by id inside the
 * given source view, stores it in the activity's fields, and attaches listeners. Tapping the back,
 * home, page-count, switch-page, setting, search-URL, discount-dot, VIP and download views routes
 * to the activity's single onViewClicked method, which has to tell them apart by the view passed
 * in. The switch-page view also sends raw touches to onViewDown. Each view that gets a listener is
 * kept in a private field so unbind can detach it later. unbind clears all of this exactly once.
 */
package com.tools.dminibrowser.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class NewMainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  private NewMainActivity target;

  /**
   * Each of these nine fields keeps a view that received a listener, so unbind can remove it.
   */
  private View viewGoBack;

  private View viewHomeBottom;

  private View viewPageCount;

  private View viewSwitchPage;

  private View viewVip;

  private View viewSetting;

  private View viewSearchUrl;

  private View viewDiscountDot;

  private View viewDownload;

  @SuppressLint("ClickableViewAccessibility")
  public NewMainActivity_ViewBinding(final NewMainActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's Utils throws IllegalStateException if the id is missing or the view is not a
    // FrameLayout. The quoted description is what that error message names.
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_go_back, "field 'mIvGoBack' and method 'onViewClicked'");
    target.mIvGoBack = Utils.castView(view, R.id.iv_go_back, "field 'mIvGoBack'", ImageView.class);
    viewGoBack = view;
    // DebouncingOnClickListener drops further clicks that arrive while a click is still being
    // handled, so fast double taps do not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvHomeBottom = Utils.findRequiredViewAsType(source, R.id.iv_home_bottom, "field 'mIvHomeBottom'", ImageView.class);
    target.mIvAddedPoint = Utils.findRequiredViewAsType(source, R.id.iv_added_point, "field 'mIvAddedPoint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_home_bottom, "field 'mFlHomeBottom' and method 'onViewClicked'");
    target.mFlHomeBottom = Utils.castView(view, R.id.fl_home_bottom, "field 'mFlHomeBottom'", FrameLayout.class);
    viewHomeBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_page_count, "field 'mTvPageCount' and method 'onViewClicked'");
    target.mTvPageCount = Utils.castView(view, R.id.tv_page_count, "field 'mTvPageCount'", TextView.class);
    viewPageCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This description lists both methods because the view gets two listeners.
    view = Utils.findRequiredView(source, R.id.iv_switch_page, "field 'mIvSwitchPage', method 'onViewClicked', and method 'onViewDown'");
    target.mIvSwitchPage = Utils.castView(view, R.id.iv_switch_page, "field 'mIvSwitchPage'", ImageView.class);
    viewSwitchPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The boolean from onViewDown is returned to Android. Returning true consumes the event, and
    // Android then skips the view's own touch handling. If that happens for the lift of a tap, the
    // click listener above never fires, so onViewDown decides whether taps on this view reach
    // onViewClicked.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onViewDown(v, event);
      }
    });
    target.mIvSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
    target.mIvDownloadPoint = Utils.findRequiredViewAsType(source, R.id.iv_download_point, "field 'mIvDownloadPoint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_setting, "field 'mFlSetting' and method 'onViewClicked'");
    target.mFlSetting = Utils.castView(view, R.id.fl_setting, "field 'mFlSetting'", FrameLayout.class);
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field name suggests a LinearLayout, but the view is checked as a FrameLayout, so the
    // layout element must be a FrameLayout or a subclass of it.
    target.mLlHomeBottom = Utils.findRequiredViewAsType(source, R.id.ll_home_bottom, "field 'mLlHomeBottom'", FrameLayout.class);
    target.mIvDownloadPop = Utils.findRequiredViewAsType(source, R.id.iv_download_pop, "field 'mIvDownloadPop'", ImageView.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    target.mFlMultiTabs = Utils.findRequiredViewAsType(source, R.id.fl_multi_tabs, "field 'mFlMultiTabs'", FrameLayout.class);
    target.mFlAdLoading = Utils.findRequiredViewAsType(source, R.id.fl_ad_loading, "field 'mFlAdLoading'", FrameLayout.class);
    // From here the pattern repeats. Any view bound with "and method 'onViewClicked'" also gets a
    // stored listener view, and the remaining ones are only assigned.
    view = Utils.findRequiredView(source, R.id.fl_search_url, "field 'mFlSearchUrl' and method 'onViewClicked'");
    target.mFlSearchUrl = Utils.castView(view, R.id.fl_search_url, "field 'mFlSearchUrl'", FrameLayout.class);
    viewSearchUrl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'mIvThumb'", ImageView.class);
    target.mIvShadow = Utils.findRequiredViewAsType(source, R.id.iv_shadow, "field 'mIvShadow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_discount_dot, "field 'mIvDiscountDot' and method 'onViewClicked'");
    target.mIvDiscountDot = Utils.castView(view, R.id.iv_discount_dot, "field 'mIvDiscountDot'", ImageView.class);
    viewDiscountDot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip, "field 'mIvVip' and method 'onViewClicked'");
    target.mIvVip = Utils.castView(view, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
    viewVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'mIvDownload' and method 'onViewClicked'");
    target.mIvDownload = Utils.castView(view, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mTvUrlTitle = Utils.findRequiredViewAsType(source, R.id.tv_url_title, "field 'mTvUrlTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NewMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every activity field drops the references to the view tree, so using a bound view
    // after unbind raises NullPointerException.
    target.mFlContainer = null;
    target.mIvGoBack = null;
    target.mIvHomeBottom = null;
    target.mIvAddedPoint = null;
    target.mFlHomeBottom = null;
    target.mTvPageCount = null;
    target.mIvSwitchPage = null;
    target.mIvSetting = null;
    target.mIvDownloadPoint = null;
    target.mFlSetting = null;
    target.mLlHomeBottom = null;
    target.mIvDownloadPop = null;
    target.mIvSearch = null;
    target.mFlMultiTabs = null;
    target.mFlAdLoading = null;
    target.mFlSearchUrl = null;
    target.mIvThumb = null;
    target.mIvShadow = null;
    target.mIvDiscountDot = null;
    target.mIvVip = null;
    target.mIvDownload = null;
    target.mIvBg = null;
    target.mTvUrlTitle = null;

    // Each anonymous listener captures the activity, so detaching them stops the views from
    // holding the activity after unbind.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewHomeBottom.setOnClickListener(null);
    viewHomeBottom = null;
    viewPageCount.setOnClickListener(null);
    viewPageCount = null;
    viewSwitchPage.setOnClickListener(null);
    // The switch-page view is the only one with a touch listener as well, so both listeners must
    // be cleared here.
    viewSwitchPage.setOnTouchListener(null);
    viewSwitchPage = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewSearchUrl.setOnClickListener(null);
    viewSearchUrl = null;
    viewDiscountDot.setOnClickListener(null);
    viewDiscountDot = null;
    viewVip.setOnClickListener(null);
    viewVip = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
  }
}
