/*
 * Picks a string-array resource from the device's default locale country and hands it to
 * DataLoaderHelper.load on the IntentService worker thread. onHandleIntent stores the uppercased
 * country in a field. loadRecommendations then switches on that field, so it must run after the
 * field is set. Ten country codes have their own array. Every other non-empty code falls back to
 * the common array, and an empty code loads nothing.
 */
package com.tools.dminibrowser.service;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.tools.dminibrowser.R;

import ads.manager.DataLoaderHelper;

import java.util.Locale;

public class GestureNetService extends IntentService {

    /**
     * Written by onHandleIntent and read by loadRecommendations. IntentService handles one intent
     * at a time, so each switch sees the value set for its own intent.
     */
    private String countryCode = "";

    public GestureNetService() {
        // The argument only names the worker thread that runs onHandleIntent.
        super("My");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        countryCode = Locale.getDefault().getCountry().toUpperCase();
        // A locale with no country part, such as a language-only one, gives an empty string and
        // skips loading entirely, including the common list.
        if (TextUtils.isEmpty(countryCode)) {
            return;
        }

        loadRecommendations();

    }

    private void loadRecommendations() {
        switch (countryCode) {
            case "IN":
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_in), false);
                break;
            case "PK":
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_pk), false);
                break;
            case "ID":
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_id), false);
                break;
            case "CD":
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_cd), false);
                break;
            case "NG":
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_ng), false);
                break;
            case "YE":
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_ye), false);
                break;
            case "GH":
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_gh), false);
                break;
            case "CI":
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_ci), false);
                break;
            case "DZ":
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_dz), false);
                break;
            case "CM":
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_cm), false);
                break;
            // Any code not listed above, for example "FR", lands here.
            default:
                DataLoaderHelper.load(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_common), false);
                break;
        }
    }

}
