package org.adblockplus.libadblockplus.android;

/**
 * Stand-in for the Adblock Plus library (its engine blocks nothing): the callbacks a blocked ad
 * or popup would give. The stand-in engine never calls them.
 */
public interface AdBlockListener {
    void onAdBlocked(String url);

    void onPopupBlocked(String url);
}
