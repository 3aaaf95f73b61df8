/*
 * Finds the device position, fetches a weather forecast for it and broadcasts the result, then
 * separately looks up the city by IP address and broadcasts that. Each intent runs requestLocation
 * and then sendCityBroadcast on the IntentService worker thread. requestLocation tries a
 * registered listener and the last known fix, and falls back to an IP lookup when GPS is off or no
 * fix exists. Every path that finds coordinates ends in fetchWeather, which saves the raw reply
 * and broadcasts temperature and summary. The shared locationManager field is set by
 * requestLocation and read by the listener, fetchLocationByIp and onDestroy.
 */
package com.tools.dminibrowser.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.IpModel;
import com.tools.dminibrowser.model.SkyDarkModel;

import ads.manager.WeatherPrefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class LatLongitudeService extends IntentService {

    private LocationManager locationManager;
    /**
     * Handles the first non-null fix: it fetches weather for it as "lat,lon" and then unregisters
     * itself, so later fixes trigger no more requests.
     */
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            if (location != null) {
                fetchWeather(location.getLatitude() + "," + location.getLongitude());
                locationManager.removeUpdates(this);
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public LatLongitudeService() {
        super("Lat");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any listener still registered when the service stops. The null check covers a
        // service destroyed before requestLocation ran.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Location first, city second. The two are independent, so the city broadcast is sent even
        // when no weather was fetched.
        requestLocation(this);
        sendCityBroadcast();
    }

    private void requestLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        if (providers == null) {
            fetchLocationByIp();
            return;
        }

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                // Asks for updates at most every 100 ms with no minimum distance. They are
                // delivered to locationListener through the calling thread's looper.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, locationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With GPS off, the network provider and last-known fix are skipped and the lookup
            // goes straight to IP.
            fetchLocationByIp();
            return;
        }

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, locationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With the network provider off, this returns with only the GPS listener registered,
            // leaving the result to locationListener.
            return;
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        String provider = locationManager.getBestProvider(criteria, true);
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            //获取到了定位
            fetchWeather(location.getLatitude() + "," + location.getLongitude());
            locationManager.removeUpdates(locationListener);
        } else {
            fetchLocationByIp();
        }
    }

    /**
     * Looks up coordinates from the IP service and passes them to fetchWeather. It first
     * unregisters locationListener, so a late GPS or network fix cannot start a second weather
     * request. Returns the parsed model, or null on a non-200 status or any exception; callers
     * here ignore it.
     */
    private IpModel fetchLocationByIp() {
        try {
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        URL url;
        IpModel dataBean = null;
        try {
            url = new URL(getString(R.string.ip_api_url));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();

                String s = readStream(in);
                Gson gson = new Gson();
                dataBean = gson.fromJson(s, IpModel.class);
                // A null parse result throws here and is caught below, so no weather request is
                // made.
                fetchWeather(dataBean.getLat() + "," + dataBean.getLon());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBean;
    }

    /**
     * Makes its own request to the same IP service, independent of fetchLocationByIp. Only a
     * parsed reply with a non-null city is saved to WeatherPrefs and broadcast under the extra
     * "City".
     */
    private void sendCityBroadcast(){
        URL url;
        IpModel dataBean = null;
        try {
            url = new URL(getString(R.string.ip_api_url));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                String s = readStream(in);
                Gson gson = new Gson();
                dataBean = gson.fromJson(s, IpModel.class);
                if(dataBean != null && dataBean.getCity() != null){
                    WeatherPrefs.saveCityName(this, dataBean.getCity());
                    sendBroadcast(new Intent("com.tools.dminibrowser.update_city_action").putExtra("City", dataBean.getCity()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * latLon is "latitude,longitude" joined with a comma, e.g. "12.97,77.59", and is appended to
     * the forecast path.
     */
    private void fetchWeather(String latLon) {
        if (TextUtils.isEmpty(latLon)) {
            return;
        }

        //fetch weather
        URL url;
        try {
            String weatherUrl = getString(R.string.weather_api_url) + latLon;
            url = new URL(weatherUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200 leaves the saved JSON and receivers untouched. A connect
            // timeout or parse failure ends in the catch with the same result.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                String s = readStream(in);
                Gson gson = new Gson();
                SkyDarkModel dataBean = gson.fromJson(s, SkyDarkModel.class);
                Intent weather = new Intent("com.tools.dminibrowser.update_weather_action").putExtra("Tempe",dataBean.getCurrently().getTemperature()).putExtra("Summary",dataBean.getCurrently().getSummary());
                // Stored only once the reply has its "currently" block, before receivers read it.
                WeatherPrefs.saveWeatherJson(this, s);
                sendBroadcast(weather);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes both streams and decodes
     * the bytes with the platform default charset. Returns null on any I/O error, which Gson turns
     * into a null model in the callers.
     */
    private String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int i;
            while ((i = is.read(buffer)) != -1) {
                bo.write(buffer, 0, i);
            }
            bo.close();
            is.close();
            byte[] bytes = bo.toByteArray();
            return new String(bytes);
        } catch (Exception e) {
            Log.e("tag", e.toString());
            return null;
        }
    }
}
