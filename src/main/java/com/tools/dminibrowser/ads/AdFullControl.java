/*
 * Defines one interstitial ad placement per constant, each tied to a remote switch key whose value
 * decides whether the placement is on and which ad network it uses. Callers check the switch, call
 * loadAd to fetch an ad, then showFullAd or showAd to display it through the shared ad helper,
 * which every method reaches through the application context.
 */
package com.tools.dminibrowser.ads;

import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.listener.ShowFullAdCallback;
import com.facebook.FacebookSdk;

import ads.manager.AdConstants;
import ads.manager.AnalyticsHelper;

public enum AdFullControl implements AdInterface {
    ExitPrivacyCleanFull("ExitPrivacyCleanFull", "ExitPrivacyCleanFullSwitch", false),
    //唯一switch之MainCenterSearch
    MainCenterSearch("MainCenterSearch", "MainCenterSearchSwitch", false),
    //进入代理网址
    AgengWebShowFull3710("AgengWebShowFull3710", "AgengWebShowFull3710Switch", false),
    //手势密码 GestureLockSucess广告
    GestureLockSucess("GestureLockSucess", "GestureLockSucessSwitch", false),
    //天气
    WeatherActivityFull("WeatherActivityFull", "WeatherActivityFullSwitch", false),
    BookmarkHistoryEnterFull("BookmarkHistoryEnterFull", "BookmarkHistoryEnterFullSwitch", false),
    BottomClickBackHome("BottomClickBackHome", "BottomClickBackHomeSwitch", false),
    BottomSettingClickFull("BottomSettingClickFull", "BottomSettingClickFullSwitch", false),
    CenterSearchExitFull("CenterSearchExitFull", "CenterSearchExitFullSwitch", false),
    DownloadEnterFull("DownloadEnterFull", "DownloadEnterFullSwitch", false),
    EnterMultiTabFull("EnterMultiTabFull", "EnterMultiTabFullSwitch", false),
    ExitMultiTabFull("ExitMultiTabFull", "ExitMultiTabFullSwitch", false),
    ExitProtectFull("ExitProtectFull", "ExitProtectFullSwitch", false),
    ExitVIPFull("ExitVIPFull", "ExitVIPFullSwitch", false),
    ExitVPNFull("ExitVPNFull", "ExitVPNFullSwitch", false),
    ExitVideoPlayFull("ExitVideoPlayFull", "ExitVideoPlayFullSwitch", false),
    HomeAddUrlEnterFull("HomeAddUrlEnterFull", "HomeAddUrlEnterFullSwitch", false),
    HomeEnterFull("HomeEnterFull", "HomeEnterFullSwitch", false),
    HomeHotSitClickFull("HomeHotSitClickFull", "HomeHotSitClickFullSwitch", false),
    HotStartFull("HotStartFull", "HotStartFullSwitch", false),
    SetDefaultDialogFull("SetDefaultDialogFull", "SetDefaultDialogFullSwitch", false),
    SettingEnterFull("SettingEnterFull", "SettingEnterFullSwitch", false);
    String mAdName;

    Boolean mIsDebug;
    String mAdSwitch;


    /**
     * mIsDebug is stored as false for every constant whatever isDebug holds, so the switch state
     * and network always come from the remote control value.
     */
    AdFullControl(String aName, String aSwitch, boolean isDebug) {
        this.mAdName = aName;
        this.mAdSwitch = aSwitch;
        this.mIsDebug = false;
    }


    @Override
    public boolean isAdSwitch() {
        return mIsDebug || isAdSwitchOn(mAdSwitch);
    }

    @Override
    public boolean isAdLoadedNonStrict() {
        // When the switch is off this reports loaded, so loadAd does not request an ad for a
        // disabled placement.
        if (isAdSwitch()) {
            return AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded(getAdNetWork());
        } else {
            return true;
        }
    }

    @Override
    public boolean isAdLoadedStrict() {
        // Unlike the non-strict check, a disabled placement reports not loaded here, so a caller
        // gating display on this never shows it.
        if (isAdSwitch()) {
            return AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded(getAdNetWork());
        } else {
            return false;
        }
    }

    @Override
    public void loadAd() {
        // A request is made only when the switch is on and no interstitial for this network is
        // ready yet.
        if (!isAdLoadedNonStrict()) {
            AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNewInterstitial(getAdNetWork());
        }
    }


    @Override
    public void showFullAd(ShowFullAdCallback callback) {
        // With the switch off, the event is logged under the placement name and the callback still
        // gets finish(false), so callers waiting on it can continue.
        if (!isAdSwitch()) {
            AnalyticsHelper.getInstance(FacebookSdk.getApplicationContext()).logEvent("AdFullControl_关_" + mAdName, "AdFullControl_关_" + mAdName);
            if (callback != null) {
                callback.finish(false);
            }
            return;
        }
        if (!isAdLoadedStrict()) {
        }
        // The placement name goes to the helper with the callback; the network is not passed here,
        // unlike in showAd.
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).showFullAd(mAdName, callback);
    }

    @Override
    public void showAd() {
        if (!isAdSwitch()) {
            return;
        }
        if (!isAdLoadedStrict()) {
        }
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).showFullAd(getAdNetWork(), mAdName);
    }

    @Override
    public AdConstants getAdNetWork() {
        // The switch value is read as hex, so the default "ffffff" gives network type 16777215; a
        // value of "0" gives 0, which isAdSwitch treats as off.
        return mIsDebug ? AdConstants.DEBUG_NETWORK : new AdConstants(getAdNetworkType(mAdSwitch));
    }

    @Override
    @Deprecated
    public View getNativeView() {
        return null;
    }

    @Override
    @Deprecated
    public void showAd(@Nullable ViewGroup container, View.OnTouchListener listener) {
    }

}
