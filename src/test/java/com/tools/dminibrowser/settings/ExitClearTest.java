/*
 * Robolectric tests of the exit dialog and the privacy-clear screen. Row clicks in the dialog
 * write the clear choices and the not-ask-again flag to AppPrefs, and a new dialog shows them.
 * Exit always sends the finish-main broadcast and finishes, and it starts PrivacyClearActivity
 * only when some choice is set. PrivacyClearActivity clears chosen data during setup, sends the
 * broadcast after its timed run, and finishes later from another thread.
 */
package com.tools.dminibrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.clear.PrivacyClearActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;

@RunWith(RobolectricTestRunner.class)
public class ExitClearTest {
    /**
     * Broadcast action that exit is expected to send last.
     */
    private static final String FINISH_MAIN = "com.tools.dminibrowser.finish.main";
    private final Application app = RuntimeEnvironment.getApplication();

    private ClearDialogActivity open() {
        return Robolectric.buildActivity(ClearDialogActivity.class).setup().get();
    }

    /**
     * Checks only the most recent broadcast; an empty list counts as not sent.
     */
    private boolean finishMainSent() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return !sent.isEmpty() && FINISH_MAIN.equals(sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void choicesAndNotAskAgainAreSavedAndShownAgain() {
        ClearDialogActivity a = open();
        a.findViewById(R.id.ll_his).performClick();
        a.findViewById(R.id.ll_cookies).performClick();
        // Each row click is written straight to AppPrefs, so the flags can be read with no save
        // step.
        a.findViewById(R.id.ll_not_ask).performClick();
        assertTrue(AppPrefs.isClearHistory(app) && AppPrefs.isClearCookies(app) && AppPrefs.isNotAskAgain(app));
        assertFalse(AppPrefs.isClearCache(app) || AppPrefs.isClearLocation(app));

        ClearDialogActivity b = open();
        assertTrue(((CheckBox) b.findViewById(R.id.iv_his_check)).isChecked());
        assertTrue(((CheckBox) b.findViewById(R.id.iv_cookies_check)).isChecked());
        assertFalse(((CheckBox) b.findViewById(R.id.iv_cache_check)).isChecked());
    }

    @Test
    public void exitWithChoicesStartsPrivacyClear() {
        // One choice, cache, is enough to make exit start the privacy clear.
        AppPrefs.setClearCache(app, true);
        ClearDialogActivity a = open();
        a.findViewById(R.id.tv_exit).performClick();
        assertEquals(PrivacyClearActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(finishMainSent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitWithNoChoiceOnlyTellsMainToFinish() {
        ClearDialogActivity a = open();
        a.findViewById(R.id.tv_exit).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(finishMainSent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyClearClearsTheChosenDataPlaysAndFinishes() throws Exception {
        File cached = ClearCacheActivityTest.makeBrowsingData(app);
        AppPrefs.setClearHistory(app, true);
        PrivacyClearActivity a = Robolectric.buildActivity(PrivacyClearActivity.class).setup().get();
        // History is already empty right after setup, while the cache file survives because only
        // history was chosen.
        assertEquals(0, DataLoaderHelper.queryHistory(app.getContentResolver()).getCount());
        assertTrue(cached.exists());

        // Four seconds of virtual time let the screen's timed run finish and send the finish-main
        // broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(finishMainSent());
        MainLoop.waitFor(a::isFinishing); // finish comes from a timer thread a second later
    }
}
