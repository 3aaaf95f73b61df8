package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.tools.dminibrowser.DMiniBrowserApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (no config server here): it serves the defaults of the XML
 * resource given to setDefaults (a defaultsMap of key/value entries); a fetch completes with
 * success and brings nothing new.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(int xmlResId) {
        try (XmlResourceParser parser = DMiniBrowserApp.getContext().getResources().getXml(xmlResId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "defaults not read", e);
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // Completes at once without contacting any server, unlike the real fetch, which downloads
        // values.
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        // This is always false here because nothing is fetched, while the real call returns true
        // when fetched values were activated.
        return false;
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
