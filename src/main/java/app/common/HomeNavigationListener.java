/*
 * Declares the requests the home page sends to its tab. NavigationListener supplies default
 * methods for all of them except loadUrl.
 */
package app.common;

/** What the home page asks of its tab: search, open an address, switch mode, show or hide the bars. */
public interface HomeNavigationListener {
    void search(String text, String engineType);

    void loadUrl(String url);

    void switchMode();

    void switchDiscover(boolean isToDiscover, boolean isRefresh);
}
