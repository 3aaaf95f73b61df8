/*
 * Hands the text and category unchanged to UrlUtils.formatUrl and returns its result; the class
 * keeps no state.
 */
package app.common;

import android.content.Context;

import ads.manager.UrlUtils;

/** Another name of UrlUtils.formatUrl: the address, or the chosen engine's search URL. */
public class SearchUrlUtils {

    public static String getSearchUrl(Context context, String text, String category) {
        return UrlUtils.formatUrl(context, text, category);
    }
}
