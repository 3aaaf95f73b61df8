package org.adblockplus.libadblockplus.android;

/**
 * Stand-in for the Adblock Plus filter engine: it blocks nothing. The acceptable-ads setting is
 * kept, nothing reads it.
 */
public class AdblockEngine {
    private boolean acceptableAdsEnabled = true;

    public void setAcceptableAdsEnabled(boolean enabled) {
        this.acceptableAdsEnabled = enabled;
    }
}
