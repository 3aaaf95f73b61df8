/*
 * Binds views from an AgentWebFragment's inflated layout into its fields and sends clicks on the
 * protect bar and the two error-page frames to the fragment's onViewClicked. The constructor
 * resolves each view by id and requires it to exist with the declared type. For the three
 * clickable views it also stores the view in this class so the listener can be removed later.
 * unbind clears all fourteen view fields on the fragment and the three listeners, and throws if it
 * is called again.
 */
package com.tools.dminibrowser.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.HomeSearchView;

public class AgentWebFragment_ViewBinding implements Unbinder {
  private AgentWebFragment target;

  /**
   * The three view references below are kept here because unbind nulls the fragment's matching
   * fields before it detaches their listeners.
   */
  private View viewRlProtect;

  private View viewFlOopsFresh;

  private View viewFlOopsHome;

  public AgentWebFragment_ViewBinding(final AgentWebFragment target, View source) {
    this.target = target;

    View view;
    target.mTvDownloadFileName = Utils.findRequiredViewAsType(source, R.id.tv_download_file_name, "field 'mTvDownloadFileName'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvProtectDesc = Utils.findRequiredViewAsType(source, R.id.tv_protect_desc, "field 'mTvProtectDesc'", TextView.class);
    // This view both fills a field and takes a click, so it is found untyped first and then cast,
    // which lets the same reference carry the listener.
    view = Utils.findRequiredView(source, R.id.rl_protect, "field 'mRlProtect' and method 'onViewClicked'");
    target.mRlProtect = Utils.castView(view, R.id.rl_protect, "field 'mRlProtect'", RelativeLayout.class);
    viewRlProtect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // rl_protect, fl_oops_fresh and fl_oops_home all call onViewClicked, and the passed view
        // is what tells them apart.
        target.onViewClicked(clickedView);
      }
    });
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRootView'", RelativeLayout.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_webview, "field 'mWebViewContainer'", RelativeLayout.class);
    target.mFlAdWebView = Utils.findRequiredViewAsType(source, R.id.fl_ad_webview, "field 'mFlAdWebView'", FrameLayout.class);
    // The cast requires the layout to use the custom HomeSearchView class for ll_web_search_page;
    // any other class fails at bind time.
    target.homeSearchView = Utils.findRequiredViewAsType(source, R.id.ll_web_search_page, "field 'homeSearchView'", HomeSearchView.class);
    target.ivDownloadButton = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'ivDownloadButton'", ImageView.class);
    target.llPopupVideoDownload = Utils.findRequiredViewAsType(source, R.id.ll_popup_video_download, "field 'llPopupVideoDownload'", LinearLayout.class);
    target.tvAutoPopupWindow = Utils.findRequiredViewAsType(source, R.id.tv_auto_popup_window, "field 'tvAutoPopupWindow'", TextView.class);
    // fl_oops_fresh and fl_oops_home follow the same find, cast, store and listen pattern as
    // rl_protect.
    view = Utils.findRequiredView(source, R.id.fl_oops_fresh, "field 'mFlOopsFresh' and method 'onViewClicked'");
    target.mFlOopsFresh = Utils.castView(view, R.id.fl_oops_fresh, "field 'mFlOopsFresh'", FrameLayout.class);
    viewFlOopsFresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_oops_home, "field 'mFlOopsHome' and method 'onViewClicked'");
    target.mFlOopsHome = Utils.castView(view, R.id.fl_oops_home, "field 'mFlOopsHome'", FrameLayout.class);
    viewFlOopsHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // mFlError is only a field and gets no listener, so unbind has nothing to detach for it.
    target.mFlError = Utils.findRequiredViewAsType(source, R.id.fl_error, "field 'mFlError'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled, and that nulling
    // makes a repeat call throw on the next line.
    AgentWebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to the views, so the views can be collected
    // while the fragment object lives on.
    target.mTvDownloadFileName = null;
    target.mIvIcon = null;
    target.mTvProtectDesc = null;
    target.mRlProtect = null;
    target.mRootView = null;
    target.mWebViewContainer = null;
    target.mFlAdWebView = null;
    target.homeSearchView = null;
    target.ivDownloadButton = null;
    target.llPopupVideoDownload = null;
    target.tvAutoPopupWindow = null;
    target.mFlOopsFresh = null;
    target.mFlOopsHome = null;
    target.mFlError = null;

    // Listeners are removed through the stored views because the fragment fields pointing to them
    // were just cleared, and each listener captures the fragment.
    viewRlProtect.setOnClickListener(null);
    viewRlProtect = null;
    viewFlOopsFresh.setOnClickListener(null);
    viewFlOopsFresh = null;
    viewFlOopsHome.setOnClickListener(null);
    viewFlOopsHome = null;
  }
}
