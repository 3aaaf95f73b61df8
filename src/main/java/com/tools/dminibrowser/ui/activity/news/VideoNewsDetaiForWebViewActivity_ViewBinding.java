/*
 * ButterKnife view binding for the WebView detail screen. The constructor looks up the player
 * WebView, progress bar, title and related-video list by id and assigns them to the activity's
 * package-visible fields. `unbind` clears those fields and may run only once.
 */
package com.tools.dminibrowser.ui.activity.news;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VideoNewsDetaiForWebViewActivity_ViewBinding implements Unbinder {
  private VideoNewsDetaiForWebViewActivity activity;

  @UiThread
  public VideoNewsDetaiForWebViewActivity_ViewBinding(VideoNewsDetaiForWebViewActivity activity,
      View source) {
    this.activity = activity;
    // `findRequiredViewAsType` throws if an id is missing from the layout or its view has another
    // type, so a layout change shows up here at bind time.
    activity.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", WebView.class);
    activity.mVideoProgressBar = Utils.findRequiredViewAsType(source, R.id.video_load_progress, "field 'mVideoProgressBar'", ProgressBar.class);
    activity.mVideoTitleView = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitleView'", TextView.class);
    activity.mRelatedVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.related_vedio_recycler_view, "field 'mRelatedVideoRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoNewsDetaiForWebViewActivity activity = this.activity;
    // A second `unbind` throws instead of passing silently.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.mVideoLayout = null;
    activity.mVideoProgressBar = null;
    activity.mVideoTitleView = null;
    activity.mRelatedVideoRecyclerView = null;
  }
}
