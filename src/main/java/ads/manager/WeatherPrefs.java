package ads.manager;

import android.content.Context;
import android.content.SharedPreferences;

/** The last weather (the service's JSON reply) and city, kept for the home page. */
public class WeatherPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static String getWeatherJson(Context context) {
        return prefs(context).getString("weather_json", "");
    }

    public static void saveWeatherJson(Context context, String json) {
        prefs(context).edit().putString("weather_json", json).apply();
    }

    public static void saveCityName(Context context, String city) {
        prefs(context).edit().putString("city_name", city).apply();
    }

    public static String getCityName(Context context) {
        return prefs(context).getString("city_name", "");
    }
}
