package org.adblockplus.libadblockplus.android;

/**
 * Stand-in for the Adblock Plus filter engine: it blocks nothing, so the acceptable-ads setting
 * changes nothing.
 */
public class AdblockEngine {

    /**
     * Empty here, while the library's engine turns acceptable ads on or off.
     */
    public void setAcceptableAdsEnabled(boolean enabled) {
    }
}
