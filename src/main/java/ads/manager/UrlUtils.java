/*
 * Trims the input and tests it in order: unchanged if it already names a scheme, prefixed if it
 * looks like a bare address, otherwise encoded into the chosen engine's search URL.
 */
package ads.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * Turns what the user typed into the URL to load: an address as it is (http:// added when it has
 * no scheme), other words the search URL of the chosen engine. The category ("&tbm=isch"...) is
 * Google's and only added to a Google search.
 */
public class UrlUtils {

    public static String formatUrl(Context context, String text, String category) {
        // A null input gives an empty string rather than a search.
        if (text == null) {
            return "";
        }
        text = text.trim();
        if (TextUtils.isEmpty(text) || !text.contains(" ") && (text.contains("://") || text.startsWith("about:"))) {
            return text;
        }
        if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            return "http://" + text;
        }
        // Example: "red cats" is encoded to "red%20cats". Any engine value other than the three
        // named ones falls to the Google branch, the only branch that appends category.
        String query = Uri.encode(text);
        switch (AppPrefs.getSearchEngine(context)) {
            case "bing":
                return "https://www.bing.com/search?q=" + query;
            case "amazon":
                return "https://www.amazon.com/s?k=" + query;
            case "youtube":
                return "https://www.youtube.com/results?search_query=" + query;
            default:
                return "https://www.google.com/search?q=" + query + (category == null ? "" : category);
        }
    }

    public static String processUrl(Context context, String text, String category) {
        return formatUrl(context, text, category);
    }
}
