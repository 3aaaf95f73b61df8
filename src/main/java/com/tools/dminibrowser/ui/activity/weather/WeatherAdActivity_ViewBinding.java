/*
 * Connects WeatherAdActivity to its layout. The constructor looks up both panels and both buttons,
 * and fails if a required view is missing or has the wrong type. It routes both buttons to
 * onViewClicked through debouncing listeners. unbind undoes this by clearing the fields and
 * listeners, and may run only once per binding.
 */
package com.tools.dminibrowser.ui.activity.weather;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class WeatherAdActivity_ViewBinding implements Unbinder {
  private WeatherAdActivity target;

  /**
   * Both button views are kept only so that unbind can remove their click listeners.
   */
  private View closeView;

  private View detailView;

  @UiThread
  public WeatherAdActivity_ViewBinding(final WeatherAdActivity target, View source) {
    this.target = target;

    View view;
    target.mLlWeatherAd = Utils.findRequiredViewAsType(source, R.id.ll_weather_ad, "field 'mLlWeatherAd'", LinearLayout.class);
    target.mFlAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field 'mFlAd'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_detail, "method 'onViewClicked'");
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherAdActivity target = this.target;
    // A null target means unbind already ran, so a second call throws rather than touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlWeatherAd = null;
    target.mFlAd = null;

    detailView.setOnClickListener(null);
    detailView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
