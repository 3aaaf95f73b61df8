package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bestgo.adsplugin.ads.listener.ShowFullAdCallback;

import ads.manager.AdConstants;

/**
 * Stand-in for the ad plugin's helper (no ad service is rebuilt here): no ad ever loads, a full ad
 * calls back finish(false) at once, and a control value is always the default it is given.
 */
public class AdAppHelper {
    private static AdAppHelper instance;

    public static synchronized AdAppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdAppHelper();
        }
        return instance;
    }

    public String getCustomCtrlValue(String key, String defaultValue) {
        return defaultValue;
    }

    public boolean isFullAdLoaded(AdConstants network) {
        return false;
    }

    public boolean isNativeLoaded(int position, AdConstants network) {
        return false;
    }

    public boolean isRecommendNativeLoaded() {
        return false;
    }

    public void loadNewInterstitial() {
    }

    public void loadNewInterstitial(AdConstants network) {
    }

    public void loadNewNative() {
    }

    public void loadNewNative(int position, AdConstants network) {
    }

    public void showFullAd(String adName, ShowFullAdCallback callback) {
        if (callback != null) {
            callback.finish(false);
        }
    }

    public void showFullAd(AdConstants network, String adName) {
    }

    public void getNative(int position, int height, ViewGroup container, ViewGroup.LayoutParams params, String adName,
                          AdConstants network) {
    }

    public View getNativeView(int position, int height, NativeStyle style, String adName) {
        return null;
    }
}
