/*
 * Wraps the one private SharedPreferences file in static getters and setters, one per stored
 * setting. Each call looks the file up again through prefs() and reads with a fixed default when
 * the key is absent. Each write uses apply(), which changes the in-memory values at once and saves
 * to disk in the background. Many public names are aliases that forward to one key, so writing
 * through any alias changes what every other name for that setting reads. The class holds no state
 * itself, and the only read that parses is getDiscountPriceBean, which rebuilds an object from a
 * packed string.
 */
package ads.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tools.dminibrowser.model.DiscountPriceBean;

/**
 * The app's preferences, all in the one SharedPreferences file "app_prefs".
 */
public class AppPrefs {
    /**
     * Changing this name points every call at a different file, so all stored values would read as
     * their defaults.
     */
    private static final String PREFS_NAME = "app_prefs";

    /**
     * Each key string is what is on disk. If one changes, its old value is no longer found; if two
     * constants hold the same string, they share one value.
     */
    private static final String KEY_PRIVATE_MODE = "private_mode";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_SEARCH_ENGINE = "search_engine";
    private static final String KEY_THEME_INDEX = "theme_index";

    private static final String KEY_PASSWORD_ENABLED = "password_enabled";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PROTECT_DATE = "protect_date";
    private static final String KEY_BOOK_HISTORY_LOCK = "book_history_lock";
    private static final String KEY_DOWNLOAD_LOCK = "download_lock";
    private static final String KEY_APP_LOCK = "app_lock";
    private static final String KEY_LOCK_TYPE = "lock_type";
    private static final String KEY_LOCK_POPUP_SHOWN = "lock_popup_shown";
    private static final String KEY_PRIVACY_LOCK_PENDING = "privacy_lock_pending";
    private static final String KEY_PRIVACY_URLS = "privacy_urls";
    private static final String KEY_PENDING_URL = "pending_url";
    private static final String KEY_URL_PENDING = "url_pending";
    private static final String KEY_PRIVACY_NET_OPENED = "privacy_net_opened";
    private static final String KEY_SHOW_GESTURE_LOCK_SPLASH = "show_gesture_lock_splash";

    private static final String KEY_BOOK_PRIVACY_TIP = "book_privacy_tip";
    private static final String KEY_DOWNLOAD_PASSWORD_TIP = "download_password_tip";
    private static final String KEY_DOWNLOAD_POINT = "download_point";
    private static final String KEY_PRIVATE_TIP = "private_tip";
    private static final String KEY_SEARCH_NOTICE = "search_notice";
    private static final String KEY_FULL_SCREEN = "full_screen";

    private static final String KEY_EXIT_CLEAR_HISTORY = "exit_clear_history";
    private static final String KEY_EXIT_CLEAR_CACHE = "exit_clear_cache";
    private static final String KEY_EXIT_CLEAR_LOCATION = "exit_clear_location";
    private static final String KEY_EXIT_CLEAR_COOKIES = "exit_clear_cookies";
    private static final String KEY_EXIT_CLEAR_CLIPBOARD = "exit_clear_clipboard";
    private static final String KEY_NOT_ASK_AGAIN = "not_ask_again";
    private static final String KEY_DATA_CLEAR_HISTORY = "data_clear_history";
    private static final String KEY_DATA_CLEAR_CACHE = "data_clear_cache";
    private static final String KEY_DATA_CLEAR_COOKIES = "data_clear_cookies";
    private static final String KEY_DATA_CLEAR_LOCATION = "data_clear_location";
    private static final String KEY_DATA_CLEAR_ACCOUNT = "data_clear_account";
    private static final String KEY_LOCATION = "location";

    private static final String KEY_DEFAULT_BROWSER_PROMPT = "default_browser_prompt";
    private static final String KEY_PRELOAD_ENABLED = "preload_enabled";
    private static final String KEY_PRELOADED_URLS = "preloaded_urls";
    private static final String KEY_SITE_NAMES = "site_names";
    private static final String KEY_SITE_NAME_STRING = "site_name_string";
    private static final String KEY_KEEP_URLS = "keep_urls";

    private static final String KEY_SCREENSHOT_DISABLED = "screenshot_disabled";
    private static final String KEY_AUTO_FILL_PASSWORD = "auto_fill_password";
    private static final String KEY_BLOCK_AD = "block_ad";
    private static final String KEY_BLOCK_TRACKER = "block_tracker";
    private static final String KEY_SCRIPT_DISABLED = "script_disabled";
    private static final String KEY_HTTPS_EVERYWHERE = "https_everywhere";

    private static final String KEY_OPEN_TIME = "open_time";
    private static final String KEY_OPEN_COUNT = "open_count";
    private static final String KEY_DATA_VERSION = "data_version";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_LAUNCH_PERIOD_START = "launch_period_start";
    private static final String KEY_DURATION_DAY_START = "duration_day_start";
    private static final String KEY_BROWSE_DURATION = "browse_duration";
    private static final String KEY_ONBOARDING_DONE = "onboarding_done";
    private static final String KEY_RED_DOT_TIME = "red_dot_time";
    private static final String KEY_LAST_NOTIFY_TIME = "last_notify_time";
    private static final String KEY_RATED = "rated";
    private static final String KEY_SHOW_RATING = "show_rating";
    private static final String KEY_RATING_ALLOWED = "rating_allowed";
    private static final String KEY_LAST_RATING_TIME = "last_rating_time";
    private static final String KEY_MAIN_ACTIVITY_VISIBLE = "main_activity_visible";
    private static final String KEY_SERVICE_RUNNING = "service_running";
    private static final String KEY_CLEAN_EXIT = "clean_exit";

    private static final String KEY_GLOBAL_MODE = "global_mode";
    private static final String KEY_LAST_REGION = "last_region";
    private static final String KEY_SERVER_CONFIG = "server_config";
    private static final String KEY_VPN_KEEP_ALIVE = "vpn_keep_alive";

    private static final String KEY_VIP = "vip";
    private static final String KEY_HAS_PURCHASED = "has_purchased";
    private static final String KEY_PURCHASED_SKU = "purchased_sku";
    private static final String KEY_PURCHASE_TIME = "purchase_time";
    private static final String KEY_PURCHASE_TOKEN = "purchase_token";
    private static final String KEY_MONTHLY_SKU = "monthly_sku";
    private static final String KEY_HALF_YEAR_SKU = "half_year_sku";
    private static final String KEY_YEARLY_SKU = "yearly_sku";
    private static final String KEY_DISCOUNT_SKU = "discount_sku";
    private static final String KEY_DISCOUNT_START_TIME = "discount_start_time";
    private static final String KEY_DISCOUNT_REMAINING_TIME = "discount_remaining_time";
    private static final String KEY_DISCOUNT_PRICE = "discount_price";
    private static final String KEY_DISCOUNT_PURCHASED = "discount_purchased";

    private static final String KEY_WEATHER_AD = "weather_ad";
    private static final String KEY_DOWNLOAD_NAME = "download_name";

    /** The app's one preferences file; WeatherPrefs and PrivacyPrefs keep their keys in it too. */
    static SharedPreferences prefs(Context context) {
        // getSharedPreferences returns the same object for the same name within a process. Calling
        // this on every access is therefore cheap, and all readers see one in-memory map.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Private (incognito) mode: one key for both screens' names.
    public static boolean isPrivateMode(Context context) {
        return prefs(context).getBoolean(KEY_PRIVATE_MODE, false);
    }

    public static boolean isPrivacyMode(Context context) {
        // isPrivacyMode and setPrivacyMode forward to the private-mode key, so the two names can
        // never disagree.
        return isPrivateMode(context);
    }

    public static void setPrivateMode(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_PRIVATE_MODE, value).apply();
    }

    public static void setPrivacyMode(Context context, boolean value) {
        setPrivateMode(context, value);
    }

    public static boolean isNightMode(Context context) {
        // Default false; isDarkMode reads this same key.
        return prefs(context).getBoolean(KEY_NIGHT_MODE, false);
    }

    public static boolean isDarkMode(Context context) {
        return isNightMode(context);
    }

    public static String getSearchEngine(Context context) {
        // Returns "google" until an engine has been stored. Any string is accepted, with no check
        // against a known list.
        return prefs(context).getString(KEY_SEARCH_ENGINE, "google");
    }

    public static void setSearchEngine(Context context, String engine) {
        prefs(context).edit().putString(KEY_SEARCH_ENGINE, engine).apply();
    }

    public static int getThemeIndex(Context context) {
        // Returns 0 until set. The index is stored as given, with no range check, so a reader must
        // handle values outside its list.
        return prefs(context).getInt(KEY_THEME_INDEX, 0);
    }

    public static void setThemeIndex(Context context, int index) {
        prefs(context).edit().putInt(KEY_THEME_INDEX, index).apply();
    }

    // The gesture password's on/off state: every lock gate reads it.
    public static boolean isPasswordEnabled(Context context) {
        return prefs(context).getBoolean(KEY_PASSWORD_ENABLED, false);
    }

    public static void setPasswordEnabled(Context context, boolean value) {
        // Writing false turns off every gate that reads this flag at once. The password and
        // protect date stay stored.
        prefs(context).edit().putBoolean(KEY_PASSWORD_ENABLED, value).apply();
    }

    public static boolean hasPassword(Context context) {
        // Returns the enabled flag, not whether a password string exists, so after setPassword
        // alone it is still false.
        return isPasswordEnabled(context);
    }

    public static boolean isLockEnabled(Context context) {
        // This check and the next three are the same flag under other names, so one switch turns
        // all of them on or off together.
        return isPasswordEnabled(context);
    }

    public static boolean isLockSet(Context context) {
        return isPasswordEnabled(context);
    }

    public static boolean isPrivacyLockOn(Context context) {
        return isPasswordEnabled(context);
    }

    public static boolean isPrivacyNetLockEnabled(Context context) {
        return isPasswordEnabled(context);
    }

    public static String getPassword(Context context) {
        // Returns "" when no password has been stored. setPassword does not touch the enabled
        // flag, so the two values are written separately.
        return prefs(context).getString(KEY_PASSWORD, "");
    }

    public static void setPassword(Context context, String password) {
        // The string is stored exactly as passed, with no length check.
        prefs(context).edit().putString(KEY_PASSWORD, password).apply();
    }

    // The protect date saved with the password is the answer that "forgot password" checks.
    public static void setProtectDate(Context context, String date) {
        prefs(context).edit().putString(KEY_PROTECT_DATE, date).apply();
    }

    public static String getBirthProtectAnswer(Context context) {
        // Reads the key that setProtectDate writes; returns "" until one is saved.
        return prefs(context).getString(KEY_PROTECT_DATE, "");
    }

    public static boolean isBookHistoryLocked(Context context) {
        // Bookmarks and history share this one flag, and isBookmarkLocked and hasBookHistoryLock
        // below read it too.
        return prefs(context).getBoolean(KEY_BOOK_HISTORY_LOCK, false);
    }

    public static void setBookHistoryLocked(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_BOOK_HISTORY_LOCK, value).apply();
    }

    public static boolean isBookmarkLocked(Context context) {
        return isBookHistoryLocked(context);
    }

    public static boolean hasBookHistoryLock(Context context) {
        return isBookHistoryLocked(context);
    }

    public static boolean isDownloadLocked(Context context) {
        // One flag behind three names: hasDownloadLock and hasDownloadPrivacyLock read it too.
        return prefs(context).getBoolean(KEY_DOWNLOAD_LOCK, false);
    }

    public static void setDownloadLocked(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_DOWNLOAD_LOCK, value).apply();
    }

    public static boolean hasDownloadLock(Context context) {
        return isDownloadLocked(context);
    }

    public static boolean hasDownloadPrivacyLock(Context context) {
        return isDownloadLocked(context);
    }

    public static boolean isLockedForApp(Context context) {
        // A key separate from the password flag, so turning the password on does not set it; the
        // default is false.
        return prefs(context).getBoolean(KEY_APP_LOCK, false);
    }

    public static int getLockType(Context context) {
        // Returns 0 until a type is stored; the meaning of each number is set by the callers.
        return prefs(context).getInt(KEY_LOCK_TYPE, 0);
    }

    public static void setLockPopupShown(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_LOCK_POPUP_SHOWN, value).apply();
    }

    public static void setPrivacyLockPending(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_PRIVACY_LOCK_PENDING, value).apply();
    }

    // The list of locked (private) sites.
    public static String getPrivacyUrls(Context context) {
        // The list is kept as one string, "" when empty, and parsing it is left to the caller.
        // getPrivacyNetUrls and getLockedUrls return the same value.
        return prefs(context).getString(KEY_PRIVACY_URLS, "");
    }

    public static String getPrivacyNetUrls(Context context) {
        return getPrivacyUrls(context);
    }

    public static String getLockedUrls(Context context) {
        return getPrivacyUrls(context);
    }

    // The URL to open next: a bookmark or history item, or a locked site behind the lock.
    public static String getPendingUrl(Context context) {
        // One slot with "" meaning nothing is pending. All three setters overwrite it, so the last
        // write wins: a bookmark click after setLockedUrl replaces the locked URL.
        return prefs(context).getString(KEY_PENDING_URL, "");
    }

    public static void saveOpenUrl(Context context, String url) {
        prefs(context).edit().putString(KEY_PENDING_URL, url).apply();
    }

    public static void saveClickedUrl(Context context, String url) {
        saveOpenUrl(context, url);
    }

    public static void setLockedUrl(Context context, String url) {
        saveOpenUrl(context, url);
    }

    public static void setUrlPending(Context context, boolean value) {
        // A boolean separate from the URL itself. Storing a URL does not set it, and clearing it
        // does not clear the URL.
        prefs(context).edit().putBoolean(KEY_URL_PENDING, value).apply();
    }

    public static void setPrivacyNetOpened(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_PRIVACY_NET_OPENED, value).apply();
    }

    public static void setShowGestureLockSplash(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_SHOW_GESTURE_LOCK_SPLASH, value).apply();
    }

    public static boolean isShowGestureLockSplash(Context context) {
        // Defaults to true, so the gesture lock splash shows until something stores false.
        return prefs(context).getBoolean(KEY_SHOW_GESTURE_LOCK_SPLASH, true);
    }

    public static boolean shouldShowBookPrivacyTip(Context context) {
        // Default true: the tip shows on first use and stops once false is stored.
        return prefs(context).getBoolean(KEY_BOOK_PRIVACY_TIP, true);
    }

    public static void setShowBookPrivacyTip(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_BOOK_PRIVACY_TIP, value).apply();
    }

    // The one-time tip to protect the downloads with the password.
    public static boolean isShowPasswordTip(Context context) {
        return prefs(context).getBoolean(KEY_DOWNLOAD_PASSWORD_TIP, true);
    }

    public static void setShowPasswordTip(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_DOWNLOAD_PASSWORD_TIP, value).apply();
    }

    public static boolean isFirstOpenDownload(Context context) {
        // The first-download flag is this same key, so marking the first open done also hides the
        // password tip.
        return isShowPasswordTip(context);
    }

    public static void setFirstOpenDownload(Context context, boolean value) {
        setShowPasswordTip(context, value);
    }

    public static boolean hasDownloadPoint(Context context) {
        // Defaults to false, unlike the tip flags. setDownloadPointShown and
        // setDownloadPointVisible both write it.
        return prefs(context).getBoolean(KEY_DOWNLOAD_POINT, false);
    }

    public static void setDownloadPointShown(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_DOWNLOAD_POINT, value).apply();
    }

    public static void setDownloadPointVisible(Context context, boolean value) {
        setDownloadPointShown(context, value);
    }

    public static void setPrivateTipEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_PRIVATE_TIP, value).apply();
    }

    public static boolean isShowSearchNotice(Context context) {
        // Default true, like the other one-time notices above.
        return prefs(context).getBoolean(KEY_SEARCH_NOTICE, true);
    }

    public static void setShowSearchNotice(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_SEARCH_NOTICE, value).apply();
    }

    public static void setFullScreenEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_FULL_SCREEN, value).apply();
    }

    // What the exit clear (ClearDialogActivity and NewMainActivity's exit popup) clears.
    public static boolean isClearHistory(Context context) {
        // The exit-clear keys are distinct from the clear-data keys further down, though the names
        // are close. For example, setClearHistory(true) leaves isClearHistoryChecked false.
        return prefs(context).getBoolean(KEY_EXIT_CLEAR_HISTORY, false);
    }

    public static void setClearHistory(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_EXIT_CLEAR_HISTORY, value).apply();
    }

    public static boolean isHistoryClearChecked(Context context) {
        // The ...ClearChecked names in this block are aliases of the exit-clear flags, not of the
        // clear-data ones.
        return isClearHistory(context);
    }

    public static void setHistoryClearChecked(Context context, boolean value) {
        setClearHistory(context, value);
    }

    public static boolean isClearCache(Context context) {
        // Defaults to false, like every exit-clear flag, so a fresh install clears nothing on exit
        // until a box is checked.
        return prefs(context).getBoolean(KEY_EXIT_CLEAR_CACHE, false);
    }

    public static void setClearCache(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_EXIT_CLEAR_CACHE, value).apply();
    }

    public static boolean isCacheClearChecked(Context context) {
        return isClearCache(context);
    }

    public static void setCacheClearChecked(Context context, boolean value) {
        setClearCache(context, value);
    }

    public static boolean isClearLocation(Context context) {
        return prefs(context).getBoolean(KEY_EXIT_CLEAR_LOCATION, false);
    }

    public static void setClearLocation(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_EXIT_CLEAR_LOCATION, value).apply();
    }

    public static boolean isLocationClearChecked(Context context) {
        return isClearLocation(context);
    }

    public static void setLocationClearChecked(Context context, boolean value) {
        setClearLocation(context, value);
    }

    public static boolean isClearCookies(Context context) {
        return prefs(context).getBoolean(KEY_EXIT_CLEAR_COOKIES, false);
    }

    public static void setClearCookies(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_EXIT_CLEAR_COOKIES, value).apply();
    }

    public static boolean isCookiesClearChecked(Context context) {
        return isClearCookies(context);
    }

    public static void setCookiesClearChecked(Context context, boolean value) {
        setClearCookies(context, value);
    }

    public static boolean isClipboardClearChecked(Context context) {
        // The clipboard has only this checked pair; no other name reaches this key.
        return prefs(context).getBoolean(KEY_EXIT_CLEAR_CLIPBOARD, false);
    }

    public static void setClipboardClearChecked(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_EXIT_CLEAR_CLIPBOARD, value).apply();
    }

    // "Not ask again" on the exit popup: exit clears at once; the settings' exit-prompt switch is
    // its inverse.
    public static boolean isNotAskAgain(Context context) {
        return prefs(context).getBoolean(KEY_NOT_ASK_AGAIN, false);
    }

    public static void setNotAskAgain(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_NOT_ASK_AGAIN, value).apply();
    }

    public static boolean isOneKeyClearEnabled(Context context) {
        // Three read names return this one flag. All default to false, so the exit popup shows
        // until true is stored.
        return isNotAskAgain(context);
    }

    public static boolean isClearOnExit(Context context) {
        return isNotAskAgain(context);
    }

    public static boolean isExitPromptDisabled(Context context) {
        return isNotAskAgain(context);
    }

    public static void setExitPromptDisabled(Context context, boolean value) {
        setNotAskAgain(context, value);
    }

    // The checked items of the clear-data screen (ClearCacheActivity); settings checks cache and
    // history before opening it.
    public static boolean isClearHistoryChecked(Context context) {
        return prefs(context).getBoolean(KEY_DATA_CLEAR_HISTORY, false);
    }

    public static void setClearHistoryChecked(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_DATA_CLEAR_HISTORY, value).apply();
    }

    public static void setDataCleared(Context context, boolean value) {
        // setDataCleared writes the clear-data history checkbox, not a done-marker, so storing
        // true checks that box.
        setClearHistoryChecked(context, value);
    }

    public static boolean isClearCacheChecked(Context context) {
        // The clear-data checkboxes all default to false. Their values are independent of the
        // exit-clear flags above.
        return prefs(context).getBoolean(KEY_DATA_CLEAR_CACHE, false);
    }

    public static void setClearCacheChecked(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_DATA_CLEAR_CACHE, value).apply();
    }

    public static void setCacheCleared(Context context, boolean value) {
        // Likewise, setCacheCleared sets the clear-data cache checkbox.
        setClearCacheChecked(context, value);
    }

    public static boolean isClearCookiesChecked(Context context) {
        return prefs(context).getBoolean(KEY_DATA_CLEAR_COOKIES, false);
    }

    public static void setClearCookiesChecked(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_DATA_CLEAR_COOKIES, value).apply();
    }

    public static boolean isClearLocationChecked(Context context) {
        return prefs(context).getBoolean(KEY_DATA_CLEAR_LOCATION, false);
    }

    public static void setClearLocationChecked(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_DATA_CLEAR_LOCATION, value).apply();
    }

    public static boolean isClearAccountChecked(Context context) {
        // Account clearing exists only in the clear-data group; the exit clear has no account
        // flag.
        return prefs(context).getBoolean(KEY_DATA_CLEAR_ACCOUNT, false);
    }

    public static void setClearAccountChecked(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_DATA_CLEAR_ACCOUNT, value).apply();
    }

    public static void saveLocation(Context context, String location) {
        // Stored as one opaque string and overwritten on each save; setLocationData forwards here.
        prefs(context).edit().putString(KEY_LOCATION, location).apply();
    }

    public static void setLocationData(Context context, String location) {
        saveLocation(context, location);
    }

    // The set-default-browser prompt is shown once, or not at all once the default was set.
    public static boolean isDefaultBrowserSet(Context context) {
        return prefs(context).getBoolean(KEY_DEFAULT_BROWSER_PROMPT, false);
    }

    public static void setDefaultBrowserSetFlag(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_DEFAULT_BROWSER_PROMPT, value).apply();
    }

    public static void setDefaultPromptShown(Context context, boolean value) {
        // setDefaultPromptShown, setDefaultBrowserSetFlag and setDefaultBrowserDialogShown all
        // write one key. Recording that the dialog was shown therefore also makes
        // isDefaultBrowserSet return true.
        setDefaultBrowserSetFlag(context, value);
    }

    public static boolean isDefaultBrowserDialogShown(Context context) {
        return isDefaultBrowserSet(context);
    }

    public static void setDefaultBrowserDialogShown(Context context, boolean value) {
        setDefaultBrowserSetFlag(context, value);
    }

    public static boolean isPreloadEnabled(Context context) {
        // Preloading is off until enabled, and the list of sites below is kept whether or not it
        // is on.
        return prefs(context).getBoolean(KEY_PRELOAD_ENABLED, false);
    }

    public static void setPreloadEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_PRELOAD_ENABLED, value).apply();
    }

    // Preloaded sites are the accelerated ones.
    public static String getPreloadedUrls(Context context) {
        // One string, "" when empty; getAcceleratedUrls returns the same value.
        return prefs(context).getString(KEY_PRELOADED_URLS, "");
    }

    public static void setPreloadedUrls(Context context, String urls) {
        // Overwrites the whole list, so adding one site means reading, editing and writing back
        // the full string.
        prefs(context).edit().putString(KEY_PRELOADED_URLS, urls).apply();
    }

    public static String getAcceleratedUrls(Context context) {
        return getPreloadedUrls(context);
    }

    // Names of the sites on the home page, comma-joined.
    public static String getSiteNames(Context context) {
        // Unset reads as "", and "".split(",") gives one empty element, not none.
        return prefs(context).getString(KEY_SITE_NAMES, "");
    }

    public static void setSiteNames(Context context, String names) {
        // setFavoriteTitles writes this same key, so favourite titles and home-site names are one
        // list.
        prefs(context).edit().putString(KEY_SITE_NAMES, names).apply();
    }

    public static String getHomeSiteNames(Context context) {
        return getSiteNames(context);
    }

    public static String getFavoriteTitles(Context context) {
        return getSiteNames(context);
    }

    public static void setFavoriteTitles(Context context, String titles) {
        setSiteNames(context, titles);
    }

    // The selected default sites, names without separator.
    public static String getSiteNameString(Context context) {
        // Unset reads as ""; getSelectedSites returns the same value.
        return prefs(context).getString(KEY_SITE_NAME_STRING, "");
    }

    public static void setSiteNameString(Context context, String names) {
        prefs(context).edit().putString(KEY_SITE_NAME_STRING, names).apply();
    }

    public static String getSelectedSites(Context context) {
        return getSiteNameString(context);
    }

    public static String getKeepUrls(Context context) {
        return prefs(context).getString(KEY_KEEP_URLS, "");
    }

    public static boolean isScreenshotDisabled(Context context) {
        return prefs(context).getBoolean(KEY_SCREENSHOT_DISABLED, false);
    }

    public static void setScreenshotDisabled(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_SCREENSHOT_DISABLED, value).apply();
    }

    public static boolean isAutoFillPasswordEnabled(Context context) {
        return prefs(context).getBoolean(KEY_AUTO_FILL_PASSWORD, false);
    }

    public static void setAutoFillPassword(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_AUTO_FILL_PASSWORD, value).apply();
    }

    public static boolean isBlockAdEnabled(Context context) {
        // isAdBlockEnabled reads this same key, so setBlockAd changes both.
        return prefs(context).getBoolean(KEY_BLOCK_AD, false);
    }

    public static void setBlockAd(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_BLOCK_AD, value).apply();
    }

    public static boolean isAdBlockEnabled(Context context) {
        return isBlockAdEnabled(context);
    }

    // Tracker (analytics) blocking: the menu toggle, the security switch and BlockActivity's
    // second blocker.
    public static boolean isTrackerBlockEnabled(Context context) {
        return prefs(context).getBoolean(KEY_BLOCK_TRACKER, false);
    }

    public static void setTrackerBlockEnabled(Context context, boolean value) {
        // setBlockAnalytic forwards here, so the analytics toggle and the tracker switch always
        // show the same state.
        prefs(context).edit().putBoolean(KEY_BLOCK_TRACKER, value).apply();
    }

    public static boolean isBlockAnalyticEnabled(Context context) {
        return isTrackerBlockEnabled(context);
    }

    public static void setBlockAnalytic(Context context, boolean value) {
        setTrackerBlockEnabled(context, value);
    }

    public static boolean isJumpBlockEnabled(Context context) {
        // isJumpBlockEnabled reads the tracker key too, so jump blocking cannot be switched apart
        // from tracker blocking.
        return isTrackerBlockEnabled(context);
    }

    public static boolean isScriptDisabled(Context context) {
        return prefs(context).getBoolean(KEY_SCRIPT_DISABLED, false);
    }

    public static void setScriptDisabled(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_SCRIPT_DISABLED, value).apply();
    }

    public static boolean isHttpsEverywhereEnabled(Context context) {
        return prefs(context).getBoolean(KEY_HTTPS_EVERYWHERE, false);
    }

    public static void setHttpsEverywhere(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_HTTPS_EVERYWHERE, value).apply();
    }

    public static void setOpenTime(Context context, long time) {
        // Stores the long as given, with no unit check.
        prefs(context).edit().putLong(KEY_OPEN_TIME, time).apply();
    }

    public static int getOpenCount(Context context) {
        // Returns 0 until set; setOpenCount overwrites the count rather than adding to it.
        return prefs(context).getInt(KEY_OPEN_COUNT, 0);
    }

    public static void setOpenCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_OPEN_COUNT, count).apply();
    }

    // The store is reset while the stored data version is below the one SplashActivity sets.
    public static boolean shouldResetData(Context context) {
        // A fresh install reads 0, so 0 < 4 and the reset runs. After setDataVersion(4) the check
        // is false, but setDataVersion(3) would keep it true. The version written must therefore
        // be at least 4 to stop repeated resets.
        return prefs(context).getInt(KEY_DATA_VERSION, 0) < 4;
    }

    public static void setDataVersion(Context context, int version) {
        // The version is stored as given, so writing a lower value later makes shouldResetData
        // true again.
        prefs(context).edit().putInt(KEY_DATA_VERSION, version).apply();
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    public static void setLaunchCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, count).apply();
    }

    public static void incrementLaunchCount(Context context) {
        // Reads, then writes: a stored 6 becomes 7, and because apply() updates memory at once, an
        // immediate getLaunchCount returns 7. The two steps are not atomic, so concurrent calls
        // can both read 6.
        setLaunchCount(context, getLaunchCount(context) + 1);
    }

    public static long getLaunchPeriodStart(Context context) {
        // Returns 0L until a period starts, so on first use the time measured from it equals the
        // whole current clock value.
        return prefs(context).getLong(KEY_LAUNCH_PERIOD_START, 0L);
    }

    public static void setLaunchPeriodStart(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAUNCH_PERIOD_START, time).apply();
    }

    public static long getDurationDayStart(Context context) {
        // Returns 0L until set. It is written independently of the browse duration, so resetting
        // one leaves the other as it was.
        return prefs(context).getLong(KEY_DURATION_DAY_START, 0L);
    }

    public static void setDurationDayStart(Context context, long time) {
        prefs(context).edit().putLong(KEY_DURATION_DAY_START, time).apply();
    }

    // Today's browsing time, reset by the day start above.
    public static long getBrowseDuration(Context context) {
        // getBrowseTime and setBrowseTime use this same key; the value starts at 0L.
        return prefs(context).getLong(KEY_BROWSE_DURATION, 0L);
    }

    public static void setBrowseDuration(Context context, long duration) {
        prefs(context).edit().putLong(KEY_BROWSE_DURATION, duration).apply();
    }

    public static long getBrowseTime(Context context) {
        return getBrowseDuration(context);
    }

    public static void setBrowseTime(Context context, long duration) {
        setBrowseDuration(context, duration);
    }

    public static boolean isOnboardingDone(Context context) {
        // Default false, so a fresh install reads onboarding as not done.
        return prefs(context).getBoolean(KEY_ONBOARDING_DONE, false);
    }

    public static long getRedDotTime(Context context) {
        return prefs(context).getLong(KEY_RED_DOT_TIME, 0L);
    }

    public static long getLastNotifyTime(Context context) {
        // Returns 0L until setLastNotifyTime runs, so on first read the time elapsed since it
        // equals the current clock value.
        return prefs(context).getLong(KEY_LAST_NOTIFY_TIME, 0L);
    }

    public static void setLastNotifyTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_NOTIFY_TIME, time).apply();
    }

    public static boolean hasRated(Context context) {
        // hasRated reads the key that setRatingSubmitted writes.
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRatingSubmitted(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_RATED, value).apply();
    }

    public static boolean shouldShowRating(Context context) {
        // Both rating gates default to true, so the rating prompt is allowed until one of them is
        // stored false.
        return prefs(context).getBoolean(KEY_SHOW_RATING, true);
    }

    public static boolean isRatingAllowed(Context context) {
        return prefs(context).getBoolean(KEY_RATING_ALLOWED, true);
    }

    public static void setLastRatingTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_RATING_TIME, time).apply();
    }

    public static void setMainActivityVisible(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_MAIN_ACTIVITY_VISIBLE, value).apply();
    }

    public static void setServiceRunning(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_SERVICE_RUNNING, value).apply();
    }

    public static void setCleanExit(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_CLEAN_EXIT, value).apply();
    }

    public static boolean isGlobalMode(Context context) {
        // Default false; isVpnKeepAlive below also defaults to false, so neither mode is on for a
        // fresh install.
        return prefs(context).getBoolean(KEY_GLOBAL_MODE, false);
    }

    public static String getLastRegion(Context context) {
        return prefs(context).getString(KEY_LAST_REGION, "");
    }

    public static void setLastRegion(Context context, String region) {
        // Overwrites the saved region; "" is the unset value that getLastRegion reads back.
        prefs(context).edit().putString(KEY_LAST_REGION, region).apply();
    }

    public static String getServerConfig(Context context) {
        // The config is kept as one raw string, "" until the first save; parsing is up to the
        // caller.
        return prefs(context).getString(KEY_SERVER_CONFIG, "");
    }

    public static void saveServerConfig(Context context, String config) {
        prefs(context).edit().putString(KEY_SERVER_CONFIG, config).apply();
    }

    public static boolean isVpnKeepAlive(Context context) {
        return prefs(context).getBoolean(KEY_VPN_KEEP_ALIVE, false);
    }

    public static boolean isVip(Context context) {
        // isVip and has_purchased are separate keys, so setHasPurchased does not change what isVip
        // returns.
        return prefs(context).getBoolean(KEY_VIP, false);
    }

    public static void setVip(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_VIP, value).apply();
    }

    public static void setHasPurchased(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_HAS_PURCHASED, value).apply();
    }

    public static String getPurchasedSku(Context context) {
        // Unset reads as "", and the stored SKU is not checked against the three plan SKUs below.
        return prefs(context).getString(KEY_PURCHASED_SKU, "");
    }

    public static void setPurchasedSku(Context context, String sku) {
        prefs(context).edit().putString(KEY_PURCHASED_SKU, sku).apply();
    }

    public static long getPurchaseTime(Context context) {
        return prefs(context).getLong(KEY_PURCHASE_TIME, 0L);
    }

    public static void setPurchaseTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_PURCHASE_TIME, time).apply();
    }

    public static void setPurchaseToken(Context context, String token) {
        prefs(context).edit().putString(KEY_PURCHASE_TOKEN, token).apply();
    }

    public static String getMonthlySku(Context context) {
        // These plan getters return a built-in product id until a different one is stored under
        // the key.
        return prefs(context).getString(KEY_MONTHLY_SKU, "vip_monthly");
    }

    public static String getHalfYearSku(Context context) {
        return prefs(context).getString(KEY_HALF_YEAR_SKU, "vip_half_year");
    }

    public static String getYearlySku(Context context) {
        return prefs(context).getString(KEY_YEARLY_SKU, "vip_yearly");
    }

    // The discount offer's SKU, which VIPActivity also queries.
    public static String getExtraSku(Context context) {
        // Unlike the plan SKUs, this defaults to "", so an unset discount yields an empty SKU.
        return prefs(context).getString(KEY_DISCOUNT_SKU, "");
    }

    public static void setDiscountSku(Context context, String sku) {
        prefs(context).edit().putString(KEY_DISCOUNT_SKU, sku).apply();
    }

    public static void setDiscountCode(Context context, String sku) {
        // setDiscountCode writes the SKU key, not a separate code.
        setDiscountSku(context, sku);
    }

    // Start of the discount offer's hour.
    public static long getDiscountStartTime(Context context) {
        // Returns 0L until set; getLastDiscountTime, setDiscountTime and setDiscountStartTime
        // share this key.
        return prefs(context).getLong(KEY_DISCOUNT_START_TIME, 0L);
    }

    public static void setDiscountStartTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_DISCOUNT_START_TIME, time).apply();
    }

    public static long getLastDiscountTime(Context context) {
        return getDiscountStartTime(context);
    }

    public static void setDiscountTime(Context context, long time) {
        setDiscountStartTime(context, time);
    }

    public static long getDiscountRemainingTime(Context context) {
        // Stored separately from the start time; nothing here derives one from the other.
        return prefs(context).getLong(KEY_DISCOUNT_REMAINING_TIME, 0L);
    }

    public static void setDiscountRemainingTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_DISCOUNT_REMAINING_TIME, time).apply();
    }

    // The offer as DiscountPriceBean.toString() writes it: five fields joined with ';'.
    public static void setDiscountPriceData(Context context, String data) {
        prefs(context).edit().putString(KEY_DISCOUNT_PRICE, data).apply();
    }

    public static DiscountPriceBean getDiscountPriceBean(Context context) {
        // The -1 limit keeps trailing empty fields. For example, "a;b;c;d;" gives five fields with
        // the last one "", so it is accepted; with the default limit it would give four.
        String[] fields = prefs(context).getString(KEY_DISCOUNT_PRICE, "").split(";", -1);
        // Any other count yields null. That includes an unset key, since "" splits to one field,
        // and a field that itself holds ';', which makes six.
        if (fields.length != 5) {
            return null;
        }
        // Fields go to the constructor in stored order, so this order must match the order
        // toString() writes.
        return new DiscountPriceBean(fields[0], fields[1], fields[2], fields[3], fields[4]);
    }

    public static void setDiscountPurchased(Context context, boolean value) {
        // Kept apart from the general has_purchased flag, so setting one does not set the other.
        prefs(context).edit().putBoolean(KEY_DISCOUNT_PURCHASED, value).apply();
    }

    public static boolean isWeatherAdEnabled(Context context) {
        // Default true: the weather ad stays on until it is turned off.
        return prefs(context).getBoolean(KEY_WEATHER_AD, true);
    }

    public static void setWeatherAdEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_WEATHER_AD, value).apply();
    }

    public static boolean isDownloadNameEnabled(Context context) {
        return prefs(context).getBoolean(KEY_DOWNLOAD_NAME, false);
    }
}
