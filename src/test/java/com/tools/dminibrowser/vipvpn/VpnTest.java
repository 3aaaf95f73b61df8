/*
 * Robolectric tests of the VPN screen against a local server that is started once for the class
 * and answers the server-list request. The open helper waits until a new list reply is logged. The
 * becomeVip helper records a purchase and opens the VIP screen so AppPrefs marks the user VIP. The
 * row helper scrolls the list so a holder exists before it is read. Every controller is kept in
 * opened so that closeAll can destroy the screens, stop the service and undo the purchase and
 * data-folder changes.
 */
package com.tools.dminibrowser.vipvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.InAppBillingService;
import com.github.shadowsocks.database.Profile;
import com.tools.dminibrowser.MainLoop;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.setting.SettingActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPActivity;
import com.tools.dminibrowser.ui.activity.vpn.VPNActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.manager.AppPrefs;
import g.c.ServiceManager;
import localserver.LocalServer;
import shared.util.ProfileManager;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A test that destroys a screen itself removes it from here, so closeAll never destroys it
     * twice.
     */
    private final List<ActivityController<VPNActivity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start(LocalServer.PORT);
    }

    @After
    public void closeAll() {
        for (ActivityController<VPNActivity> c : opened) {
            // Destroying the screens stops their timers before the next test runs.
            c.pause().stop().destroy();
        }
        ServiceManager.stopService();
        // Runs what stopping the service posted on the main looper before the rest is reset.
        idle(100);
        InAppBillingService.recordPurchase(null, 0);
        System.clearProperty("localserver.data");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts the Analytics lines that carry the server-list success message; open compares against
     * an earlier count, so old lines cannot end its wait.
     */
    private static long replies() {
        return ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.contains("获取服务器列表成功")).count();
    }

    /** Opens the VPN screen (VPN use allowed) and waits for the server list's reply. */
    private VPNActivity open() {
        // A null prepare result means VPN use is already allowed, so a connect press asks for no
        // consent.
        ShadowVpnService.setPrepareResult(null);
        long before = replies();
        ActivityController<VPNActivity> c = Robolectric.buildActivity(VPNActivity.class).setup();
        opened.add(c);
        // The list comes from the local server, so the test waits for its logged reply rather than
        // only idling the looper.
        MainLoop.waitFor(() -> replies() > before);
        return c.get();
    }

    private void becomeVip() {
        InAppBillingService.recordPurchase("vip_yearly", System.currentTimeMillis());
        VipTest.openVip();
        assertTrue(AppPrefs.isVip(app));
    }

    private static String text(VPNActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(VPNActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.rc_server_list);
        // Scrolling and idling let the list bind this position; an unbound position has no holder,
        // and the itemView read would throw.
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row, int id) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(VPNActivity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    @Test
    public void serverListIsFetchedCachedAndShownWithFlags() {
        becomeVip();
        VPNActivity vpn = open();
        // The fetched list is cached in AppPrefs as hex digits, a colon and 32 hex digits.
        assertTrue(AppPrefs.getServerConfig(app).matches("[0-9a-f]+:[0-9a-f]{32}"));

        click(vpn, R.id.btn_connect);
        assertEquals(View.VISIBLE, vpn.findViewById(R.id.ll_server_list).getVisibility());
        RecyclerView list = vpn.findViewById(R.id.rc_server_list);
        // Eight rows: row 0 is the fastest choice with its own icon, and the other rows carry
        // their country's flag.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(R.mipmap.icon_vpn_select_fastest, icon(row(vpn, 0), R.id.iv_country_code));
        View second = row(vpn, 2);
        assertEquals("New York #2", ((TextView) second.findViewById(R.id.tv_region_name)).getText().toString());
        assertEquals(R.mipmap.icon_vpn_us, icon(second, R.id.iv_country_code));
        assertEquals(R.mipmap.icon_vpn_japan, icon(row(vpn, 4), R.id.iv_country_code));
        assertEquals(R.mipmap.icon_vpn_canda, icon(row(vpn, 7), R.id.iv_country_code));
    }

    @Test
    public void replyWithoutServersKeepsThePreviousList() throws Exception {
        becomeVip();
        // This first open caches the normal eight-server list.
        open();
        String cached = AppPrefs.getServerConfig(app);
        File data = Files.createTempDirectory("vpn").toFile();
        // The only server in this reply has just country_code and ip.
        Files.write(new File(data, "vpn_servers.json").toPath(),
                "{\"servers\": [{\"country_code\": \"JP\", \"ip\": \"192.0.2.99\"}]}".getBytes("UTF-8"));
        System.setProperty("localserver.data", data.getPath());

        VPNActivity vpn = open();
        // That reply changes neither the cached config nor the eight rows.
        assertEquals(cached, AppPrefs.getServerConfig(app));
        click(vpn, R.id.btn_connect);
        assertEquals(8, ((RecyclerView) vpn.findViewById(R.id.rc_server_list)).getAdapter().getItemCount());
    }

    @Test
    public void connectWithoutVipOpensVipAndConnectsNothing() {
        VPNActivity vpn = open();
        click(vpn, R.id.btn_connect);
        assertEquals(VIPActivity.class.getName(), shadowOf(vpn).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.connect), text(vpn, R.id.btn_connect));
        assertEquals("", AppPrefs.getLastRegion(app));
        idle(1000);
        // The status shows the premium notice only after a second of idling, while the earlier
        // checks are immediate.
        assertEquals(app.getString(R.string.premium_feature), text(vpn, R.id.tv_connection_status));
    }

    private static long seconds(String status) {
        // Reads the last 8 characters as HH:MM:SS, so "01:02:03" gives 3600 + 120 + 3 = 3723; a
        // status that does not end this way throws.
        String[] hms = status.substring(status.length() - 8).split(":");
        return Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
    }

    private static String activeServer() {
        List<Profile> profiles = ProfileManager.getAllProfiles();
        // Exactly one profile must exist, so switching servers must replace the profile rather
        // than add one.
        assertEquals(1, profiles.size());
        return profiles.get(0).getName();
    }

    @Test
    public void connectAsVipCountsTimeDisconnectsAndSwitchesServers() throws InterruptedException {
        becomeVip();
        VPNActivity vpn = open();
        click(vpn, R.id.btn_connect);
        assertEquals(app.getString(R.string.disconnect), text(vpn, R.id.btn_connect));
        idle(1000);
        long first = seconds(text(vpn, R.id.tv_connection_status));
        // The count must follow real time, so the test really sleeps; idle(1000) then runs the
        // update that redraws the label.
        Thread.sleep(2000);
        idle(1000);
        assertTrue(seconds(text(vpn, R.id.tv_connection_status)) >= first + 2);

        click(vpn, R.id.btn_connect);
        assertEquals(app.getString(R.string.connect), text(vpn, R.id.btn_connect));
        // Disconnecting also clears the saved region.
        assertEquals("", AppPrefs.getLastRegion(app));

        // Tapping a row connects straight to that server: row 3 is "Singapore #1" and then shows
        // the success signal.
        row(vpn, 3).performClick();
        idle(100);
        assertEquals("Singapore #1", activeServer());
        assertEquals(app.getString(R.string.disconnect), text(vpn, R.id.btn_connect));
        assertEquals(R.mipmap.vpn_success, icon(row(vpn, 3), R.id.iv_signal));

        // Row 0, the fastest choice, also connects, and the saved region names the profile it
        // picked.
        row(vpn, 0).performClick();
        idle(100);
        assertEquals(app.getString(R.string.disconnect), text(vpn, R.id.btn_connect));
        assertEquals(AppPrefs.getLastRegion(app), activeServer());
    }

    @Test
    public void aDeniedOrEndedConnectionLetsTheNextPressConnect() {
        becomeVip();
        VPNActivity vpn = open();
        Intent ask = new Intent("android.net.VpnService");
        // A non-null intent means the user must still allow VPN use; the test answers that request
        // with RESULT_CANCELED.
        ShadowVpnService.setPrepareResult(ask);
        click(vpn, R.id.btn_connect);
        shadowOf(vpn).receiveResult(ask, Activity.RESULT_CANCELED, null);
        idle(100);
        assertEquals(app.getString(R.string.connect), text(vpn, R.id.btn_connect));

        ShadowVpnService.setPrepareResult(null);
        click(vpn, R.id.btn_connect);
        assertEquals(app.getString(R.string.disconnect), text(vpn, R.id.btn_connect));

        // the service stops by itself
        ServiceManager.stopService();
        idle(100);
        // After the service ends by itself, the screen is back at connect, and the next press
        // starts a new connection.
        assertEquals(app.getString(R.string.connect), text(vpn, R.id.btn_connect));
        click(vpn, R.id.btn_connect);
        assertEquals(app.getString(R.string.disconnect), text(vpn, R.id.btn_connect));
    }

    @Test
    public void settingsIconOpensSettingsAndBackFinishes() {
        VPNActivity vpn = open();
        click(vpn, R.id.iv_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(vpn).getNextStartedActivity().getComponent().getClassName());
        click(vpn, R.id.iv_back);
        assertTrue(vpn.isFinishing());

        // once destroyed, the screen's timer no longer updates its views
        opened.remove(0).pause().stop().destroy();
        TextView status = vpn.findViewById(R.id.tv_connection_status);
        // The label stays empty after two seconds, which shows that no timer update arrives after
        // destroy.
        status.setText("");
        idle(2000);
        assertEquals("", status.getText().toString());
    }
}
