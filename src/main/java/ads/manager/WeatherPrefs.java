/*
 * Four accessors over two string keys in AppPrefs' preferences file. Reads return "" when nothing
 * is saved. Writes use apply, so a read right after a save in the same process already sees the
 * new value.
 */
package ads.manager;

import android.content.Context;

/** The last weather (the service's JSON reply) and city, kept for the home page. */
public class WeatherPrefs {

    public static String getWeatherJson(Context context) {
        return AppPrefs.prefs(context).getString("weather_json", "");
    }

    public static void saveWeatherJson(Context context, String json) {
        AppPrefs.prefs(context).edit().putString("weather_json", json).apply();
    }

    public static void saveCityName(Context context, String city) {
        AppPrefs.prefs(context).edit().putString("city_name", city).apply();
    }

    public static String getCityName(Context context) {
        return AppPrefs.prefs(context).getString("city_name", "");
    }
}
