package com.tools.dminibrowser.ads;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bestgo.adsplugin.ads.listener.ShowFullAdCallback;

import ads.manager.AdConstants;

/**
 * This is the shared contract for full and native ads. Each enum leaves the other kind's methods
 * as empty or null-returning stubs.
 */
public interface AdInterface {
    public boolean isAdSwitch();

    public boolean isAdLoadedNonStrict();

    public boolean isAdLoadedStrict();

    public void loadAd();

    public void showFullAd(ShowFullAdCallback callback);

    public void showAd(@NonNull ViewGroup container, View.OnTouchListener listener);

    public AdConstants getAdNetWork();

    void showAd();

    View getNativeView();

    default boolean isAdSwitchOn(String adSwitch) {
        return AdInterface$$CC.isAdSwitchOn(this, adSwitch);
    }

    default int getAdNetworkType(String adSwitch) {
        return AdInterface$$CC.getAdNetworkType(this, adSwitch);
    }
}
