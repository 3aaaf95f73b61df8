package com.bestgo.adsplugin.ads.activity;

/** Stand-in for the ad plugin's filter: an activity says whether ads may show over it. */
public interface ShowAdFilter {
    boolean allowShowAd();
}
