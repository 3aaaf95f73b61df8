package com.bestgo.adsplugin.views;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the ad plugin's native ad view: a plain container (no ad ever fills it). */
public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
