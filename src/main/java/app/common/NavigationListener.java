/*
 * Extends the home page's requests with the tab's own requests and maps each home request onto one
 * of them through default methods.
 */
package app.common;

/**
 * What a tab's pages ask of the tab (TabFragment implements it). The home page's names of the
 * same requests (HomeNavigationListener) hand on to these; its loadUrl is TabFragment's own.
 */
public interface NavigationListener extends HomeNavigationListener {
    void onSearchWebUrl(String url);

    void onSearchSubmit(String searchText, String keyWord);

    void onWebRefresh();

    void onToolbarStateChanged(boolean isVisible, boolean animated);

    @Override
    default void search(String text, String engineType) {
        onSearchSubmit(text, engineType);
    }

    @Override
    default void switchMode() {
        onWebRefresh();
    }

    @Override
    default void switchDiscover(boolean isToDiscover, boolean isRefresh) {
        // isToDiscover becomes the toolbar's visibility, and isRefresh decides whether the change
        // is animated.
        onToolbarStateChanged(isToDiscover, isRefresh);
    }
}
