/*
 * Assigns FileFragment's two view fields from the inflated layout and clears them on unbind.
 * Calling unbind a second time throws IllegalStateException, because the target is nulled on the
 * first call.
 */
package com.tools.dminibrowser.ui.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class FileFragment_ViewBinding implements Unbinder {
  private FileFragment target;

  @UiThread
  public FileFragment_ViewBinding(FileFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // string names the field in that error.
    target.mRvFile = Utils.findRequiredViewAsType(source, R.id.rv_file, "field 'mRvFile'", RecyclerView.class);
    target.mTvSpaceSize = Utils.findRequiredViewAsType(source, R.id.tv_space_size, "field 'mTvSpaceSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvFile = null;
    target.mTvSpaceSize = null;
  }
}
