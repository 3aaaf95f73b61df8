/*
 * Robolectric tests of the ad layer. The first test checks how a stored control value picks an ad
 * network and turns a slot off. The second checks that a full-screen slot reports finish(false) at
 * once so its caller carries on. The third checks that a native slot passes the caller's touch
 * listener to ad views placed in its container. networkOf builds an AdInterface stub with a fixed
 * network type, so the interface's own isAdSwitchOn, which the stub does not override, can be
 * tested.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.bestgo.adsplugin.ads.listener.ShowFullAdCallback;
import com.bestgo.adsplugin.views.NativeAdContainer;
import com.tools.dminibrowser.ads.AdFullControl;
import com.tools.dminibrowser.ads.AdInterface;
import com.tools.dminibrowser.ads.AdNativeControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ads.manager.AdConstants;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {

    @Test
    public void controlValueHexPicksNetworkAndZeroTurnsSlotOff() {
        // no value stored: the default "ffffff" is read as hex
        assertEquals(0xffffff, AdFullControl.HomeEnterFull.getAdNetworkType("HomeEnterFullSwitch"));
        // getAdNetWork returns an AdConstants whose networkType holds the same parsed value.
        assertEquals(0xffffff, AdFullControl.HomeEnterFull.getAdNetWork().networkType);
        assertTrue(AdFullControl.HomeEnterFull.isAdSwitch());
        // An empty switch name gives 0, and 0 means off, as the next line shows for a native slot.
        assertEquals(0, AdFullControl.HomeEnterFull.getAdNetworkType(""));
        assertFalse(AdNativeControl.ProtectNative.isAdSwitchOn(""));
        // Type 0 alone makes isAdSwitchOn false whatever the switch name; a non-zero type such as
        // 0x1a turns it on.
        AdInterface off = networkOf(0);
        assertFalse(off.isAdSwitchOn("AnySwitch"));
        assertTrue(networkOf(0x1a).isAdSwitchOn("AnySwitch"));
    }

    @Test
    public void fullAdCallsFinishFalseAndCallerGoesOn() {
        List<Boolean> finished = new ArrayList<>();
        // The callback records each finish flag, so the test can count the calls and read the
        // value passed.
        ShowFullAdCallback callback = finished::add;
        AdFullControl.ExitVIPFull.showFullAd(callback);
        // Exactly one call, with false, so the caller is not left waiting.
        assertEquals(1, finished.size());
        assertFalse(finished.get(0));
        // A null callback must not throw, and loadAd must not make the slot count as loaded.
        AdFullControl.ExitVIPFull.showFullAd(null);
        AdFullControl.ExitVIPFull.loadAd();
        assertFalse(AdFullControl.ExitVIPFull.isAdLoadedStrict());
    }

    @Test
    public void nativeSlotHandsTouchListenerToAdViews() {
        // The listener is handed to the slot before any ad view exists, so the slot must act on
        // views added to the container later.
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        View.OnTouchListener listener = (v, e) -> true;
        AdNativeControl.VideoPlayNative.showAd(container, listener);
        NativeAdContainer ad = new NativeAdContainer(container.getContext());
        View inner = new View(container.getContext());
        ad.addView(inner);
        container.addView(ad);
        // The NativeAdContainer and the view nested inside it both get the very same listener
        // object.
        assertSame(listener, shadowOf(inner).getOnTouchListener());
        assertSame(listener, shadowOf(ad).getOnTouchListener());
        // Removing the ad takes the listener off its inner view again, and the slot then reports
        // no native view.
        container.removeView(ad);
        assertNull(shadowOf(inner).getOnTouchListener());
        assertNull(AdNativeControl.VideoPlayNative.getNativeView());
    }

    /**
     * Every stub method does nothing except getAdNetworkType, which returns the fixed type for any
     * switch name.
     */
    private static AdInterface networkOf(int type) {
        return new AdInterface() {
            public boolean isAdSwitch() { return false; }
            public boolean isAdLoadedNonStrict() { return false; }
            public boolean isAdLoadedStrict() { return false; }
            public void loadAd() { }
            public void showFullAd(ShowFullAdCallback callback) { }
            public void showAd(ViewGroup container, View.OnTouchListener listener) { }
            public AdConstants getAdNetWork() { return null; }
            public void showAd() { }
            public View getNativeView() { return null; }
            public int getAdNetworkType(String adSwitch) { return type; }
        };
    }
}
