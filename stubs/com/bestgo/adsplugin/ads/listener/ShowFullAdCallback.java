package com.bestgo.adsplugin.ads.listener;

/** Stand-in for the ad plugin's full-ad callback: told whether an ad was shown. */
public interface ShowFullAdCallback {
    void finish(boolean adShowed);
}
