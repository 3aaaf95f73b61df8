/*
 * Gives ad placements a common contract for checking their remote switch, loading, showing
 * full-screen or native ads, and picking an ad network. Its two default methods turn a remote
 * control string into a network type, and derive the on or off state from that type.
 */
package com.tools.dminibrowser.ads;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.listener.ShowFullAdCallback;
import com.facebook.FacebookSdk;

import ads.manager.AdConstants;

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

    /**
     * An empty key gives 0 (off). Otherwise the remote value, defaulting to "ffffff", is parsed as
     * hex: "3" gives 3, while a value that is not hex leaves 65535, which counts as on.
     */
    default int getAdNetworkType(String adSwitch) {
        if (TextUtils.isEmpty(adSwitch)) {
            return 0;
        }
        Integer adSwitchValue = 65535;
        String ctrlValue = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue(adSwitch, "ffffff");
        try {
            adSwitchValue = Integer.parseInt(ctrlValue, 16);
        } catch (Exception e) {
            // keep the default value when the control value is not a hex number
        }
        return adSwitchValue;
    }

    /**
     * A switch is on exactly when its parsed network type is nonzero, so each call asks the helper
     * for the remote value again.
     */
    default boolean isAdSwitchOn(String adSwitch) {
        if (TextUtils.isEmpty(adSwitch)) {
            return false;
        }
        return getAdNetworkType(adSwitch) != 0;
    }
}
