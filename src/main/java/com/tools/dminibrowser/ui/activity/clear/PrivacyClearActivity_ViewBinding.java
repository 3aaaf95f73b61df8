/*
 * Binds PrivacyClearActivity's view fields to views found by ID in the given root view, and clears
 * them again in unbind. The constructor fills all six fields, and unbind nulls the same six, so
 * any field added to the activity needs a line in both.
 */
package com.tools.dminibrowser.ui.activity.clear;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.ConfettiView;

public class PrivacyClearActivity_ViewBinding implements Unbinder {
    private PrivacyClearActivity target;

    /**
     * findRequiredViewAsType fails if an ID is missing from the layout or has another view type.
     * The quoted field name is only used in that error message.
     */
    @UiThread public PrivacyClearActivity_ViewBinding(PrivacyClearActivity target, View source) {
        this.target = target;

        target.mIvScanFan =
            Utils.findRequiredViewAsType(source, R.id.iv_scan_fan, "field 'mIvScanFan'",
                ImageView.class);
        target.mFlClean =
            Utils.findRequiredViewAsType(source, R.id.fl_clean, "field 'mFlClean'",
                FrameLayout.class);
        target.mLlPrivacy =
            Utils.findRequiredViewAsType(source, R.id.ll_privacy, "field 'mLlPrivacy'",
                LinearLayout.class);
        target.mIvCarbager =
            Utils.findRequiredViewAsType(source, R.id.iv_carbager, "field 'mIvCarbager'",
                ImageView.class);
        target.mFlTop =
            Utils.findRequiredViewAsType(source, R.id.fl_top, "field 'mFlTop'", FrameLayout.class);
        target.mConfettiView =
            Utils.findRequiredViewAsType(source, R.id.confet_view, "field 'mConfettiView'",
                ConfettiView.class);
    }

    @CallSuper @Override public void unbind() {
        PrivacyClearActivity target = this.target;
        // Clearing the target reference makes a second unbind fail instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the activity's views be released once the bindings are
        // cleared.
        target.mIvScanFan = null;
        target.mFlClean = null;
        target.mLlPrivacy = null;
        target.mIvCarbager = null;
        target.mFlTop = null;
        target.mConfettiView = null;
    }
}
