/*
 * Fetches Firebase Remote Config when the service is created, activates the fetched values on
 * success, and logs the game-icon keys and the fetch outcome to analytics. The config instance is
 * kept in a static field, so getGameIconPos and getGameIconStyle can read it from anywhere; they
 * return "null_string" before any service has been created. A sticky EventBus subscriber logs the
 * same keys, as they stand, when a ConfigEvent with code 101 arrives.
 */
package com.tools.dminibrowser.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.tools.dminibrowser.R;

import ads.manager.AnalyticsHelper;
import ads.manager.ConfigEvent;
import ads.manager.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class RemoteConfigService extends Service implements OnCompleteListener<Void> {
    private static FirebaseRemoteConfig remoteConfig;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the EventBus registration below, since callBackDefaultRemoteConfig reads
        // this field without a null check.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        EventBusHelper.register(this);
        // Values cached within the last 900 seconds are reused instead of a new network fetch.
        long cacheExpiration = 60 * 15; // 15 minutes in seconds.
        Task<Void> task = remoteConfig.fetch(cacheExpiration);
        task.addOnCompleteListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * Set only in onComplete; before the first fetch finishes it reads false.
     */
    private boolean fetchSucceeded;

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        fetchSucceeded = task.isSuccessful();
        if (fetchSucceeded) {
            // activateFetched makes the fetched values the ones getString returns. Without it, the
            // reads below would still see defaults or older values.
            remoteConfig.activateFetched();

            String icon_pos = remoteConfig.getString("game_icon_pos");
            String icon_style = remoteConfig.getString("game_icon_style");
            String version = remoteConfig.getString("config_version");

            Bundle bundle = new Bundle();
            bundle.putString("game_icon_pos", icon_pos);
            bundle.putString("game_icon_style", icon_style);
            bundle.putString("config_version", version);
            AnalyticsHelper.getInstance(this)
                    .logEvent("LOG_REMOTE_CONFIG",bundle);
            // The second event fires only when both keys hold something other than the
            // "null_string" sentinel. It reuses the same bundle, whose three values were already
            // set above.
            if (icon_pos != null
                    && !icon_pos.equals("null_string")) {
                if (icon_style != null
                        && !icon_style.equals("null_string")) {
                    bundle.putString("game_icon_pos", icon_pos);
                    bundle.putString("game_icon_style", icon_style);
                    bundle.putString("config_version", version);

                    AnalyticsHelper.getInstance(this)
                            .logEvent("LOG_CONFIG_主界面游戏图标", bundle);
                }
            }
        }
        // Runs whether or not the fetch succeeded. When the task failed with an exception, its
        // message is added as a third value.
        if (task.getException() != null) {
            AnalyticsHelper.getInstance(this).logEvent(
                    "获取远程配置",
                    String.valueOf(fetchSucceeded),
                    "execption" + task.getException().getMessage()
            );
        } else {
            AnalyticsHelper.getInstance(this).logEvent(
                    "获取远程配置",
                    String.valueOf(fetchSucceeded)
            );
        }
    }

    /**
     * Returns "null_string" when no RemoteConfigService has been created in this process, the same
     * sentinel onComplete checks for.
     */
    public static String getGameIconPos() {
        if (remoteConfig != null) {
            return remoteConfig.getString("game_icon_pos");
        }
        return "null_string";
    }

    public static String getGameIconStyle() {
        if (remoteConfig != null) {
            return remoteConfig.getString("game_icon_style");
        }
        return "null_string";
    }

    /**
     * Sticky, so a ConfigEvent posted before this service registered is still delivered on
     * registration; it runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void callBackDefaultRemoteConfig(ConfigEvent event) {
        if (event == null) {
            return;
        }
        if (event.getCode() != 101) {
            return;
        }
        // Reads the values active right now, which may still be the XML defaults if no fetch has
        // been activated yet.
        String icon_pos = remoteConfig.getString("game_icon_pos");
        String icon_style = remoteConfig.getString("game_icon_style");
        String version = remoteConfig.getString("config_version");

        Bundle bundle = new Bundle();
        bundle.putString("game_icon_pos", icon_pos);
        bundle.putString("game_icon_style", icon_style);
        bundle.putString("config_version", version);
        AnalyticsHelper.getInstance(this)
                .logEvent("LOG_REMOTE_CONFIG_DEFAULT", bundle);
        if (icon_pos != null
                && !icon_pos.equals("null_string")) {
            if (icon_style != null
                    && !icon_style.equals("null_string")) {
                bundle.putString("game_icon_pos", icon_pos);
                bundle.putString("game_icon_style", icon_style);
                bundle.putString("config_version", version);

                AnalyticsHelper.getInstance(this)
                        .logEvent("LOG_CONFIG_主界面游戏图标_DEFAULT", bundle);
            }
        }
    }
}
