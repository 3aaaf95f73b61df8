/*
 * Wires the activity's video player and container fields to the inflated views and sends clicks on
 * the previous, next, fullscreen, loop and close views to the single target.onClick. The
 * constructor looks up every view, and unbind later removes the listeners and nulls all
 * references. unbind may run only once per binding.
 */
package com.tools.dminibrowser.ui.activity.video;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.video.VideoPlayExistAdView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its "already cleared" marker.
   */
  private VideoPlayActivity target;

  /**
   * Kept only so unbind can detach the listener from this view.
   */
  private View viewNext;

  private View viewPrevious;

  private View viewFullscreen;

  private View viewLoopCtrl;

  private View viewClose;

  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error Utils raises when the id is absent from
    // source, so a layout without these ids fails here instead of leaving a null field.
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", VideoPlayExistAdView.class);
    target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRlContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_previous, "method 'onClick'");
    viewPrevious = view;
    // All five views share target.onClick, which must tell them apart by view id. The debouncing
    // listener makes a rapid double tap reach it once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onClick'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fullscreen, "method 'onClick'");
    viewFullscreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.loop_ctrl, "method 'onClick'");
    viewLoopCtrl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A second unbind throws here, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoPlayer = null;
    target.mRlContainer = null;

    // Listeners are removed before the references are dropped so the views no longer call back
    // into a destroyed activity.
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewFullscreen.setOnClickListener(null);
    viewFullscreen = null;
    viewLoopCtrl.setOnClickListener(null);
    viewLoopCtrl = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
