/*
 * Checks SplashActivity's start-up: the privacy panel on a first launch, the start button, the
 * policy link and moving on once the logo fade ends. The "havent_accept" flag in PrivacyPrefs
 * decides which path is taken. Tapping start sets it, and a later launch that finds it set skips
 * the panel and moves on by itself. Each test builds the splash screen and checks which activity
 * it starts and whether it finishes.
 */
package com.tools.dminibrowser.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.privacy.CustomClickUrlSpan;
import com.tools.dminibrowser.privacy.PolicyWebActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.manager.PrivacyPrefs;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstStartShowsPrivacyPanelBackDoesNothingStartOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No flag has been stored yet, so the panel shows.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy_rl).getVisibility());
        // Idles through Main for 3100, past the logo fade, so the checks below run with the fade
        // over.
        Main.idle(3100);
        splash.onBackPressed();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // While the panel is up, back neither starts an activity nor finishes the splash screen.
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.start_btn).performClick();
        // Tapping start stores "havent_accept" as true, which is the flag that lets later launches
        // skip the panel.
        assertTrue(PrivacyPrefs.getBoolean("havent_accept", false));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startTappedBeforeTheLogoFadeEndsOpensMainOnce() {
        // created, its logo fade just begun; the start button's handler is called as its click
        // would (another test's click may still hold ButterKnife's one-click-per-turn guard)
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.onViewClick(splash.findViewById(R.id.start_btn));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Main.idle(3100);
        // When the fade ends afterwards it must not start MainActivity a second time.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void privacyLinkOpensPolicyPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView text = splash.findViewById(R.id.privacy_content);
        CustomClickUrlSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), CustomClickUrlSpan.class);
        // The privacy text carries two clickable spans; the first one is followed here.
        assertEquals(2, links.length);
        links[0].onClick(text);

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PolicyWebActivity.class.getName(), intent.getComponent().getClassName());
        // The policy page is a bundled asset, passed in the WEB_URL extra.
        assertEquals("file:///android_asset/privacy_policy.html", intent.getStringExtra("WEB_URL"));
        PolicyWebActivity policy = Robolectric.buildActivity(PolicyWebActivity.class, intent).setup().get();
        WebView page = policy.findViewById(R.id.wv_policy);
        // PolicyWebActivity loads the URL it was given into its WebView.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void laterStartMovesOnWhenLogoFadeEnds() {
        // With the flag already set, the splash screen hides the panel and moves on by itself.
        PrivacyPrefs.putBoolean("havent_accept", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.privacy_rl).getVisibility());
        Main.idle(3100);
        // After the fade MainActivity starts with no tap at all, and the splash screen finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
