/*
 * ButterKnife view binding for the fragment-based detail screen. The constructor finds the video
 * container, title and related-video list by id and writes them into the activity's fields.
 * `unbind` nulls those fields and throws if it is called a second time.
 */
package com.tools.dminibrowser.ui.activity.news;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VideoNewsDetailActivity_ViewBinding implements Unbinder {
  private VideoNewsDetailActivity activity;

  @UiThread
  public VideoNewsDetailActivity_ViewBinding(VideoNewsDetailActivity activity, View source) {
    this.activity = activity;
    // A required lookup: a missing id or wrong view type throws here rather than leaving the field
    // null.
    activity.mVedioLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVedioLayout'", FrameLayout.class);
    activity.mVedioTitleView = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVedioTitleView'", TextView.class);
    activity.mRelatedVedioRecyclerView = Utils.findRequiredViewAsType(source, R.id.related_vedio_recycler_view, "field 'mRelatedVedioRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoNewsDetailActivity activity = this.activity;
    // Clearing `this.activity` first makes any later `unbind` fail fast.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.mVedioLayout = null;
    activity.mVedioTitleView = null;
    activity.mRelatedVedioRecyclerView = null;
  }
}
