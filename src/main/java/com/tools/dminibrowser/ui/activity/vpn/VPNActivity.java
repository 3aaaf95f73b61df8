/*
 * Drives a VPN screen that downloads an encrypted server list, measures each server's latency
 * through a local proxy process, and starts or stops a background proxy service for the chosen
 * server. The list is applied first from a cached copy and then from the network. Only a list that
 * decrypts and parses to at least one node replaces the nodes and the cache. A connect tap picks a
 * node, replaces the stored profiles with one for that node, asks for VPN permission and starts
 * the service. The service reports its state back through onStateChanged and onServiceConnected,
 * which update serviceState and the screen, while a one-second handler loop reads serviceState to
 * refresh the status text.
 */
package com.tools.dminibrowser.ui.activity.vpn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.crashlytics.android.Crashlytics;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.database.Profile;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.VPNListAdapter;
import com.tools.dminibrowser.ads.AdFullControl;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.VPNNode;
import com.tools.dminibrowser.ui.activity.setting.SettingActivity;
import com.tools.dminibrowser.ui.activity.vip.VIPActivity;

import ads.manager.AppPrefs;
import shared.util.SocksAddress;
import shared.util.SocksSocket;
import shared.util.Crypto;
import app.common.Analytics;
import shared.util.HexUtil;
import lib.common.HttpRequestBuilder;
import lib.common.StringCallback;
import g.c.ClassNames;
import g.c.ServiceManager;
import g.c.ServiceHelper;
import shared.util.ProfileManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class VPNActivity extends BaseActivity implements VPNListAdapter.OnNodeSelectListener, ServiceHelper.ServiceCallback {

    /**
     * Request code passed to startActivityForResult for the VPN consent screen, and reused when
     * consent is already granted and onActivityResult is called directly.
     */
    int vpnRequestCode=10000;
    /**
     * Message code for the self-repeating one-second status timer run by handler.
     */
    int timerMessageWhat=10001;
    ServiceHelper serviceHelper;

    @BindView(R.id.iv_vpn_connecting)
    ImageView vpnConnecting;
    @BindView(R.id.iv_vpn_status)
    ImageView vpnStatus;
    @BindView(R.id.btn_connect)
    Button btnConnect;
    @BindView(R.id.ll_vpn_description)
    LinearLayout llVPNDescription;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.ll_server_list)
    LinearLayout llServerList;
    @BindView(R.id.rc_server_list)
    RecyclerView rcServerList;
    @BindView(R.id.tv_connection_status)
    TextView tvConnectStatus;
    @BindView(R.id.tv_only_for_app)
    TextView tvOnlyForApp;
    @BindView(R.id.ll_only_for_app)
    LinearLayout llOnlyForApp;
    @BindView(R.id.tv_for_app_or_all)
    TextView mTvForAppOrAll;

    private VPNListAdapter serverAdapter;
    /**
     * Null until applyServerConfig accepts a non-empty list; startConnect treats null as "not
     * loaded yet" and defers the connect.
     */
    List<VPNNode> serverNodes;
    /**
     * Set when a connect begins and cleared on denial, stop or a Stopped state; while it is set,
     * further connect taps only set pendingConnect.
     */
    private boolean connecting;
    private RotateAnimation rotateAnimation;
    /**
     * Static, so latency results outlive this activity; each node maps to its measured
     * milliseconds, or Long.MAX_VALUE when its probe has not succeeded.
     */
    private static ConcurrentHashMap<VPNNode, Long> pingResults = new ConcurrentHashMap<>();
    /**
     * Reset to the moment of each Connected state; before the first one it holds the time the
     * class was loaded.
     */
    private static long connectStartMillis = System.currentTimeMillis();
    /**
     * Holds the length of the last session, set on Stopped and added to the running time shown
     * while connected.
     */
    private static long connectedBaseMillis = 0;
    /**
     * Last known service state; it starts as Idle until the service reports a state through
     * onServiceConnected or onStateChanged.
     */
    BaseService.State serviceState = BaseService.State.Idle;
    /**
     * Records a connect tap made while nodes were missing or a connect was already under way;
     * applyServerConfig consumes it once a list is accepted.
     */
    private boolean pendingConnect = false;
    /**
     * Set when a node is picked while the service can stop, so the next Stopped state starts the
     * service again with the new profile.
     */
    private boolean reconnectAfterStop = false;
    /**
     * Time of the last successful probe, used to skip new speed tests within 250 seconds; probes
     * that all fail leave it unchanged, so the next list load tests again.
     */
    private static long lastSpeedTestMillis = 0;


    /**
     * Created on the thread that builds the activity, so its messages run there and may touch
     * views.
     */
    Handler handler = new Handler(){
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each timer message posts the next one a second later, so one message started in init
            // keeps the loop alive until onDestroy removes it.
            if( msg.what == timerMessageWhat){
                if( serviceState == BaseService.State.Connected ) {
                    // Worked example: a session that lasted 60 seconds, then a reconnect 5 seconds
                    // ago, gives 5000 plus 60000 milliseconds, shown as 00:01:05.
                    tvConnectStatus.setText( String.format(Locale.US, getString(R.string.connection_time),
                            formatDuration( (System.currentTimeMillis()-connectStartMillis) + connectedBaseMillis  ) ) );
                }else if( serviceState == BaseService.State.Stopped ){
                    // When stopped, non-VIP users see a premium hint and VIP users see a blank
                    // line; any other state leaves the text unchanged.
                    if( !AppPrefs.isVip(VPNActivity.this) ){
                        tvConnectStatus.setText(R.string.premium_feature);
                    }else{
                        tvConnectStatus.setText("");
                    }
                }
                handler.sendEmptyMessageDelayed(timerMessageWhat, 1000);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_vpn;
    }

    @Override
    public void init(Bundle savedInstanceState){
        ButterKnife.bind(this);
        // The helper gets this activity's handler; connect registers this activity for the service
        // callbacks below.
        serviceHelper = new ServiceHelper(handler, true);
        serviceHelper.connect(this, this);
        Analytics.getInstance(this).logEvent("VPN页面出现", "");
        // Loading the list before starting the timer means the cached nodes are in place before
        // any later user action.
        loadServerConfig();
        // Starts the one-second status loop handled in handleMessage.
        handler.sendEmptyMessage( timerMessageWhat );
    }

    @OnClick({R.id.iv_back, R.id.iv_setting, R.id.btn_connect})
    void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                Analytics.getInstance(this).sendEvent("VPN页面", "点击返回按钮");
                finish();
                break;
            case R.id.iv_setting:
                Analytics.getInstance(this).sendEvent("VPN页面", "点击设置按钮");
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.btn_connect:
                // Non-VIP users are always sent to the VIP page, whatever the service state.
                if( !AppPrefs.isVip(this) ){
                    Analytics.getInstance(this).sendEvent("VPN页面", "跳转VIP页面");
                    startActivity(new Intent(this, VIPActivity.class));
                }else if( serviceState == BaseService.State.Connected ){
                    Analytics.getInstance(this).sendEvent("VPN页面", "点击断开按钮");
                    // Disconnecting clears the last region, which makes autoConnect do nothing
                    // until a new node is selected.
                    animateConnecting(true);
                    stopConnect();
                    AppPrefs.setLastRegion(this, "");
                }else{
                    Analytics.getInstance(this).sendEvent("VPN页面", "点击连接按钮");
                    // The spin runs the opposite way for connect and disconnect;
                    // refreshListDelayed stops it when a state change arrives.
                    animateConnecting(false);
                    startConnect();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The per-app notice is adjusted only while connected, so a mode change made in settings
        // shows on return.
        if(AppPrefs.isGlobalMode(VPNActivity.this)){
            if(serviceState == BaseService.State.Connected){
                tvOnlyForApp.setVisibility(View.GONE);
            }
        }else{
            if(serviceState == BaseService.State.Connected){
                tvOnlyForApp.setVisibility(View.VISIBLE);
            }
        }
        // A remote control value picks the description text, with "0" as the default when no value
        // is set.
        String ctrlValue = AdAppHelper.getInstance(this).getCustomCtrlValue("vpn_global_mode", "0");

        if("0".equals(ctrlValue)){
            mTvForAppOrAll.setText(getResources().getString(R.string.vpn_description4));
        }else {
            mTvForAppOrAll.setText(getResources().getString(R.string.both_use));
        }
    }


    @Override
    public void onBackPressed() {
        Analytics.getInstance(this).sendEvent("VPN页面", "点击物理返回按钮");
        finish();
    }

    /**
     * Restarts the service from the first stored profile, but only in per-app mode and only when a
     * last region is saved. ServiceManager is set up first if it has no app yet, and any exception
     * stops the attempt without error.
     */
    public static void autoConnect(Context context, Application application){
        if( !AppPrefs.isGlobalMode(context) && !TextUtils.isEmpty( AppPrefs.getLastRegion(context) )  ){
            try {
                List<Profile> profiles = ProfileManager.getAllProfiles();
                if( profiles!=null ){
                    for( Profile item : profiles ){
                        if( ServiceManager.app == null ){
                            ServiceManager.init(application, ClassNames.fromJavaClass(VPNActivity.class));
                        }
                        ServiceManager.switchProfile( item.getId() );
                        ServiceManager.startService();
                        // Only the first profile is used; selectNode leaves a single stored
                        // profile in the normal case.
                        break;
                    }
                }
            }catch (Exception ex){

            }
        }
    }

    /**
     * Copies the current global-mode setting into the first stored profile and restarts the
     * service so the change takes effect. Per-app proxying is turned off in global mode and on
     * otherwise. Exceptions are swallowed.
     */
    public static void toggleProxyApps(Context context){
        try{
            List<Profile> profiles = ProfileManager.getAllProfiles();
            if( profiles!=null ){
                for( Profile item : profiles ){
                    if( AppPrefs.isGlobalMode(context) ){
                        item.setProxyApps(false);
                    }else{
                        item.setProxyApps(true);
                    }
                    ProfileManager.updateProfile(item);
                    ServiceManager.switchProfile( item.getId() );
                    ServiceManager.stopService();
                    // The restart is posted on the main looper one second later instead of
                    // following the stop at once.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override public void run() {
                            ServiceManager.startService();
                        }
                    }, 1000);
                    break;
                }
            }
        }catch (Exception ex){

        }
    }

    /**
     * Starts an asynchronous request for the list and, in the meantime, applies the cached copy at
     * once, so nodes are often ready before the network answers. Only the network path runs
     * speedTest.
     */
    private void loadServerConfig(){
        HttpRequestBuilder.get().url(getString(R.string.vpn_server_list_url)).build().execute(new StringCallback() {
            @Override public void onResponse(Object response, int id) {
                handleServerList( (String) response, id);
            }
            @Override public Object parseNetworkResponse(Response response, int id) throws Exception {
                return parseResponse( response, id);
            }
            public String parseResponse(Response response, int id) throws Exception {
                // Returns the whole response body as text, which handleServerList then passes on
                // as the encrypted config.
                return response.body().string();
            }
            @Override public void onError(Call call, Exception e, int id) {
                Analytics.getInstance(VPNActivity.this).logEventWithParam("VPN页面", "获取服务器列表失败", "错误", e.getMessage());
            }
            public void handleServerList(String response, int id){
                if(response!=null){
                    Analytics.getInstance(VPNActivity.this).sendEvent("VPN页面", "获取服务器列表成功");
                    applyServerConfig(response);
                    speedTest();
                }
            }
        });
        // Runs right after the request is queued, not after it completes; a later network response
        // replaces these nodes if it parses.
        String cachedConfig = AppPrefs.getServerConfig(this);
        if (!TextUtils.isEmpty(cachedConfig)) {
            applyServerConfig(cachedConfig);
        }
    }

    /**
     * The config must be exactly "encrypted list:IV", both parts in hex. Any other shape is ignored.
     */
    private void applyServerConfig(String response){
        if( response!=null ){
            // The text is split on every colon, so any extra colon makes more than two parts and
            // the config is dropped.
            String[] resArr = response.split(":");
            if( resArr.length==2 ){
                String encryptedHex = resArr[0];
                String ivHex = resArr[1];
                try{
                    // Both halves are hex-decoded into bytes; a bad hex string or a failed
                    // decryption throws and is caught below, leaving the current nodes and cache
                    // untouched.
                    byte[] res = Crypto.decrypt(
                        HexUtil.decodeHex(encryptedHex.toCharArray()),
                        "YOUR_CONFIG_DECRYPTION_KEY".getBytes(),
                        HexUtil.decodeHex(ivHex.toCharArray())
                    );
                    // The decrypted bytes are read with the platform default charset.
                    List<VPNNode> servers = parseServers( new String(res) );
                    if( servers!=null && servers.size()>0 ){
                        serverNodes = servers;
                        // A connect that was deferred for lack of nodes is run now that nodes
                        // exist.
                        if(pendingConnect){
                            pendingConnect = false;
                            startConnect();
                        }
                        // The raw encrypted text is cached only after it proved usable, so a
                        // broken response never replaces a good cached one.
                        AppPrefs.saveServerConfig(VPNActivity.this, response);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a new adapter on each call and swaps the description panel for the list; the per-app
     * notices are shown only outside global mode.
     */
    private void showServerList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

        llVPNDescription.setVisibility(View.GONE);
        llServerList.setVisibility(View.VISIBLE);

        serverAdapter = new VPNListAdapter(this, serverNodes, this);
        rcServerList.setLayoutManager(layoutManager);
        rcServerList.setAdapter(serverAdapter);
        serverAdapter.notifyDataSetChanged();

        if( AppPrefs.isGlobalMode(this) ){
            tvOnlyForApp.setVisibility(View.GONE);
            llOnlyForApp.setVisibility(View.GONE);
        }else{
            tvOnlyForApp.setVisibility(View.VISIBLE);
            llOnlyForApp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the "servers" array from the JSON. Entries that fail to parse are skipped, and a
     * broken top-level document yields the nodes parsed so far, possibly none.
     */
    private List<VPNNode> parseServers(String res){
        // Counts how many nodes share each region name, so duplicates get numbered labels.
        HashMap<String, Integer> indexMap = new HashMap<>();
        List<VPNNode> nodes = new ArrayList<>();
        try{
            JSONObject json = new JSONObject(res);
            JSONArray resData = json.getJSONArray("servers");
            for( int i=0; i<resData.length(); i++ ){
                VPNNode node = parseNode(resData.getJSONObject(i), indexMap);
                if( node != null ) {
                    nodes.add(node);
                }
            }
        }catch (Exception ex){

        }
        return nodes;
    }

    /**
     * Returns null when any required field is missing, so the caller drops that entry.
     */
    private VPNNode parseNode(JSONObject json, HashMap<String, Integer> indexMap){
        try{
            String countryCode = json.getString("country_code");
            String regionName = json.getString("region_name");
            String ip = json.getString("ip");
            JSONObject authShadowsocks = json.getJSONObject("auth_shadowsocks");
            String password = authShadowsocks.getString("password");
            String port = authShadowsocks.getString("server_port");
            String method = authShadowsocks.getString("method");
            // All fields are read before the counter moves, so a skipped entry does not use up a
            // number.
            if(indexMap.get(regionName)==null){
                indexMap.put(regionName, 1);
            }else{
                indexMap.put(regionName, indexMap.get(regionName)+1);
            }
            int regionIndex = indexMap.get(regionName);
            VPNNode node = new VPNNode();
            node.setCountryCode(countryCode);
            // Worked example: three entries named "Region" get the labels "Region #1", "Region #2"
            // and "Region #3"; this label is also the profile name that onServiceConnected matches
            // later.
            node.setRegionName(regionName+" #"+regionIndex);
            node.setIp(ip);
            node.setPassword(password);
            node.setPort(port);
            node.setMethod(method);
            return node;
        }catch (Exception ex){

        }
        return null;
    }

    /**
     * Probes every node in parallel, one thread each, and stores the time taken for a full HTTP
     * request through that node. Does nothing until nodes exist or within 250 seconds of the last
     * success.
     */
    private void speedTest(){
        if( serverNodes == null ){
            return;
        }
        if( System.currentTimeMillis()-lastSpeedTestMillis < 250*1000 ){
            return;
        }
        // All earlier results are cleared, and each node starts at Long.MAX_VALUE, so a node
        // counts as reachable only once its own probe succeeds.
        pingResults.clear();

        for(VPNNode node : serverNodes){
            if( pingResults.get(node)==null ){
                pingResults.put(node, Long.MAX_VALUE);
            }
        }

        // Each node gets its own local port counting up from this one: three nodes use 12345,
        // 12346 and 12347.
        int localPort = 12345;

        for(final VPNNode node : pingResults.keySet()){
            final int nodeLocalPort = localPort;
            new Thread(new Runnable() {
                @Override public void run() {
                    try{
                        // Starts the bundled native proxy binary bound to the loopback address on
                        // this node's port, with the node's server, port, password and method.
                        Process process = new ProcessBuilder(
                            new File(getApplicationInfo().nativeLibraryDir, "libss-local.so").getAbsolutePath(),
                            "-b", "127.0.0.1",
                            "-l", String.valueOf(nodeLocalPort),
                            "-s", node.getIp(),
                            "-p", node.getPort(),
                            "-k", node.getPassword(),
                            "-m", node.getMethod()).start();
                        // Waits a second for the process to start listening; this wait is outside
                        // the measured time.
                        Thread.sleep(1000);
                        final long start = System.currentTimeMillis();
                        boolean connected = false;
                        SocksSocket socket = null;
                        try{
                            SocksAddress socksAddress = new SocksAddress("127.0.0.1", nodeLocalPort);
                            // Opens a SOCKS connection through the local proxy to a public web
                            // host on port 80.
                            socket = new SocksSocket(socksAddress, "www.google.com", 80);
                            OutputStreamWriter requestWriter = new OutputStreamWriter(socket.getOutputStream());
                            BufferedWriter writer = new BufferedWriter(requestWriter);
                            writer.write( "GET " + "/" + " HTTP/1.1\r\n" );
                            writer.write( "Host: www.google.com\r\n");
                            writer.write( "User-Agent: socket-proxy/1.0\r\n");
                            writer.write( "Connection: close\r\n");
                            writer.write( "\r\n" );

                            writer.flush();

                            BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(socket.getInputStream()), "utf-8"));
                            String line;
                            // drain the response until the proxy closes the connection
                            while ((line = reader.readLine()) != null) {
                            }

                            // The timer covers connect, request and the whole response up to
                            // close, so a slow or blocked node costs more.
                            reader.close();
                            writer.close();

                            socket.close();
                            connected = true;
                        }catch (Exception ex){
                            Crashlytics.logException(ex);
                            if( socket!=null ){
                                try{
                                    socket.close();
                                }catch (Exception closeEx){
                                }
                            }
                        }
                        // A failed probe leaves the node at Long.MAX_VALUE, which selectNode never
                        // picks.
                        if( connected ){
                            long cost = (System.currentTimeMillis() - start);
                            pingResults.put(node, cost);
                            lastSpeedTestMillis = System.currentTimeMillis();
                            System.out.println("speedTest cost="+cost+", node="+node.getIp());
                        }
                        // The proxy process is destroyed after each probe, whether the request
                        // succeeded or not.
                        process.destroy();
                    }catch (Exception ex){
                        Crashlytics.logException(ex);
                    }
                }
            }).start();
            localPort++;
        }
    }

    /**
     * If a connect is already running or nodes are missing, the tap is remembered in
     * pendingConnect. Otherwise a random node is passed to selectNode, which swaps it for the
     * fastest measured node when any probe succeeded.
     */
    private void startConnect(){
        if( connecting || serverNodes==null ){
            pendingConnect = true;
        }else{
            Analytics.getInstance(this).sendEvent("VPN页面", "开始连接VPN");

            connecting = true;
            selectNode(serverNodes.get(new Random().nextInt(serverNodes.size())), true);

            // A null intent means VPN permission was already granted, so the result handler is
            // called directly with RESULT_OK.
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                startActivityForResult(intent, vpnRequestCode);
            } else {
                onActivityResult(vpnRequestCode, RESULT_OK, null);
            }
        }
    }

    private void stopConnect(){
        // Stops only when the current state allows it.
        if( serviceState.getCanStop() ){
            Analytics.getInstance(this).sendEvent("VPN页面", "开始断开VPN");
            connecting = false;
            ServiceManager.stopService();
        }
    }

    /**
     * true spins from 0 to 360 degrees, false from 360 to 0; either way the icon turns around its
     * centre once a second, forever, until refreshListDelayed limits the repeats.
     */
    private void animateConnecting(boolean rotateToIdle){
        float fromDegrees = rotateToIdle ? 0 : 360;
        float toDegrees = rotateToIdle ? 360 : 0;
        rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        vpnConnecting.startAnimation(rotateAnimation);
    }

    /**
     * Posted through handler after 10 milliseconds. It lets the spinning icon finish its current
     * turns, drops the animation reference and redraws the server list.
     */
    private void refreshListDelayed(){
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if( rotateAnimation!=null ){
                    rotateAnimation.setRepeatCount(1);
                    rotateAnimation = null;
                }
                showServerList();
            }
        }, 10);
    }

    /**
     * Marks one node as selected and makes it the only stored profile, then switches the service
     * to it. With autoSelect the given node is only a fallback.
     */
    private void selectNode(VPNNode node, boolean autoSelect){
        for(VPNNode item : serverNodes){
            item.setSelected(false);
        }
        if( autoSelect ){
            VPNNode bestNode = null;
            long bestCost = Long.MAX_VALUE;
            // This keeps the node whose probe succeeded with the lowest cost. If no probe
            // succeeded, the node passed in is kept.
            for (final VPNNode item : pingResults.keySet()) {
                if( pingResults.get(item).longValue() < bestCost){
                    bestCost = pingResults.get(item).longValue();
                    bestNode = item;
                }
            }
            if( bestNode!=null ){
                node = bestNode;
            }
        }
        Profile profile = new Profile();
        profile.setName( node.getRegionName() );
        profile.setHost( node.getIp() );
        // The port is kept as text and parsed here; a non-numeric port throws out of this method.
        profile.setRemotePort( Integer.parseInt(node.getPort()) );
        profile.setPassword( node.getPassword() );
        profile.setMethod(node.getMethod());
        profile.setRoute( "all" );
        profile.setRemoteDns( "8.8.8.8" );

        // Per-app proxying is on outside global mode and off in global mode, matching
        // toggleProxyApps.
        if( AppPrefs.isGlobalMode(this) ){
            profile.setProxyApps( false );
        }else{
            profile.setProxyApps( true );
        }
        // The saved region is the numbered label, which autoConnect only checks for being
        // non-empty.
        AppPrefs.setLastRegion(this, node.getRegionName());
        node.setSelected(true);

        if(autoSelect){
            Analytics.getInstance(this).logEvent("VPN页面", "随机选择节点", node.getIp());
        }else{
            Analytics.getInstance(this).logEvent("VPN页面", "手动选择节点", node.getIp());
        }
        // Every stored profile is deleted before the new one is created, so in the normal case
        // exactly one remains.
        try{
            List<Profile> profiles = ProfileManager.getAllProfiles();
            if( profiles!=null ){
                for( Profile item : profiles ){
                    ProfileManager.delProfile( item.getId() );
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try{
            profile = ProfileManager.createProfile(profile);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        ServiceManager.switchProfile( profile.getId() );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode==RESULT_OK ){
            if( serviceState.getCanStop() ){
                ServiceManager.stopService();
            }
            ServiceManager.startService();
        }else{
            connecting = false;
        }
    }

    @Override public void trafficUpdated(long profileId, TrafficStats stats) {

    }
    @Override public void trafficPersisted(long profileId) {

    }
    @Override public void onServiceStarted() {

    }
    @Override public void onServiceStopped() {

    }
    /**
     * Only Stopped and Connected change the screen; other states update serviceState alone.
     */
    @Override public void onStateChanged(BaseService.State state, String profileName, String msg) {
        serviceState = state;
        if(state==BaseService.State.Stopped){
            Analytics.getInstance(this).sendEvent("VPN页面", "状态改变_断开");
            connecting = false;
            // Stores how long the last session ran, measured from the last Connected moment.
            connectedBaseMillis = System.currentTimeMillis()-connectStartMillis;
            refreshListDelayed();
            btnConnect.setText(R.string.connect);
            vpnStatus.setImageResource(R.mipmap.icon_vpn_disconnect);
            // Completes a node switch from onNodeSelected by starting the service once the old
            // session has ended.
            if(reconnectAfterStop){
                reconnectAfterStop = false;
                ServiceManager.startService();
            }
        }else if( state == BaseService.State.Connected ){
            Analytics.getInstance(this).sendEvent("VPN页面", "状态改变_连接成功");
            // Restarts the session clock that the timer loop reads.
            connectStartMillis = System.currentTimeMillis();
            refreshListDelayed();
            vpnStatus.setImageResource(R.mipmap.icon_vpn_connected);
            btnConnect.setText(R.string.disconnect);
        }
    }
    /**
     * Reads the service's current state when the binding comes up and shows it. The codes 0 to 4
     * map to Idle, Connecting, Connected, Stopping and Stopped; any other code, or a failing call,
     * leaves serviceState as it was.
     */
    @Override public void onServiceConnected(IShadowsocksService service)
    {
        try
        {
            int state = service.getState();
            switch( state )
            {
                case 0:
                    serviceState = BaseService.State.Idle;
                    break;
                case 1:
                    serviceState = BaseService.State.Connecting;
                    break;
                case 2:
                    serviceState = BaseService.State.Connected;
                    break;
                case 3:
                    serviceState = BaseService.State.Stopping;
                    break;
                case 4:
                    serviceState = BaseService.State.Stopped;
                    break;
            }

        }catch (Exception ex){

        }

        if (serviceState == BaseService.State.Stopped) {
            //初始状态为未连接
            btnConnect.setText(R.string.connect);
            vpnStatus.setImageResource(R.mipmap.icon_vpn_disconnect);
        } else if (serviceState == BaseService.State.Connected) {
            //初始状态为已连接
            refreshListDelayed();
            vpnStatus.setImageResource(R.mipmap.icon_vpn_connected);
            btnConnect.setText(R.string.disconnect);
            // When already connected, the node whose label equals the first stored profile's name
            // is marked selected; any failure here is swallowed.
            try{
                List<Profile> profiles = ProfileManager.getAllProfiles();
                if( profiles.size()>0 ){
                    Profile profile = profiles.get(0);
                    for(VPNNode item : serverNodes){
                        item.setSelected(false);
                    }
                    String profileName = profile.getName();
                    for(VPNNode item : serverNodes) {
                        if( item.getRegionName().equals( profileName ) ){
                            item.setSelected(true);
                            break;
                        }
                    }
                    showServerList();
                }
            }catch (Exception ex){

            }
        }
    }
    /**
     * Unbinds the service helper and removes every pending handler message, which ends the timer
     * loop and any queued list refresh, then shows an exit ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if( serviceHelper!=null ){
            serviceHelper.disconnect( this );
        }
        handler.removeCallbacksAndMessages(null);
        AdFullControl.ExitVPNFull.showAd();
    }

    /**
     * Turns milliseconds into a zero-padded "hh:mm:ss". Worked example: 3,725,000 ms is 3725
     * seconds, giving 1 hour, 2 minutes and 5 seconds, so "01:02:05". Hours are not wrapped at 24,
     * so 100 hours or more gives three digits.
     */
    public static String formatDuration(long duration){
        long minute = 60;
        long hour = 60*minute;
        long hours = duration/1000/hour;
        long minutes = (duration/1000%hour)/60;
        long sec = (duration/1000%hour)%60;
        String hoursToString = String.valueOf(hours);
        if (hours < 10){
            hoursToString = "0" + hoursToString;
        }
        String minutesToString = String.valueOf(minutes);
        if (minutes < 10){
            minutesToString = "0" + minutesToString;
        }
        String secondsToString = String.valueOf(sec);
        if (sec < 10){
            secondsToString = "0" + secondsToString;
        }
        return hoursToString + ":" + minutesToString + ":" + secondsToString;
    }

    /**
     * A random entry chooses a random node and lets the fastest measured node replace it; any
     * other entry is used as picked.
     */
    @Override
    public void onNodeSelected(VPNNode node) {
        if( node.isRandom() ){
            selectNode(serverNodes.get(new Random().nextInt(serverNodes.size())), true);
        }else{
            selectNode(node, false);
        }
        // A running service is stopped and restarted in onStateChanged once Stopped arrives;
        // otherwise the service is started at once.
        if( serviceState.getCanStop() ){
            ServiceManager.stopService();
            reconnectAfterStop = true;
        }else{
            ServiceManager.startService();
        }
    }
}
