/*
 * Defines one native ad placement per constant, each with a remote switch key, a native slot index
 * and a height in the ad helper. showAd asks the helper to place a native ad into a caller's
 * container. It also registers the constant as that container's hierarchy listener, so a touch
 * listener given by the caller is attached to the ad view when it is added and cleared when it is
 * removed.
 */
package com.tools.dminibrowser.ads;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.NativeStyle;
import com.bestgo.adsplugin.ads.listener.ShowFullAdCallback;
import com.bestgo.adsplugin.views.NativeAdContainer;
import com.facebook.FacebookSdk;

import ads.manager.AdConstants;

public enum AdNativeControl implements ViewGroup.OnHierarchyChangeListener, AdInterface {

    //首页
    HomeSearchActivityNative("HomeSearchActivityNative", "HomeSearchActivityNativeSwitch", 0, 180, false),
    //多Tab标签
    MultiTabActivityNative("MultiTabActivityNative", "MultiTabActivityNativeSwitch", 0, 180, false),
    //添加网址界面
    AddUrlAdapterNative("AddUrlAdapterNative", "AddUrlAdapterNativeSwitch", 0, 180, false),
    //收藏书签
    AddFavoriteNative("AddFavoriteNative", "AddFavoriteNativeSwitch", 0, 180, false),
    //天气
    WeatherActivityNative("WeatherActivityNative", "WeatherActivityNativeSwitch", 0, 180, false),
    //webview Native
    WebViewNative("WebViewNative", "WebViewNativeSwitch", 1, 80, false),
    //主界面广告
    HomePageNative("HomePageNative", "HomePageNativeSwitch", 0, 180, false),
    //手势密码Native
    GestureLockAdapterNative("GestureLockAdapterNative", "GestureLockAdapterNativeSwitch", 0, 180, false),
    ProtectNative("ProtectNative", "ProtectNativeSwitch", 0, 180, false),
    VideoPlayNative("VideoPlayNative", "VideoPlayNativeSwitch", 0, 180, false);
    Integer mHeight;
    Boolean mIsDebug;
    String mAdName;
    /**
     * Slot index passed to the helper: WebViewNative uses slot 1 with height 80, every other
     * constant slot 0 with height 180.
     */
    Integer mPosition;
    String mAdSwitch;
    /**
     * Each constant holds one listener, so calling showAd again for the same constant, even with
     * another container, replaces the listener used for later additions.
     */
    View.OnTouchListener mListener;

    AdNativeControl(String aName, String aSwitch, Integer aPosition, Integer height, Boolean isDebug) {
        this.mAdName = aName;
        this.mAdSwitch = aSwitch;
        this.mPosition = aPosition;
        this.mHeight = height;
        // Every constant gets mIsDebug false, so switch state and network come only from the
        // remote control value.
        this.mIsDebug = false;
    }

    @Override
    public boolean isAdSwitch() {
        return mIsDebug || isAdSwitchOn(mAdSwitch);
    }

    @Override
    public boolean isAdLoadedNonStrict() {
        if (isAdSwitch()) {
            // A ready recommended native ad also counts, so loadAd skips a request when only a
            // recommended ad is ready.
            return AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isNativeLoaded(mPosition, getAdNetWork()) ||
                    AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isRecommendNativeLoaded();
        } else {
            return true;
        }
    }

    @Override
    public boolean isAdLoadedStrict() {
        if (isAdSwitch()) {
            return AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isNativeLoaded(mPosition, getAdNetWork());
        } else {
            return false;
        }
    }

    @Override
    public void loadAd() {
        if (!isAdLoadedNonStrict()) {
            AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNewNative(mPosition, getAdNetWork());
        }
    }

    @Override
    @Deprecated
    public void showFullAd(ShowFullAdCallback callback) {

    }

    @Override
    public void showAd(ViewGroup container, View.OnTouchListener listener) {
        // A disabled placement or a null container does nothing, and the container's hierarchy
        // listener is left as it was.
        if (!isAdSwitch() || container == null) {
            return;
        }
        if (!isAdLoadedStrict()) {

        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        this.mListener = listener;
        // The listener is registered before getNative adds the ad view, so onChildViewAdded sees
        // that addition and can attach the touch listener.
        container.setOnHierarchyChangeListener(this);
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getNative(mPosition, mHeight, container, params, mAdName, getAdNetWork());
    }

    @Override
    @Deprecated
    public void showAd() {

    }

    @Override
    public View getNativeView() {
        // Returns a view built with NativeStyle.StyleNull for this slot and height, without
        // checking the switch first.
        return AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getNativeView(mPosition, mHeight, NativeStyle.StyleNull, mAdName);
    }

    @Override
    public AdConstants getAdNetWork() {
        return mIsDebug ? AdConstants.DEBUG_NETWORK : new AdConstants(getAdNetworkType(mAdSwitch));
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Each child of the added ad container gets the listener, and the container itself gets it
        // only when it has at least one child.
        if (mListener != null && child instanceof NativeAdContainer) {
            for (int i = 0; i < ((NativeAdContainer) child).getChildCount(); i++) {
                ((NativeAdContainer) child).getChildAt(i).setOnTouchListener(mListener);
            }
            if (((NativeAdContainer) child).getChildCount() > 0) {
                child.setOnTouchListener(mListener);
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Touch listeners are cleared on removal even when mListener is null, so no removed ad
        // view keeps a caller's listener.
        if (child instanceof NativeAdContainer) {
            for (int i = 0; i < ((NativeAdContainer) child).getChildCount(); i++) {
                ((NativeAdContainer) child).getChildAt(i).setOnTouchListener(null);
            }
            if (((NativeAdContainer) child).getChildCount() > 0) {
                child.setOnTouchListener(null);
            }
        }
    }
}
