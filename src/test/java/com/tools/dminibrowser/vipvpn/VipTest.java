/*
 * Robolectric tests of the VIP and discount screens, run against the billing stub's fixed catalog,
 * its static purchase record and its purchase that always fails. AppPrefs' VIP state is checked
 * after a VIP screen is opened or a purchases-updated broadcast is sent, because both query the
 * owned purchases. The results of failed buys are read from the Analytics log tag. The discount
 * tests store an offer and its start time in AppPrefs before they build VIPDiscount, which counts
 * one hour down from that start.
 */
package com.tools.dminibrowser.vipvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.DiscountPriceBean;
import com.tools.dminibrowser.ui.NewMainActivity;
import com.tools.dminibrowser.ui.activity.BlockActivity;
import com.tools.dminibrowser.ui.activity.setting.SecuritySettingActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPDiscount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import ads.manager.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearPurchases() {
        // The stub keeps purchases in a static map, so without this a purchase recorded in one
        // test would make the next test's user VIP.
        InAppBillingService.recordPurchase(null, 0);
    }

    /**
     * Idling runs the work posted during setup, which the price and VIP checks need; VpnTest also
     * calls this to become VIP.
     */
    static VIPActivity openVip() {
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return vip;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks, then lets the main loop run (ButterKnife takes one click per turn). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches any Analytics line logged so far, including lines from earlier steps of the same
     * test.
     */
    static boolean logged(String event) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains(event));
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void vipScreenShowsPlanPricesPicksAPlanAndBuyEndsUnpaid() {
        VIPActivity vip = openVip();
        // The monthly prices come from the stub catalog: 0.99 for one month, the half-year 4.99 /
        // 6 = 0.8317 shown as $0.83, and 7.99 / 12 = 0.6658 shown as $0.67.
        assertEquals("$0.99/month", text(vip, R.id.tv_one_price));
        assertEquals("$0.83/month", text(vip, R.id.tv_three_price));
        assertEquals("$0.67/month", text(vip, R.id.tv_average_12month));

        click(vip, R.id.ll_twelve);
        // The other two markers become INVISIBLE, not GONE, so they keep their place in the
        // layout.
        assertEquals(View.VISIBLE, visibility(vip, R.id.rl_twelve_select));
        assertEquals(View.INVISIBLE, visibility(vip, R.id.rl_six_select));
        assertEquals(View.INVISIBLE, visibility(vip, R.id.rl_one_select));

        click(vip, R.id.btn_buy);
        // The stub's purchase always fails, so the screen logs the SKU and the failure, shows no
        // toast and keeps the buy layout.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(logged("购买项目=vip_yearly") && logged("支付失败"));
        assertFalse(AppPrefs.isVip(app));
        assertEquals(View.VISIBLE, visibility(vip, R.id.ll_buy));
        assertEquals(View.GONE, visibility(vip, R.id.ll_has_vip));

        vip.onBackPressed();
        assertTrue(vip.isFinishing());
    }

    /**
     * The activity that the upgrade button starts shows whether the app treats the user as VIP.
     */
    private static String blockUpgradeOpens() {
        BlockActivity block = Robolectric.buildActivity(BlockActivity.class).setup().get();
        click(block, R.id.btn_upgrade);
        return shadowOf(block).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void recordedPurchaseMakesTheUserVipUntilItIsGone() {
        openVip();
        assertFalse(AppPrefs.isVip(app));
        assertEquals(VIPActivity.class.getName(), blockUpgradeOpens());

        Calendar bought = Calendar.getInstance();
        // Only the date is set, and the time of day stays as now; a yearly plan bought on
        // 2030-03-05 is valid until 2031-03-05.
        bought.set(2030, Calendar.MARCH, 5);
        InAppBillingService.recordPurchase("vip_yearly", bought.getTimeInMillis());
        // The screen is reopened so that it queries the recorded purchase into AppPrefs.
        openVip();
        assertTrue(AppPrefs.isVip(app));

        VIPActivity again = openVip();
        assertEquals(View.VISIBLE, visibility(again, R.id.ll_has_vip));
        assertEquals(View.GONE, visibility(again, R.id.ll_buy));
        assertEquals(app.getString(R.string.valid_until) + " 2031-03-05", text(again, R.id.tv_time));
        assertEquals(SecuritySettingActivity.class.getName(), blockUpgradeOpens());

        // Clearing the record and reopening turns VIP off again.
        InAppBillingService.recordPurchase(null, 0);
        openVip();
        assertFalse(AppPrefs.isVip(app));
    }

    @Test
    public void purchasesUpdatedBroadcastQueriesTheInventoryAgain() {
        openVip();
        InAppBillingService.recordPurchase("vip_monthly", System.currentTimeMillis());
        // No screen is reopened here: the broadcast alone makes the VIP screen still alive query
        // again and store the SKU.
        app.sendBroadcast(new android.content.Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.isVip(app));
        assertEquals("vip_monthly", AppPrefs.getPurchasedSku(app));
    }

    private void storeOffer() {
        // The offer stores $9.99 as its old price, yet the screen shows the catalog's vip_yearly
        // $7.99 instead, as checked below.
        AppPrefs.setDiscountPriceData(app,
                new DiscountPriceBean("$9.99", "$3.99", "yearly", "vip_yearly_discount", "50%").toString());
    }

    @Test
    public void discountShowsOfferAndCountdownFromWhereItWasAndBuyEndsUnpaid() {
        storeOffer();
        // Started ten minutes ago, so 60 - 10 leaves 00:50:00, or 00:49:xx if a second passes
        // before the read.
        AppPrefs.setDiscountStartTime(app, System.currentTimeMillis() - 10 * 60 * 1000);
        VIPDiscount offer = Robolectric.buildActivity(VIPDiscount.class).setup().get();
        assertEquals("50%\n" + app.getString(R.string.off), text(offer, R.id.tv_off));
        assertTrue(text(offer, R.id.tv_cut_down).matches("00:(50:00|49:[0-5][0-9])"));
        // The buy price and the old price are checked only after this idle, once the posted work
        // has run and the loading view is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$3.99", text(offer, R.id.btn_buy));
        assertEquals("$7.99" + app.getString(R.string.yearly_plan), text(offer, R.id.tv_old_price));
        assertEquals(View.GONE, visibility(offer, R.id.ll_loading));

        click(offer, R.id.btn_buy);
        assertTrue(logged("支付失败"));
        assertFalse(AppPrefs.isVip(app));
        assertFalse(offer.isFinishing());

        offer.onBackPressed();
        assertTrue(offer.isFinishing());
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discountOfferIsClearedWhenItsHourIsOver() {
        storeOffer();
        // The start is 58:58 ago, which leaves two seconds; idling four seconds takes the
        // countdown past the hour, and the stored offer is then cleared.
        AppPrefs.setDiscountStartTime(app, System.currentTimeMillis() - 60 * 60 * 1000 + 2000);
        Robolectric.buildActivity(VIPDiscount.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(AppPrefs.getDiscountPriceBean(app));
    }

    @Test
    public void discountWithoutOfferClosesToTheBrowser() {
        // With no stored offer, the screen finishes during setup and opens NewMainActivity.
        VIPDiscount offer = Robolectric.buildActivity(VIPDiscount.class).setup().get();
        assertTrue(offer.isFinishing());
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
    }
}
