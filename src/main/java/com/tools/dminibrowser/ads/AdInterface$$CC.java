package com.tools.dminibrowser.ads;

import android.text.TextUtils;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.facebook.FacebookSdk;

public abstract class AdInterface$$CC {
    /**
     * An empty key gives 0. A missing value defaults to "ffffff", and a non-hex value falls back
     * to 65535, so both read as on. For example, "1a" gives 26.
     */
    public static int getAdNetworkType(AdInterface adInterface, String adSwitch) {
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
     * Any nonzero network type counts as on.
     */
    public static boolean isAdSwitchOn(AdInterface adInterface, String adSwitch) {
        if (TextUtils.isEmpty(adSwitch)) {
            return false;
        }
        return adInterface.getAdNetworkType(adSwitch) != 0;
    }
}
