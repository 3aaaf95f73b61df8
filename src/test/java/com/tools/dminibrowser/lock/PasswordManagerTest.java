/*
 * Tests PasswordManagerActivity's flows for setting, changing, deleting and recovering a gesture
 * pattern. Each flow draws through Lock.draw. Where the manager asks for a protect date, pickDate
 * stands in for PasswordProtectActivity: it takes the started intent, checks which extra names the
 * purpose, drags the month and day pickers, and returns the protect screen's result. The saved
 * pattern and date are read back from AppPrefs.
 */
package com.tools.dminibrowser.lock;

import static com.tools.dminibrowser.lock.Lock.click;
import static com.tools.dminibrowser.lock.Lock.context;
import static com.tools.dminibrowser.lock.Lock.drag;
import static com.tools.dminibrowser.lock.Lock.draw;
import static com.tools.dminibrowser.lock.Lock.start;
import static com.tools.dminibrowser.lock.Lock.storePattern;
import static com.tools.dminibrowser.lock.Lock.tips;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.setting.PasswordManagerActivity;
import com.tools.dminibrowser.ui.activity.setting.PasswordProtectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PasswordManagerTest {

    private static PasswordManagerActivity manage() {
        // Stores 0124 first, so the manage screen opens with a pattern already in place.
        storePattern("0124");
        return start(PasswordManagerActivity.class, new Intent().putExtra("MANAGE_PASSWORD", "manage_password"));
    }

    /** Opens the protect-date screen the manager started, picks by dragging, taps Done and hands the result back. */
    private static void pickDate(PasswordManagerActivity manager, String extra, int monthItems, int dayItems) {
        // Takes the intent the manager started for a result. The checked extra names the flow that
        // started it: MANAGE_SET_PASS, RESET_BIRTH_PROTECT or FORGOT_PASSWORD.
        IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
        assertTrue(started.intent.hasExtra(extra));
        PasswordProtectActivity protect = start(PasswordProtectActivity.class, started.intent);
        // Drags count whole items, with positive values moving toward earlier values; the month is
        // dragged first, then the day.
        drag(protect, R.id.month_pv, monthItems);
        drag(protect, R.id.day_pv, dayItems);
        click(protect, R.id.tv_done);
        shadowOf(manager).receiveResult(started.intent, shadowOf(protect).getResultCode(), shadowOf(protect).getResultIntent());
    }

    @Test
    public void setPattern() {
        PasswordManagerActivity manager = start(PasswordManagerActivity.class, new Intent().putExtra("SET_PASSWORD", "set_password"));
        // Three points are too few: the tips ask for four points and nothing is kept.
        draw(manager, 0, 1, 2);
        assertEquals(context().getString(R.string.draw_four_point), tips(manager));
        // Drawing 0125 twice confirms it, and the manager then asks for a protect date.
        draw(manager, 0, 1, 2, 5);
        draw(manager, 0, 1, 2, 5);
        // The expected 08-14 follows from pickers starting at 06-15. The month moves two items
        // later, to 08, and the day moves one item earlier, to 14.
        pickDate(manager, "MANAGE_SET_PASS", -2, 1);

        assertEquals("0125", AppPrefs.getPassword(context()));
        assertEquals("08-14", AppPrefs.getBirthProtectAnswer(context()));
        assertTrue(AppPrefs.isPasswordEnabled(context()));
        assertEquals(context().getString(R.string.set_password_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void secondDrawingThatDiffersIsNotSaved() {
        // The second drawing differs from the first in its last point. The mismatch tip shows, no
        // date screen starts and no password is stored.
        PasswordManagerActivity manager = start(PasswordManagerActivity.class, new Intent().putExtra("SET_PASSWORD", "set_password"));
        draw(manager, 0, 1, 2, 5);
        draw(manager, 0, 1, 2, 4);
        assertEquals(context().getString(R.string.no_pattern_last_once), tips(manager));
        assertEquals(null, shadowOf(manager).getNextStartedActivity());
        assertEquals("", AppPrefs.getPassword(context()));
    }

    @Test
    public void changePatternAfterTheOldOne() {
        PasswordManagerActivity manager = manage();
        click(manager, R.id.tv_change_password);
        // A change first asks for the old pattern. 6785 is wrong, so the tip shows, and the stored
        // 0124 stays even after a second try.
        draw(manager, 6, 7, 8, 5);
        assertEquals(context().getString(R.string.no_pattern_last_once), tips(manager));
        draw(manager, 6, 7, 8, 5);
        assertEquals("0124", AppPrefs.getPassword(context()));

        // The old pattern passes, the new one is drawn twice and a date is confirmed, which
        // replaces the pattern with 6785.
        draw(manager, 0, 1, 2, 4);
        draw(manager, 6, 7, 8, 5);
        draw(manager, 6, 7, 8, 5);
        pickDate(manager, "MANAGE_SET_PASS", 0, 0);
        assertEquals("6785", AppPrefs.getPassword(context()));
        assertTrue(AppPrefs.isPasswordEnabled(context()));
    }

    @Test
    public void backingOutOfAChangeKeepsTheOldPattern() {
        PasswordManagerActivity manager = manage();
        click(manager, R.id.tv_change_password);
        // After the old pattern matches, iv_back cancels the change and 0124 is kept. Starting the
        // change again asks for the old pattern anew.
        draw(manager, 0, 1, 2, 4);
        click(manager, R.id.iv_back);
        click(manager, R.id.tv_change_password);
        draw(manager, 0, 1, 2, 4);
        // matched the old pattern again, so it asks for the new one
        assertEquals(context().getString(R.string.set_a_new_password), tips(manager));
        assertEquals("0124", AppPrefs.getPassword(context()));
    }

    @Test
    public void changeProtectDate() {
        PasswordManagerActivity manager = manage();
        click(manager, R.id.tv_change_question);
        draw(manager, 0, 1, 2, 4);
        // From 06-15, the month moves three items earlier to 03 and the day one item later to 16.
        pickDate(manager, "RESET_BIRTH_PROTECT", 3, -1);
        assertEquals("03-16", AppPrefs.getBirthProtectAnswer(context()));
        // After the date change the management panel is shown again.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_pass_manage).getVisibility());
    }

    @Test
    public void deletePasswordAfterDrawingIt() {
        PasswordManagerActivity manager = manage();
        click(manager, R.id.tv_delete_password);
        // tv_identify in the confirmation dialog starts the identify step, and the dialog's posted
        // work runs before drawing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_identify).performClick();
        Lock.idle();
        // A wrong pattern leaves the password enabled. The right one below disables it, shows the
        // deleted toast and finishes the screen.
        draw(manager, 6, 7, 8, 5);
        assertTrue(AppPrefs.isPasswordEnabled(context()));

        draw(manager, 0, 1, 2, 4);
        assertFalse(AppPrefs.isPasswordEnabled(context()));
        assertEquals(context().getString(R.string.have_delete_pass_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void forgotPatternWithTheRightDateDrawsANewOne() {
        PasswordManagerActivity manager = manage();
        click(manager, R.id.tv_change_password);
        click(manager, R.id.tv_forget);
        // The month moves one item earlier, giving 05-15, which is not the protect date. The
        // wrong-answer toast shows, and 6785 then gets the mismatch tip.
        pickDate(manager, "FORGOT_PASSWORD", 1, 0);
        assertEquals(context().getString(R.string.password_question_wrong), ShadowToast.getTextOfLatestToast());
        draw(manager, 6, 7, 8, 5);
        assertEquals(context().getString(R.string.no_pattern_last_once), tips(manager));

        click(manager, R.id.tv_forget);
        // With the pickers left at 06-15, the stored date, the screen moves straight to asking for
        // a new pattern without needing the old one.
        pickDate(manager, "FORGOT_PASSWORD", 0, 0);
        assertEquals(context().getString(R.string.set_a_new_password), tips(manager));
        draw(manager, 6, 7, 8, 5);
        draw(manager, 6, 7, 8, 5);
        pickDate(manager, "MANAGE_SET_PASS", 0, 0);
        assertEquals("6785", AppPrefs.getPassword(context()));
    }
}
