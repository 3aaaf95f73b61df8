/*
 * Keeps a cache of ad entries for five kinds (banner, inline native, full-screen native,
 * interstitial and rewarded), built from the groups in AdConfig, and loads, tracks and shows them
 * through the com.facebook.ads SDK. Each entry records its group number as position and its place
 * inside the group as index, plus loading and loaded flags that the SDK listener callbacks flip. A
 * load passes a chain of guards, may be postponed by getAdLoadDelayTime, then creates or reuses
 * the SDK object and requests an ad. Failures go to a retry method that posts a message to a
 * main-looper Handler, and the Handler calls the matching load method again. Show methods pick the
 * first usable entry in list order, clear its loaded flag and display it, while adStateListener
 * hears about every load, failure, impression, click and close.
 */
package ads.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.R;
import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.AdType;
import com.bestgo.adsplugin.ads.NativeStyle;
import com.bestgo.adsplugin.ads.activity.FacebookAdActivity;
import com.bestgo.adsplugin.ads.activity.LoadingActivity;
import com.bestgo.adsplugin.ads.listener.AdStateListener;
import com.bestgo.adsplugin.ads.listener.LoadingFinishListener;
import com.bestgo.adsplugin.ads.listener.RewardedListener;
import com.bestgo.adsplugin.views.MarqueeTextView;
import com.bestgo.adsplugin.views.NativeAdContainer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * All state lives in these fields and is read and written by the load methods, the SDK callbacks
 * and the posted runnables; the entry lists are swapped for new lists by reloadConfig rather than
 * edited in place, apart from the re-adds in onAdLoaded callbacks.
 */
public class AdCacheManager {
    /**
     * One entry per configured banner id, ordered by group and then by id inside the group;
     * reloadConfig does not rebuild this list, so it keeps the ids from construction time.
     */
    private ArrayList<BannerEntry> bannerAds;
    /**
     * Natives bound into a NativeAdContainer by getNativeAd; assigned an empty list before the try
     * in the constructor, which is why the native methods call size() on it without a null check.
     */
    private ArrayList<NativeEntry> nativeAds;
    private ArrayList<InterstitialEntry> interstitialAds;
    private ArrayList<RewardedEntry> rewardedAds;
    /**
     * Natives shown full screen by showNativeAd through FacebookAdActivity instead of being bound
     * into a container.
     */
    private ArrayList<NativeEntry> nativeAltAds;

    /**
     * Set once, to the start time of the first interstitial request made through loadInterstitial;
     * -1 until then, and nothing else in this class reads it.
     */
    private long firstRequestTime = -1;
    /**
     * The desc of the most recent interstitial show; one value for all interstitial entries, read
     * by onInterstitialDisplayed and the click log, so a later show overwrites it before an
     * earlier ad reports.
     */
    private String showSource = "";
    /**
     * The desc of the most recent rewarded show, passed to onAdOpen when the rewarded impression
     * is logged.
     */
    private String rewardedShowSource = "";

    /**
     * Stored by showInterstitialAd in loading mode 1 and handed out by the getter; this class
     * never calls onFinished on it, so the deferred show only happens when another caller does.
     */
    private LoadingFinishListener loadingFinishListener;

    /**
     * All five flags start false, so no ad loads until the matching setter enables it; each load
     * method checks its flag on every attempt, including delayed and retried ones.
     */
    private boolean nativeLoadEnabled;
    private boolean nativeAltLoadEnabled;
    private boolean bannerLoadEnabled;
    private boolean interstitialLoadEnabled;
    private boolean rewardedLoadEnabled;

    private Context mContext;

    /**
     * Created by initHandler on the main looper; load delays, retry backoff and the
     * post-impression reloads are all queued through it.
     */
    private Handler mHandler;
    private AdStateListener adStateListener;
    private RewardedListener rewardedListener;
    /**
     * Number of configured interstitial groups; loadNewInterstitial walks positions 0 up to this
     * count minus one.
     */
    private int interstitialSlotCount;
    /**
     * Number of configured rewarded groups, used the same way by loadNewRewarded.
     */
    private int rewardedSlotCount;

    /**
     * Set to "AD_REQUEST" when an interstitial request starts, replaced by a name from the error
     * switch on failure, and reset to "" on success; this class only writes it.
     */
    private String lastErrorType = "";

    /**
     * Any exception in the try is swallowed: nativeAds and nativeAltAds keep the empty lists set
     * above, while bannerAds, interstitialAds and rewardedAds stay null when their loop did not
     * finish, which is why their public methods check for null.
     */
    public AdCacheManager(Context context) {
        nativeAds = new ArrayList<>();
        nativeAltAds = new ArrayList<>();
        mContext = context;

        try {
            AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
            // Built in a local list and assigned to the field only after all groups are read, so a
            // throw mid-loop leaves the field null instead of half filled. Example: groups [[a,
            // b], [c]] give entries (position 0, index 0, a), (0, 1, b) and (1, 0, c).
            ArrayList<BannerEntry> bannerAds = new ArrayList<>();
            for (int i = 0; i < adConfig.bannerGroups.size(); i++) {
                int j = 0;
                for (String bannerAdId : adConfig.bannerGroups.get(i).adIds) {
                    BannerEntry bannerEntry = new BannerEntry();
                    // Each id is registered with setFirstLoadAdStates before any request; the
                    // matching uploadFirstLoadAdStates call happens in the SDK callbacks with the
                    // load result.
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(bannerAdId);
                    bannerEntry.adId = bannerAdId;
                    bannerEntry.position = i;
                    bannerEntry.index = j;
                    bannerAds.add(bannerEntry);
                    j++;
                }
            }
            this.bannerAds = bannerAds;

            //interstitial
            ArrayList<InterstitialEntry> interstitialAds = new ArrayList<>();
            for (int i = 0; i < adConfig.interstitialGroups.size(); i++) {
                int j = 0;
                for (String interstitialAdId : adConfig.interstitialGroups.get(i).adIds) {
                    InterstitialEntry interstitialEntry = new InterstitialEntry();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(interstitialAdId);
                    interstitialEntry.id = interstitialAdId;
                    interstitialEntry.position = i;
                    interstitialEntry.index = j;
                    interstitialAds.add(interstitialEntry);
                    j++;
                }
            }
            this.interstitialAds = interstitialAds;

            //native
            ArrayList<NativeEntry> nativeAds = new ArrayList<>();
            for (int i = 0; i < adConfig.nativeGroups.size(); i++) {
                int j = 0;
                for (String nativeAdId : adConfig.nativeGroups.get(i).adIds) {
                    NativeEntry nativeEntry = new NativeEntry();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(nativeAdId);
                    nativeEntry.adId = nativeAdId;
                    nativeEntry.position = i;
                    nativeEntry.index = j;
                    nativeAds.add(nativeEntry);
                    j++;
                }
            }
            this.nativeAds = nativeAds;

            //nativeAlt
            ArrayList<NativeEntry> nativeAltAds = new ArrayList<>();
            for (int i = 0; i < adConfig.nativeAltGroups.size(); i++) {
                int j = 0;
                for (String nativeAdId : adConfig.nativeAltGroups.get(i).adIds) {
                    NativeEntry nativeEntry = new NativeEntry();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(nativeAdId);
                    nativeEntry.adId = nativeAdId;
                    nativeEntry.position = i;
                    nativeEntry.index = j;
                    nativeAltAds.add(nativeEntry);
                    j++;
                }
            }
            this.nativeAltAds = nativeAltAds;

            //rewarded
            ArrayList<RewardedEntry> rewardedAds = new ArrayList<>();
            for (int i = 0; i < adConfig.rewardedGroups.size(); i++) {
                int j = 0;
                for (String rewardedAdId : adConfig.rewardedGroups.get(i).adIds) {
                    RewardedEntry rewardedEntry = new RewardedEntry();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(rewardedAdId);
                    rewardedEntry.id = rewardedAdId;
                    rewardedEntry.position = i;
                    rewardedEntry.index = j;
                    rewardedAds.add(rewardedEntry);
                    j++;
                }
            }
            this.rewardedAds = rewardedAds;
            // The slot counts are group counts, not entry counts: with groups [[a, b], [c]]
            // interstitialSlotCount is 2 even though there are three entries.
            this.interstitialSlotCount = adConfig.interstitialGroups.size();
            this.rewardedSlotCount = adConfig.rewardedGroups.size();
            // Registers the ids from the helper's test device list with the SDK's AdSettings
            // before any ad object is created here.
            for (String id : AdAppHelper.getTestDeviceIdList(AdConstants.TEST_DEVICE_ID_KEY)) {
                AdSettings.addTestDevice(id);
            }
        } catch (Exception e) {
        }
        // Runs outside the try, so the Handler exists even when the config could not be read;
        // every load method needs it for delayed attempts.
        initHandler();
    }

    /**
     * Rebuilds every list but bannerAds from the current config. For each kind, at most one entry
     * is carried over, the first with loaded true, keeping its SDK object and its old position and
     * index; then a fresh entry is appended for each configured id whose id is not yet in the new
     * list. Example: old list holds a loaded x at (1, 0); new groups [[x, y]] give [old x at (1,
     * 0), new y at (0, 1)], and the new x at (0, 0) is skipped.
     */
    public void reloadConfig() {
        try {
            AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();

            //interstitial
            ArrayList<InterstitialEntry> interstitialAds = new ArrayList<>();
            // The break keeps only the first loaded entry; other loaded or still loading entries
            // are dropped from the list, though their SDK callbacks still hold them, and
            // onAdLoaded adds such an entry back when indexOf finds it missing.
            for (InterstitialEntry entry : this.interstitialAds) {
                if (entry.loaded) {
                    AdAppHelper.getInstance(mContext).debugLog("Reuse Full Ad, position=" + entry.position + ", index=" + entry.index + ", id=" + entry.id);
                    interstitialAds.add(entry);
                    break;
                }
            }
            for (int i = 0; i < adConfig.interstitialGroups.size(); i++) {
                int j = 0;
                for (String interstitialAdId : adConfig.interstitialGroups.get(i).adIds) {
                    InterstitialEntry interstitialEntry = new InterstitialEntry();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(interstitialAdId);
                    interstitialEntry.id = interstitialAdId;
                    interstitialEntry.position = i;
                    // j is advanced even for ids skipped as duplicates, so the index of every
                    // added entry still equals its place in the configured group.
                    interstitialEntry.index = j++;
                    boolean exist = false;
                    // The duplicate check looks at the list being built, so it also drops an id
                    // repeated inside the new config, keeping the first occurrence.
                    for (InterstitialEntry entry : interstitialAds) {
                        if (entry.id.equals(interstitialEntry.id)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        interstitialAds.add(interstitialEntry);
                    }
                }
            }
            this.interstitialAds = interstitialAds;

            //native
            ArrayList<NativeEntry> nativeAds = new ArrayList<>();
            // Same carry-over rule as interstitials: the first loaded native keeps its NativeAd,
            // container and impression state across the reload.
            for (NativeEntry entry : this.nativeAds) {
                if (entry.loaded) {
                    AdAppHelper.getInstance(mContext).debugLog("Reuse Native Ad, position=" + entry.position + ", index=" + entry.index + ", id=" + entry.adId);
                    nativeAds.add(entry);
                    break;
                }
            }
            for (int i = 0; i < adConfig.nativeGroups.size(); i++) {
                int j = 0;
                for (String nativeAdId : adConfig.nativeGroups.get(i).adIds) {
                    NativeEntry nativeEntry = new NativeEntry();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(nativeAdId);
                    nativeEntry.adId = nativeAdId;
                    nativeEntry.position = i;
                    nativeEntry.index = j++;
                    boolean exist = false;
                    for (NativeEntry entry : nativeAds) {
                        if (entry.adId.equals(nativeEntry.adId)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        nativeAds.add(nativeEntry);
                    }
                }
            }
            this.nativeAds = nativeAds;

            //nativeAlt
            ArrayList<NativeEntry> nativeAltAds = new ArrayList<>();
            // Only one loaded full-screen native survives the reload; the others are dropped along
            // with their loaded ads.
            for (NativeEntry entry : this.nativeAltAds) {
                if (entry.loaded) {
                    nativeAltAds.add(entry);
                    break;
                }
            }
            for (int i = 0; i < adConfig.nativeAltGroups.size(); i++) {
                int j = 0;
                for (String nativeAdId : adConfig.nativeAltGroups.get(i).adIds) {
                    NativeEntry nativeEntry = new NativeEntry();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(nativeAdId);
                    nativeEntry.adId = nativeAdId;
                    nativeEntry.position = i;
                    nativeEntry.index = j++;
                    boolean exist = false;
                    for (NativeEntry entry : nativeAltAds) {
                        if (entry.adId.equals(nativeEntry.adId)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        nativeAltAds.add(nativeEntry);
                    }
                }
            }
            this.nativeAltAds = nativeAltAds;

            //rewarded
            ArrayList<RewardedEntry> rewardedAds = new ArrayList<>();
            // One loaded rewarded entry survives, so showRewarded still has a ready ad right after
            // a reload.
            for (RewardedEntry entry : this.rewardedAds) {
                if (entry.loaded) {
                    rewardedAds.add(entry);
                    break;
                }
            }
            for (int i = 0; i < adConfig.rewardedGroups.size(); i++) {
                int j = 0;
                for (String rewardedAdId : adConfig.rewardedGroups.get(i).adIds) {
                    RewardedEntry rewardedEntry = new RewardedEntry();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(rewardedAdId);
                    rewardedEntry.id = rewardedAdId;
                    rewardedEntry.position = i;
                    rewardedEntry.index = j++;
                    boolean exist = false;
                    for (RewardedEntry entry : rewardedAds) {
                        if (entry.id.equals(rewardedEntry.id)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        rewardedAds.add(rewardedEntry);
                    }
                }
            }
            this.rewardedAds = rewardedAds;
            // Slot counts follow the new group counts; a carried-over entry whose old position is
            // at or beyond the new count is not reached by loadNewInterstitial() or
            // loadNewRewarded().
            this.interstitialSlotCount = adConfig.interstitialGroups.size();
            this.rewardedSlotCount = adConfig.rewardedGroups.size();
        } catch (Exception e) {
        }
    }

    public LoadingFinishListener getLoadingFinishListener() {
        return loadingFinishListener;
    }

    public void setLoadingFinishListener(LoadingFinishListener loadingFinishListener) {
        this.loadingFinishListener = loadingFinishListener;
    }

    public void setAdStateListener(AdStateListener adStateListener) {
        this.adStateListener = adStateListener;
    }

    public void setRewardedListener(RewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * These setters only gate new attempts; a request already sent still completes, and its
     * callbacks still set loaded.
     */
    public void setBannerLoadEnabled(boolean bannerLoadEnabled) {
        this.bannerLoadEnabled = bannerLoadEnabled;
    }

    public void setNativeLoadEnabled(boolean nativeLoadEnabled) {
        this.nativeLoadEnabled = nativeLoadEnabled;
    }

    public void setInterstitialLoadEnabled(boolean interstitialLoadEnabled) {
        this.interstitialLoadEnabled = interstitialLoadEnabled;
    }

    public void setNativeAltLoadEnabled(boolean nativeAltLoadEnabled) {
        this.nativeAltLoadEnabled = nativeAltLoadEnabled;
    }

    public void setRewardedLoadEnabled(boolean rewardedLoadEnabled) {
        this.rewardedLoadEnabled = rewardedLoadEnabled;
    }

    /**
     * True when any banner is loaded and not blacklisted; banners have no expiry, and loaded goes
     * false on impression, so ready means fetched and not yet shown.
     */
    public boolean isBannerReady() {
        if (bannerAds == null) {
            return false;
        }
        for (int i = 0; i < bannerAds.size(); i++) {
            if (isBannerAvailable(bannerAds.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs an exact position and index match; a loaded sibling at another index of the same
     * position does not count.
     */
    public boolean isBannerReady(int position, int index) {
        if (bannerAds == null) {
            return false;
        }
        for (int i = 0; i < bannerAds.size(); i++) {
            BannerEntry bannerEntry = bannerAds.get(i);
            if (bannerEntry.position == position) {
                if (bannerEntry.index == index) {
                    if (isBannerAvailable(bannerEntry)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The blacklist is checked on every call, so an id added to it later stops counting as ready
     * without being unloaded.
     */
    private boolean isBannerAvailable(BannerEntry bannerEntry) {
        if (bannerEntry == null) {
            return false;
        }
        if (AdAppHelper.getInstance(mContext).inBlackList(bannerEntry.adId)) {
            return false;
        }
        if (bannerEntry.loaded) {
            return true;
        }
        return false;

    }

    /**
     * Requires both isNativeAvailable (not blacklisted, loaded) and isNativeReady (not clicked,
     * container free, impression still fresh or never made).
     */
    public boolean isNativeLoaded() {
        if (nativeAds == null || nativeAds.size() == 0) {
            return false;
        }
        for (int i = 0; i < nativeAds.size(); i++) {
            NativeEntry nativeEntry = nativeAds.get(i);
            if (isNativeAvailable(nativeEntry) && isNativeReady(nativeEntry, false, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for a ready native at the same position but a different index, so a caller can tell
     * whether another id of that group could be used instead; ignoreRegisteredState is passed on
     * to isNativeReady.
     */
    public boolean isOtherNativeReady(int position, int index, boolean ignoreRegisteredState) {
        if (nativeAds == null) {
            return false;
        }
        for (int i = 0; i < nativeAds.size(); i++) {
            NativeEntry nativeEntry = nativeAds.get(i);
            if (nativeEntry.position == position) {
                if (nativeEntry.index != index) {
                    if (isNativeAvailable(nativeEntry) && isNativeReady(nativeEntry, ignoreRegisteredState, false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks the blacklist and the loaded flag only; the click, container and impression rules
     * live in isNativeReady.
     */
    public boolean isNativeAvailable(NativeEntry nativeEntry) {
        if (nativeEntry == null) {
            return false;
        }
        if (AdAppHelper.getInstance(mContext).inBlackList(nativeEntry.adId)) {
            return false;
        }
        if (nativeEntry.loaded) {
            return true;
        }
        return false;
    }

    /**
     * An entry is ready when not clicked, loaded, its container not in use (skipped by
     * ignoreInUse), and either never impressed or impressed less than nativeImpressionIntervalMs
     * ago (skipped by ignoreRegisteredState). Example: interval 30000 ms, impression 10 s ago
     * gives 10000 < 30000, still ready; at 40 s it is not. No blacklist check here, and loadNative
     * uses this to decide whether a new request is needed.
     */
    private boolean isNativeReady(NativeEntry nativeEntry, boolean ignoreRegisteredState, boolean ignoreInUse) {
        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
        return !nativeEntry.clicked && nativeEntry.loaded
                && (ignoreInUse || nativeEntry.adContainer == null || !nativeEntry.adContainer.isInUse())
                && (ignoreRegisteredState || !nativeEntry.impressed
                || System.currentTimeMillis() - nativeEntry.impressionTime < adConfig.settings.nativeImpressionIntervalMs);
    }

    /**
     * The null check sits in the loop condition, so a null list simply ends the loop with false.
     */
    public boolean isRewardedReady() {
        for (int i = 0; rewardedAds != null && i < rewardedAds.size(); i++) {
            if (isRewardedAvailable(rewardedAds.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any id in the group at this position is loaded and not blacklisted, whatever its
     * index.
     */
    public boolean isRewardedReady(int position) {
        if (rewardedAds == null) {
            return false;
        }
        for (int i = 0; i < rewardedAds.size(); i++) {
            RewardedEntry rewardedEntry = rewardedAds.get(i);
            if (rewardedEntry.position == position) {
                if (isRewardedAvailable(rewardedEntry)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rewarded entries have no alive window; loaded stays true until the ad is shown, closed or
     * fails.
     */
    private boolean isRewardedAvailable(RewardedEntry rewardedEntry) {
        if (rewardedEntry == null) {
            return false;
        }
        if (AdAppHelper.getInstance(mContext).inBlackList(rewardedEntry.id)) {
            return false;
        }
        if (rewardedEntry.loaded) {
            return true;
        }
        return false;
    }

    /**
     * True when any interstitial passes isInterstitialAvailable, including its expiry check.
     */
    public boolean isInterstitialReady() {
        for (int i = 0; interstitialAds != null && i < interstitialAds.size(); i++) {
            if (isInterstitialAvailable(interstitialAds.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any index of the group at this position is usable.
     */
    public boolean isInterstitialReady(int position) {
        if (interstitialAds == null) {
            return false;
        }
        for (int i = 0; i < interstitialAds.size(); i++) {
            InterstitialEntry interstitialEntry = interstitialAds.get(i);
            if (interstitialEntry.position == position) {
                if (isInterstitialAvailable(interstitialEntry)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Narrowest check, one specific id by position and index.
     */
    public boolean isInterstitialReady(int position, int interstitialIndex) {
        if (interstitialAds == null) {
            return false;
        }
        for (int i = 0; i < interstitialAds.size(); i++) {
            InterstitialEntry interstitialEntry = interstitialAds.get(i);
            if (interstitialEntry.position == position) {
                if (interstitialEntry.index == interstitialIndex) {
                    if (isInterstitialAvailable(interstitialEntry)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs an SDK object, a non-blacklisted id, loaded true and a load completed less than
     * MAX_AD_ALIVE_TIME ago; an expired ad still has loaded true but returns false here, and
     * loadInterstitial treats it as needing a new request.
     */
    public boolean isInterstitialAvailable(InterstitialEntry interstitialEntry) {
        if (interstitialEntry == null) {
            return false;
        }
        if (interstitialEntry.interstitialAd == null) {
            return false;
        }
        if (AdAppHelper.getInstance(mContext).inBlackList(interstitialEntry.id)) {
            return false;
        }
        if (interstitialEntry.loaded && System.currentTimeMillis() - interstitialEntry.loadedTime < AdAppHelper.MAX_AD_ALIVE_TIME) {
            return true;
        }
        return false;
    }

    /**
     * Any full-screen native that is loaded, not blacklisted and within the alive window.
     */
    public boolean isNativeAltReady() {
        for (int i = 0; nativeAltAds != null && i < nativeAltAds.size(); i++) {
            if (isNativeAltAvailable(nativeAltAds.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean isNativeAltReady(int position) {
        if (nativeAltAds == null) {
            return false;
        }
        for (int i = 0; i < nativeAltAds.size(); i++) {
            NativeEntry nativeEntry = nativeAltAds.get(i);
            if (nativeEntry.position == position) {
                if (isNativeAltAvailable(nativeEntry)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact position and index match, with the same expiry rule.
     */
    public boolean isNativeAltReady(int position, int nativeAltIndex) {
        if (nativeAltAds == null) {
            return false;
        }
        for (int i = 0; i < nativeAltAds.size(); i++) {
            NativeEntry nativeEntry = nativeAltAds.get(i);
            if (nativeEntry.position == position) {
                if (nativeEntry.index == nativeAltIndex) {
                    if (isNativeAltAvailable(nativeEntry)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The age is measured from loadTimeMillis, which loadNativeAlt sets when the request starts,
     * not when it completes, so the alive window includes the request time.
     */
    private boolean isNativeAltAvailable(NativeEntry nativeEntry) {
        if (nativeEntry == null) {
            return false;
        }
        if (AdAppHelper.getInstance(mContext).inBlackList(nativeEntry.adId)) {
            return false;
        }
        if (nativeEntry.loaded && System.currentTimeMillis() - nativeEntry.loadTimeMillis < AdAppHelper.MAX_AD_ALIVE_TIME) {
            return true;
        }
        return false;
    }

    /**
     * Returns the view of the first available banner without clearing loaded; onLoggingImpression
     * clears it once the view is actually shown, so calling this twice before that returns the
     * same view.
     */
    public View getBanner() {
        for (int i = 0; bannerAds != null && i < bannerAds.size(); i++) {
            BannerEntry bannerEntry = bannerAds.get(i);
            if (isBannerAvailable(bannerEntry)) {
                return bannerEntry.bannerView;
            }
        }
        return null;
    }

    /**
     * Returns null when that banner is missing, not loaded or blacklisted.
     */
    public View getBannerView(int position, int index) {
        for (int i = 0; bannerAds != null && i < bannerAds.size(); i++) {
            BannerEntry bannerEntry = bannerAds.get(i);
            if (bannerEntry.position == position && bannerEntry.index == index) {
                if (isBannerAvailable(bannerEntry)) {
                    return bannerEntry.bannerView;
                }
            }
        }
        return null;
    }

    /**
     * 获取facebook原生广告
     *
     * @param position              广告位置
     * @param index                 该广告位的ID索引
     * @param height                指定广告View的高度
     * @param style                 广告view样式
     * @param ignoreRegisteredState 是否忽略已展示状态
     */
    public NativeAdContainer getNativeAd(int position, int index, int height, NativeStyle style, boolean ignoreRegisteredState) {
        // nativeAds is never null here, since the constructor preassigns it and reloadConfig only
        // replaces it with a new list. The view is rebuilt only when the requested height or style
        // differs from the last bind; onAdLoaded resets height to 0, so the first request with a
        // nonzero height after a new load rebinds the new ad. The same container object is
        // returned on every call for this entry.
        if (nativeAds.size() == 0) {
            return null;
        }
        for (int i = 0; i < nativeAds.size(); i++) {
            NativeEntry nativeEntry = nativeAds.get(i);
            if (nativeEntry.position == position && nativeEntry.index == index) {
                if (isNativeAvailable(nativeEntry) && isNativeReady(nativeEntry, ignoreRegisteredState, false)) {
                    if (height != nativeEntry.height || style != nativeEntry.style) {
                        bindNativeView(nativeEntry, nativeEntry.position, height, style);
                    }
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", "getNative", "获取Facebook原生广告, position = [" + position + "], index = [" + index + "], height = [" + height + "], style = [" + style + "]");
                    return nativeEntry.adContainer;
                }
            }
        }
        return null;
    }

    /**
     * Shows the first available rewarded ad in list order; after reloadConfig a carried-over
     * loaded entry sits first and wins.
     */
    public void showRewarded(String desc) {
        if (rewardedAds == null) {
            return;
        }
        for (int i = 0; rewardedAds != null && i < rewardedAds.size(); i++) {
            RewardedEntry rewardedEntry = rewardedAds.get(i);
            if (isRewardedAvailable(rewardedEntry)) {
                showRewardedAd(rewardedEntry, desc);
                break;
            }
        }
    }

    /**
     * Only entries of this position are tried, first available index first.
     */
    public void showRewarded(int position, String desc) {
        if (rewardedAds == null) {
            return;
        }
        for (int i = 0; rewardedAds != null && i < rewardedAds.size(); i++) {
            RewardedEntry rewardedEntry = rewardedAds.get(i);
            if (rewardedEntry.position == position) {
                if (isRewardedAvailable(rewardedEntry)) {
                    showRewardedAd(rewardedEntry, desc);
                    break;
                }
            }
        }
    }

    /**
     * loaded is cleared before show(), so isRewardedReady turns false at once; a throw from show()
     * is swallowed and leaves the entry unloaded, and onRewardedVideoClosed does not start a new
     * load, so the next ad must come from loadNewRewarded.
     */
    private void showRewardedAd(RewardedEntry rewardedEntry, String desc) {
        try {
            rewardedShowSource = desc;
            rewardedEntry.loaded = false;
            rewardedEntry.rewardedVideoAd.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the first interstitial that passes isInterstitialAvailable, stopping after one
     * attempt.
     */
    public void showInterstitial(String desc) {
        if (interstitialAds == null) {
            return;
        }
        for (int i = 0; interstitialAds != null && i < interstitialAds.size(); i++) {
            InterstitialEntry interstitialEntry = interstitialAds.get(i);
            if (isInterstitialAvailable(interstitialEntry)) {
                showInterstitialAd(interstitialEntry, desc);
                break;
            }
        }
    }

    /**
     * Restricts the search to one position; later indexes are tried only when earlier ones are
     * unavailable.
     */
    public void showInterstitial(int position, String desc) {
        if (interstitialAds == null) {
            return;
        }
        for (int i = 0; interstitialAds != null && i < interstitialAds.size(); i++) {
            InterstitialEntry interstitialEntry = interstitialAds.get(i);
            if (interstitialEntry.position == position) {
                if (isInterstitialAvailable(interstitialEntry)) {
                    showInterstitialAd(interstitialEntry, desc);
                    break;
                }
            }
        }
    }

    /**
     * Shows exactly one id, or does nothing when it is not available.
     */
    public void showInterstitial(int position, int index, String desc) {
        if (interstitialAds == null) {
            return;
        }
        for (int i = 0; interstitialAds != null && i < interstitialAds.size(); i++) {
            InterstitialEntry interstitialEntry = interstitialAds.get(i);
            if (interstitialEntry.position == position && interstitialEntry.index == index) {
                if (isInterstitialAvailable(interstitialEntry)) {
                    showInterstitialAd(interstitialEntry, desc);
                    break;
                }
            }
        }
    }

    /**
     * Ads whose recorded ecpm exceeds a positive coverMaskEcpm go through the cover mask and
     * loading screen rules; all others are shown directly. Every failure path reports onAdClosed
     * with the entry's position so a caller waiting for the close is released.
     */
    private void showInterstitialAd(final InterstitialEntry interstitialEntry, final String desc) {
        try {
            AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
            // ecpm stays 0 when the helper has no metrics for this id, which keeps the ad on the
            // plain show path below.
            double ecpm = 0;
            final AdUnitMetrics adUnitMetrics = AdAppHelper.getInstance(mContext).getAdUnitMetrics(interstitialEntry.id);
            if (adUnitMetrics != null) {
                ecpm = adUnitMetrics.ecpm;
            }
            // Percent checks compare a value from nextInt(100), 0 to 99, with the configured
            // percent. Example: coverMaskPercent 30 passes for the 30 values 0 to 29, so about 30
            // percent of shows set the flag.
            Random random = new Random();
            if (config.settings.coverMaskEcpm > 0 && ecpm > config.settings.coverMaskEcpm) {
                if (config.settings.coverMaskEnabled > 0 && config.settings.coverMaskPercent > 0 && config.settings.coverMaskPercent > random.nextInt(100)) {
                    // A static flag on the helper; this class sets it true and never resets it.
                    AdAppHelper.CoverMaskAd = true;
                }
                // Loading mode 1 shows the ad through the loading screen; any other mode shows at
                // once and opens the loading screen after the impression.
                if (config.settings.loadingMode == 1) {
                    if (config.settings.loadingActivityPercent > 0) {
                        if (random.nextInt(100) < config.settings.loadingActivityPercent) {
                            // When the percent check passes and the loading screen is already up,
                            // the ad is shown directly and the method returns without starting it
                            // again.
                            if (LoadingActivity.isShowing(mContext)) {
                                try {
                                    showSource = desc;
                                    interstitialEntry.loaded = false;
                                    interstitialEntry.interstitialAd.show();
                                    return;
                                } catch (Exception e) {
                                    if (adStateListener != null) {
                                        adStateListener.onAdClosed(new AdType(7), interstitialEntry.position);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    // Starts the loading screen and parks the show in a listener; startActivity
                    // returns before the activity runs, and the entry keeps loaded true until
                    // onFinished fires, so it can still be picked by another show call meanwhile.
                    // A later call replaces this listener.
                    startLoadingActivity();
                    setLoadingFinishListener(new LoadingFinishListener() {
                        @Override
                        public void onFinished() {
                            try {
                                showSource = desc;
                                interstitialEntry.loaded = false;
                                interstitialEntry.interstitialAd.show();
                            } catch (Exception e) {
                                if (adStateListener != null) {
                                    adStateListener.onAdClosed(new AdType(7), interstitialEntry.position);
                                }
                            }
                        }
                    });
                } else {
                    try {
                        // showPending is read by onLoggingImpression, which then opens the loading
                        // screen once the ad has been seen.
                        interstitialEntry.showPending = true;
                        showSource = desc;
                        interstitialEntry.loaded = false;
                        interstitialEntry.interstitialAd.show();
                    } catch (Exception e) {
                        if (adStateListener != null) {
                            adStateListener.onAdClosed(new AdType(7), interstitialEntry.position);
                        }
                    }
                }
            } else {
                // Plain path: store the source, mark the entry consumed, show.
                showSource = desc;
                interstitialEntry.loaded = false;
                interstitialEntry.interstitialAd.show();
            }

        } catch (Exception e) {
            if (adStateListener != null) {
                adStateListener.onAdClosed(new AdType(7), interstitialEntry.position);
            }
        }
    }

    /**
     * Shows from nativeAltAds, the full-screen list, not from the inline nativeAds list.
     */
    public void showNative(String desc) {
        if (nativeAltAds == null) {
            return;
        }
        for (int i = 0; i < nativeAltAds.size(); i++) {
            NativeEntry nativeEntry = nativeAltAds.get(i);
            if (isNativeAltAvailable(nativeEntry)) {
                showNativeAd(nativeEntry, desc);
                break;
            }
        }
    }

    /**
     * First available full-screen native at this position, in index order.
     */
    public void showNative(int position, String desc) {
        if (nativeAltAds == null) {
            return;
        }
        for (int i = 0; i < nativeAltAds.size(); i++) {
            NativeEntry nativeEntry = nativeAltAds.get(i);
            if (nativeEntry.position == position) {
                if (isNativeAltAvailable(nativeEntry)) {
                    showNativeAd(nativeEntry, desc);
                    break;
                }
            }
        }
    }

    /**
     * Shows one specific full-screen native by position and index.
     */
    public void showNative(int position, int index, String desc) {
        if (nativeAltAds == null) {
            return;
        }
        for (int i = 0; i < nativeAltAds.size(); i++) {
            NativeEntry nativeEntry = nativeAltAds.get(i);
            if (nativeEntry.position == position) {
                if (nativeEntry.index == index) {
                    if (isNativeAltAvailable(nativeEntry)) {
                        showNativeAd(nativeEntry, desc);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Hands the ad to FacebookAdActivity through its static fields, so only one ad can be passed
     * at a time and a second call before the activity reads them overwrites the first.
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity. showSource is
     * stored on the entry but not read in this class.
     */
    public void showNativeAd(NativeEntry nativeEntry, String desc) {
        if (nativeEntry == null) {
            return;
        }
        if (!nativeEntry.loaded) {
            return;
        }
        nativeEntry.loaded = false;
        nativeEntry.showSource = desc;
        FacebookAdActivity.nativeAd = nativeEntry.nativeAd;
        FacebookAdActivity.adId = nativeEntry.adId;
        FacebookAdActivity.position = nativeEntry.position;
        FacebookAdActivity.index = nativeEntry.index;
        Intent intent = new Intent(mContext, FacebookAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Takes from the inline nativeAds list with the full ready check, then shows it full screen
     * the same way as showNativeAd, without storing a show source.
     */
    public void showAvailableNative() {
        for (int i = 0; i < nativeAds.size(); i++) {
            NativeEntry nativeEntry = nativeAds.get(i);
            if (isNativeAvailable(nativeEntry) && isNativeReady(nativeEntry, false, false)) {
                nativeEntry.loaded = false;
                FacebookAdActivity.nativeAd = nativeEntry.nativeAd;
                FacebookAdActivity.adId = nativeEntry.adId;
                FacebookAdActivity.position = nativeEntry.position;
                FacebookAdActivity.index = nativeEntry.index;
                Intent intent = new Intent(mContext, FacebookAdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Each entry gets its own current time as requestTime, so the helper's delay is measured from
     * this call.
     */
    public void loadNewBanner() {
        for (int i = 0; bannerAds != null && i < bannerAds.size(); i++) {
            final BannerEntry bannerEntry = bannerAds.get(i);
            loadBanner(bannerEntry, System.currentTimeMillis());
        }
    }

    /**
     * Each early return leaves loading false, so a later call can try again. A delayed re-entry
     * passes the same requestTime back to getAdLoadDelayTime.
     */
    public void loadBanner(final BannerEntry bannerEntry, final long requestTime) {
        // The guards run in this order: empty id, already loaded, already loading, banners
        // disabled; none of them changes the entry.
        if (TextUtils.isEmpty(bannerEntry.adId)) {
            return;
        }
        if (bannerEntry.loaded) {
            return;
        }
        if (bannerEntry.loading) {
            return;
        }
        if (!bannerLoadEnabled) {
            return;
        }
        // loading is still false while a delayed attempt waits, so repeated calls can queue
        // several delayed attempts; the loaded and loading guards drop whichever runs after
        // another has started.
        long adLoadDelayTime = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(bannerEntry.position, requestTime);
        if (adLoadDelayTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBanner(bannerEntry, requestTime);
                }
            }, adLoadDelayTime);
            return;
        }
        // Set before the view is created so any call made during this method or before the result
        // arrives returns at the loading guard.
        bannerEntry.loading = true;
        // The AdView and its listener are made once per entry; later loads call loadAd on the same
        // view, so the callbacks below serve every load of this entry.
        if (bannerEntry.bannerView == null) {
            bannerEntry.bannerView = new AdView(mContext, bannerEntry.adId, AdSize.BANNER_HEIGHT_50);
            bannerEntry.bannerView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(bannerEntry.adId, false);
                    bannerEntry.loading = false;
                    AdAppHelper.getInstance(mContext).getConfig();
                    bannerEntry.loaded = false;
                    if (adStateListener != null) {
                        // Banner callbacks pass 0 as the position argument, unlike the other kinds
                        // which pass the entry's position.
                        adStateListener.onAdLoadFailed(new AdType(5), 0, error.getErrorMessage());
                    }
                    retryBanner(bannerEntry);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(bannerEntry.adId, true);
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "FB_BANNER", bannerEntry.adId);
                    bannerEntry.loaded = true;
                    bannerEntry.loading = false;
                    bannerEntry.errorCount = 0;
                    if (adStateListener != null) {
                        adStateListener.onAdLoaded(new AdType(5), 0);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "FB_BANNER", bannerEntry.adId);
                    if (adStateListener != null) {
                        adStateListener.onAdClick(new AdType(5), 0);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    bannerEntry.loaded = false;
                    if (adStateListener != null) {
                        adStateListener.onAdOpen(new AdType(5), 0);
                    }
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "FB_BANNER", bannerEntry.adId);
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", bannerEntry.adId, "显示_BANNER");
                    AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBanner(bannerEntry, 0);
                        }
                    }, adConfig.settings.bannerIntervalSeconds * 1000);
                }
            });
        }
        // Reuses the entry's single AdView, so a new ad replaces the content of a view that may
        // already be on screen.
        AdView bannerView = bannerEntry.bannerView;
        bannerView.loadAd();
        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "FB_BANNER", bannerEntry.adId);
    }

    /**
     * Walks positions 0 to rewardedSlotCount minus one; each position loads all entries of that
     * group.
     */
    public void loadNewRewarded() {
        if (rewardedAds == null) {
            return;
        }
        for (int i = 0; i < rewardedSlotCount; i++) {
            loadNewRewarded(i);
        }
    }

    /**
     * Every entry of the group is requested, not just the first, each with the current time as
     * requestTime.
     */
    public void loadNewRewarded(int position) {
        if (rewardedAds == null) {
            return;
        }
        for (int i = 0; i < rewardedAds.size(); i++) {
            RewardedEntry rewardedEntry = rewardedAds.get(i);
            if (rewardedEntry.position == position) {
                loadRewarded(rewardedEntry, System.currentTimeMillis());
            }
        }
    }

    /**
     * Guard order differs from banners: loaded, loading, enabled flag, then empty id. There is no
     * too-frequent check here, unlike interstitials and natives.
     */
    public void loadRewarded(final RewardedEntry rewardedEntry, final long requestTime) {
        if (rewardedEntry.loaded) {
            return;
        }
        if (rewardedEntry.loading) {
            return;
        }
        if (!rewardedLoadEnabled) {
            return;
        }
        if (TextUtils.isEmpty(rewardedEntry.id)) {
            return;
        }
        long adLoadDelayTime = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(rewardedEntry.position, requestTime);
        if (adLoadDelayTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewarded(rewardedEntry, requestTime);
                }
            }, adLoadDelayTime);
            return;
        }
        // Marked loading before the SDK object is touched, so re-entry during the delay path has
        // already been handled above.
        rewardedEntry.loading = true;
        // The RewardedVideoAd is made once per entry, but the listener is set again on every
        // attempt, each new one bound to the same entry.
        if (rewardedEntry.rewardedVideoAd == null) {
            rewardedEntry.rewardedVideoAd = new RewardedVideoAd(mContext, rewardedEntry.id);
        }
        rewardedEntry.rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                if (rewardedListener != null) {
                    rewardedListener.onReward();
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                rewardedEntry.loaded = false;
                rewardedEntry.loading = false;
                if (adStateListener != null) {
                    adStateListener.onAdClosed(new AdType(20), rewardedEntry.position);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Re-adds an entry that reloadConfig dropped while its request was in flight, so
                // the loaded ad stays reachable.
                if (rewardedAds.indexOf(rewardedEntry) == -1) {
                    rewardedAds.add(rewardedEntry);
                }
                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(rewardedEntry.id, true);
                rewardedEntry.loaded = true;
                rewardedEntry.loading = false;
                rewardedEntry.errorCount = 0;
                if (adStateListener != null) {
                    adStateListener.onAdLoaded(new AdType(20), rewardedEntry.position);
                }
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "FB_VIDEO", rewardedEntry.id);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "FB_VIDEO", rewardedEntry.id);
                if (adStateListener != null) {
                    adStateListener.onAdClick(new AdType(20), rewardedEntry.position);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (adStateListener != null) {
                    // The source recorded by showRewardedAd is passed to the listener with the
                    // open event.
                    adStateListener.onAdOpen(new AdType(20), rewardedEntry.position, rewardedShowSource);
                }
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "FB_VIDEO", rewardedEntry.id);
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", rewardedEntry.id, "显示_VIDEO");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(rewardedEntry.id, false);
                rewardedEntry.loaded = false;
                rewardedEntry.loading = false;
                if (adStateListener != null) {
                    adStateListener.onAdLoadFailed(new AdType(20), rewardedEntry.position, error.getErrorMessage());
                }
                retryRewarded(rewardedEntry);
            }
        });
        // A throw from loadAd is swallowed, and the request log line is skipped in that case.
        try {
            RewardedVideoAd rewardedVideoAd = rewardedEntry.rewardedVideoAd;
            rewardedVideoAd.loadAd();
            AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "FB_VIDEO", rewardedEntry.id);
        } catch (Exception e) {
        }
    }


    /**
     * Walks positions 0 to interstitialSlotCount minus one and loads every entry of each group.
     */
    public void loadNewInterstitial() {
        if (interstitialAds == null) {
            return;
        }
        for (int i = 0; i < interstitialSlotCount; i++) {
            loadNewInterstitial(i);
        }
    }

    /**
     * Every entry at this position gets a request, each with the current time.
     */
    public void loadNewInterstitial(int position) {
        if (interstitialAds == null) {
            return;
        }
        for (int i = 0; i < interstitialAds.size(); i++) {
            InterstitialEntry interstitialEntry = interstitialAds.get(i);
            if (interstitialEntry.position == position) {
                loadInterstitial(interstitialEntry, System.currentTimeMillis());
            }
        }
    }

    /**
     * Returns early for a null entry, an empty id, a loaded ad still inside MAX_AD_ALIVE_TIME, an
     * active request or disabled interstitials; an expired loaded ad passes these checks and is
     * requested again.
     */
    public void loadInterstitial(final InterstitialEntry interstitialEntry, final long requestTime) {
        if (interstitialEntry == null) {
            return;
        }
        // Captured once so loadStartTime and firstRequestTime record the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        if (TextUtils.isEmpty(interstitialEntry.id)) {
            return;
        }
        if (interstitialEntry.loaded && System.currentTimeMillis() - interstitialEntry.loadedTime < AdAppHelper.MAX_AD_ALIVE_TIME) {
            return;
        }
        if (interstitialEntry.loading) {
            return;
        }
        if (!interstitialLoadEnabled) {
            return;
        }
        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
        // errorCode 1002 is the code the error switch below labels LOAD_TOO_FREQUENTLY_ERROR_CODE.
        // While less than tooFrequentWaitSeconds have passed since the last request started, no
        // request is made and a retry is scheduled instead. Example: wait 60, last start 20 s ago
        // gives 20000 < 60000, so retryInterstitial is called.
        if (interstitialEntry.errorCode == 1002
                && System.currentTimeMillis() - interstitialEntry.loadStartTime < adConfig.settings.tooFrequentWaitSeconds * 1000) {
            retryInterstitial(interstitialEntry);
            return;
        }
        long adLoadDelayTime = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(interstitialEntry.position, requestTime);
        if (adLoadDelayTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadInterstitial(interstitialEntry, requestTime);
                }
            }, adLoadDelayTime);
            return;
        }
        // Marks a request as outstanding until onError or onAdLoaded replaces the value.
        lastErrorType = "AD_REQUEST";
        interstitialEntry.loading = true;
        // loadStartTime feeds the too-frequent check above on the next attempt.
        interstitialEntry.loadStartTime = currentTimeMillis;
        if (firstRequestTime == -1L) {
            firstRequestTime = currentTimeMillis;
        }
        // The InterstitialAd and its listener are created once per entry; later requests reuse
        // them, so the callbacks below serve every load of this entry.
        if (interstitialEntry.interstitialAd == null) {
            interstitialEntry.interstitialAd = new InterstitialAd(mContext, interstitialEntry.id);
            interstitialEntry.interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // showSource is read here, when the ad displays, so it reflects the most
                    // recent interstitial show call.
                    if (adStateListener != null) {
                        adStateListener.onAdOpen(new AdType(7), interstitialEntry.position, showSource);
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    interstitialEntry.loaded = false;
                    interstitialEntry.loading = false;
                    if (adStateListener != null) {
                        adStateListener.onAdClosed(new AdType(7), interstitialEntry.position);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitial(interstitialEntry, 0L);
                        }
                    });
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // On a first start, if the new-user interstitial group has at least two slots,
                    // the first two slots are compared with this entry; a slot of type 2 at the
                    // same position and index gets its preference flag set. The error path sets
                    // the same flag as success but logs nothing.
                    if (AdAppHelper.getInstance(mContext).isFirstStarted()) {
                        ArrayList<AdConfig.AdSlotGroup.AdSlot> adSlots = AdAppHelper.getInstance(mContext).getConfig().newUserInterstitialGroup.list;
                        if (adSlots != null && adSlots.size() > 1) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                            boolean ready = sp.getBoolean("NewUser_Get_Ad1_FULL", false);
                            AdConfig.AdSlotGroup.AdSlot adSlot = adSlots.get(0);
                            if (adSlot.type == 2 && adSlot.position == interstitialEntry.position && adSlot.index == interstitialEntry.index) {
                                if (!ready) {
                                    sp.edit().putBoolean("NewUser_Get_Ad1_FULL", true).commit();
                                }
                            }
                            ready = sp.getBoolean("NewUser_Get_Ad2_FULL", false);
                            adSlot = adSlots.get(1);
                            if (adSlot.type == 2 && adSlot.position == interstitialEntry.position && adSlot.index == interstitialEntry.index) {
                                if (!ready) {
                                    sp.edit().putBoolean("NewUser_Get_Ad2_FULL", true).commit();
                                }
                            }
                        }
                    }
                    AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(interstitialEntry.id, false);
                    // Kept for the too-frequent check in loadInterstitial and cleared on success.
                    interstitialEntry.errorCode = error.getErrorCode();
                    // Codes not listed leave lastErrorType at "AD_REQUEST".
                    switch (error.getErrorCode()) {
                        case 2001:
                            lastErrorType = "INTERNAL_ERROR_CODE";
                            break;
                        case 2000:
                            lastErrorType = "SERVER_ERROR_CODE";
                            break;
                        case 1000:
                            lastErrorType = "NETWORK_ERROR_CODE";
                            break;
                        case 1002:
                            lastErrorType = "LOAD_TOO_FREQUENTLY_ERROR_CODE";
                            break;
                        case 2002:
                            lastErrorType = "CACHE_ERROR_CODE";
                            break;
                        case 1001:
                            lastErrorType = "NO_FILL_ERROR_CODE";
                            break;
                        case 3001:
                            lastErrorType = "MEDIATION_ERROR_CODE";
                            break;
                    }
                    interstitialEntry.loaded = false;
                    interstitialEntry.loading = false;
                    if (adStateListener != null) {
                        adStateListener.onAdLoadFailed(new AdType(7), interstitialEntry.position, error.getErrorMessage());
                    }
                    // The retry backoff grows with errorCount, which only a successful load
                    // resets.
                    retryInterstitial(interstitialEntry);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Re-adds an entry that reloadConfig dropped while its request was running.
                    if (interstitialAds.indexOf(interstitialEntry) == -1) {
                        interstitialAds.add(interstitialEntry);
                    }
                    // Same first-start check as in onError, but here the event is also logged the
                    // first time each flag is set.
                    if (AdAppHelper.getInstance(mContext).isFirstStarted()) {
                        ArrayList<AdConfig.AdSlotGroup.AdSlot> adSlots = AdAppHelper.getInstance(mContext).getConfig().newUserInterstitialGroup.list;
                        if (adSlots != null && adSlots.size() > 1) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                            boolean ready = sp.getBoolean("NewUser_Get_Ad1_FULL", false);
                            AdConfig.AdSlotGroup.AdSlot adSlot = adSlots.get(0);
                            if (adSlot.type == 2 && adSlot.position == interstitialEntry.position && adSlot.index == interstitialEntry.index) {
                                if (!ready) {
                                    AdAppHelper.getInstance(mContext).logEvent("NewUser_Get_Ad1_FULL", "FB_FULL", interstitialEntry.id);
                                    sp.edit().putBoolean("NewUser_Get_Ad1_FULL", true).commit();
                                }
                            }
                            ready = sp.getBoolean("NewUser_Get_Ad2_FULL", false);
                            adSlot = adSlots.get(1);
                            if (adSlot.type == 2 && adSlot.position == interstitialEntry.position && adSlot.index == interstitialEntry.index) {
                                if (!ready) {
                                    AdAppHelper.getInstance(mContext).logEvent("NewUser_Get_Ad2_FULL", "FB_FULL", interstitialEntry.id);
                                    sp.edit().putBoolean("NewUser_Get_Ad2_FULL", true).commit();
                                }
                            }
                        }
                    }
                    AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(interstitialEntry.id, true);
                    lastErrorType = "";
                    interstitialEntry.errorCode = 0;
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "FB_FULL", interstitialEntry.id);
                    interstitialEntry.loaded = true;
                    interstitialEntry.loading = false;
                    interstitialEntry.errorCount = 0;
                    // loadedTime starts the alive window checked by isInterstitialAvailable and
                    // loadInterstitial.
                    interstitialEntry.loadedTime = System.currentTimeMillis();
                    if (adStateListener != null) {
                        adStateListener.onAdLoaded(new AdType(7), interstitialEntry.position);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "FB_FULL", interstitialEntry.id);
                    if (adStateListener != null) {
                        adStateListener.onAdClick(new AdType(7), interstitialEntry.position);
                    }
                    // Logs the click with the last show source, which belongs to the most recent
                    // show call, not necessarily this ad.
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_FULL", "点击_" + showSource, interstitialEntry.id);
                    Random random = new Random();
                    AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
                    // With loadingActivityPercent probability, and only when clickLoadingMode is
                    // 1, the loading screen is told about the click.
                    if (adConfig.settings.loadingActivityPercent > 0) {
                        if (random.nextInt(100) < adConfig.settings.loadingActivityPercent) {
                            if (adConfig.settings.clickLoadingMode == 1) {
                                LoadingActivity.onAdClicked(mContext);
                            }
                        }
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "FB_FULL", interstitialEntry.id);
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", interstitialEntry.id, "显示_FULL");
                    // Set only by the non-mode-1 cover mask path; cleared here so one show opens
                    // the loading screen once, and skipped when it is already showing.
                    if (interstitialEntry.showPending) {
                        interstitialEntry.showPending = false;
                        if (!LoadingActivity.isShowing(mContext)) {
                            startLoadingActivity();
                        }
                    }
                }
            });
        }
        // A throw from loadAd is swallowed, so the request event is not logged for that attempt.
        try {
            InterstitialAd interstitialAd = interstitialEntry.interstitialAd;
            interstitialAd.loadAd();
            AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "FB_FULL", interstitialEntry.id);
        } catch (Exception e) {
        }
    }

    /**
     * Loads every full-screen native entry directly instead of walking positions, each with the
     * current time.
     */
    public void loadNewNativeAlt() {
        if (nativeAltAds == null) {
            return;
        }
        for (int i = 0; i < nativeAltAds.size(); i++) {
            loadNativeAlt(nativeAltAds.get(i), System.currentTimeMillis());
        }
    }

    /**
     * Every entry at this position gets a request.
     */
    public void loadNewNativeAlt(int position) {
        if (nativeAltAds == null) {
            return;
        }
        for (int i = 0; i < nativeAltAds.size(); i++) {
            NativeEntry nativeEntry = nativeAltAds.get(i);
            if (nativeEntry.position == position) {
                loadNativeAlt(nativeEntry, System.currentTimeMillis());
            }
        }
    }

    /**
     * Guards: null entry, empty id, a loaded ad still inside the alive window, an active request,
     * disabled full-screen natives.
     */
    public void loadNativeAlt(final NativeEntry nativeEntry, final long requestTime) {
        if (nativeEntry == null) {
            return;
        }
        if (TextUtils.isEmpty(nativeEntry.adId)) {
            return;
        }
        if (nativeEntry.loaded && System.currentTimeMillis() - nativeEntry.loadTimeMillis < AdAppHelper.MAX_AD_ALIVE_TIME) {
            return;
        }
        if (nativeEntry.loading) {
            return;
        }
        if (!nativeAltLoadEnabled) {
            return;
        }
        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
        // Too-frequent throttle measured from loadTimeMillis, the last request start; unlike
        // loadInterstitial it returns without scheduling a retry, so a later caller must start the
        // load again.
        if (nativeEntry.errorCode == 1002
                && System.currentTimeMillis() - nativeEntry.loadTimeMillis < adConfig.settings.tooFrequentWaitSeconds * 1000) {
            return;
        }
        long adLoadDelayTime = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(nativeEntry.position, requestTime);
        if (adLoadDelayTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNativeAlt(nativeEntry, requestTime);
                }
            }, adLoadDelayTime);
            return;
        }
        nativeEntry.loading = true;
        // This start time is also the base of the alive window in isNativeAltAvailable.
        nativeEntry.loadTimeMillis = System.currentTimeMillis();
        // A new NativeAd is made for every attempt and replaces the entry's previous one straight
        // away, before the new request has finished.
        nativeEntry.nativeAd = new NativeAd(mContext, nativeEntry.adId);
        nativeEntry.nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Stores the error code for the throttle, clears both flags, reports and retries
                // through retryNativeAlt.
                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(nativeEntry.adId, false);
                nativeEntry.errorCode = adError.getErrorCode();
                nativeEntry.loading = false;
                nativeEntry.loaded = false;
                if (adStateListener != null) {
                    adStateListener.onAdLoadFailed(new AdType(8), nativeEntry.position, adError.getErrorMessage());
                }
                retryNativeAlt(nativeEntry);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Re-adds an entry dropped by reloadConfig while it was loading.
                if (nativeAltAds.indexOf(nativeEntry) == -1) {
                    nativeAltAds.add(nativeEntry);
                }
                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(nativeEntry.adId, true);
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "FB_FULL", nativeEntry.adId);
                nativeEntry.loaded = true;
                nativeEntry.loading = false;
                // Clearing errorCode lifts the too-frequent throttle; loadTimeMillis is left at
                // the request start.
                nativeEntry.errorCode = 0;
                nativeEntry.errorCount = 0;
                if (adStateListener != null) {
                    adStateListener.onAdLoaded(new AdType(8), nativeEntry.position);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "FB_FULL", nativeEntry.adId);
                // With loadingActivityPercent probability and clickLoadingMode 1, the loading
                // screen is notified of the click, as for interstitials.
                Random random = new Random();
                AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
                if (adConfig.settings.loadingActivityPercent > 0) {
                    if (random.nextInt(100) < adConfig.settings.loadingActivityPercent) {
                        if (adConfig.settings.clickLoadingMode == 1) {
                            LoadingActivity.onAdClicked(mContext);
                        }
                    }
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "FB_FULL", nativeEntry.adId);
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", nativeEntry.adId, "显示_FULL");
            }
        });
        NativeAd nativeAd = nativeEntry.nativeAd;
        nativeAd.loadAd();
        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "FB_FULL", nativeEntry.adId);
    }

    /**
     * Calls loadNewNative(i) for i from 0 to the entry count minus one, treating entry numbers as
     * positions. Example: three entries in groups [[a, b], [c]] try positions 0, 1 and 2; position
     * 2 matches none, and every entry is requested under its own position.
     */
    public void loadNewNative() {
        if (nativeAds.size() == 0) {
            return;
        }
        for (int i = 0; i < nativeAds.size(); i++) {
            loadNewNative(i);
        }
    }

    /**
     * Requests every inline native entry at this position with the current time.
     */
    public void loadNewNative(int position) {
        if (nativeAds.size() == 0) {
            return;
        }
        for (int i = 0; i < nativeAds.size(); i++) {
            NativeEntry nativeEntry = nativeAds.get(i);
            if (nativeEntry.position == position) {
                loadNative(nativeEntry, System.currentTimeMillis());
            }
        }
    }

    /**
     * Skips the request while isNativeReady holds, so a clicked ad, an ad whose container is in
     * use or an ad impressed longer ago than the interval gets a new request even though loaded is
     * still true.
     */
    public void loadNative(final NativeEntry nativeEntry, final long requestTime) {
        if (nativeEntry == null) {
            return;
        }
        if (TextUtils.isEmpty(nativeEntry.adId)) {
            return;
        }
        if (isNativeReady(nativeEntry, false, false)) {
            return;
        }
        if (nativeEntry.loading) {
            return;
        }
        if (!nativeLoadEnabled) {
            return;
        }
        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
        // Same too-frequent throttle as full-screen natives: no request and no retry while inside
        // the wait after a 1002 error.
        if (nativeEntry.errorCode == 1002
                && System.currentTimeMillis() - nativeEntry.loadTimeMillis < adConfig.settings.tooFrequentWaitSeconds * 1000) {
            return;
        }
        long adLoadDelayTime = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(nativeEntry.position, requestTime);
        if (adLoadDelayTime > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNative(nativeEntry, requestTime);
                }
            }, adLoadDelayTime);
            return;
        }
        nativeEntry.loading = true;
        // loadTimeMillis is the throttle's base time here; inline natives have no alive window.
        nativeEntry.loadTimeMillis = System.currentTimeMillis();
        // Kept in a local and copied to the entry only on success, so an ad already bound and
        // displayed stays on the entry while its replacement loads or fails.
        final NativeAd nativeAd = new NativeAd(mContext, nativeEntry.adId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Same first-start slot check as for interstitials, on the new-user native group,
                // setting the flag without logging.
                if (AdAppHelper.getInstance(mContext).isFirstStarted()) {
                    ArrayList<AdConfig.AdSlotGroup.AdSlot> adSlots = AdAppHelper.getInstance(mContext).getConfig().newUserNativeGroup.list;
                    if (adSlots != null && adSlots.size() > 1) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        boolean ready = sp.getBoolean("NewUser_Get_Ad1_NATIVE", false);
                        AdConfig.AdSlotGroup.AdSlot adSlot = adSlots.get(0);
                        if (adSlot.type == 2 && adSlot.position == nativeEntry.position && adSlot.index == nativeEntry.index) {
                            if (!ready) {
                                sp.edit().putBoolean("NewUser_Get_Ad1_NATIVE", true).commit();
                            }
                        }
                        ready = sp.getBoolean("NewUser_Get_Ad2_NATIVE", false);
                        adSlot = adSlots.get(1);
                        if (adSlot.type == 2 && adSlot.position == nativeEntry.position && adSlot.index == nativeEntry.index) {
                            if (!ready) {
                                sp.edit().putBoolean("NewUser_Get_Ad2_NATIVE", true).commit();
                            }
                        }
                    }
                }
                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(nativeEntry.adId, false);
                nativeEntry.errorCode = adError.getErrorCode();
                // loaded is not cleared here, so a previously loaded ad on the entry stays usable
                // after a failed refresh.
                nativeEntry.loading = false;
                if (adStateListener != null) {
                    adStateListener.onAdLoadFailed(new AdType(6), nativeEntry.position, adError.getErrorMessage());
                }
                retryNative(nativeEntry);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Re-adds an entry dropped by reloadConfig while its request was running.
                if (nativeAds.indexOf(nativeEntry) == -1) {
                    nativeAds.add(nativeEntry);
                }
                // The risk native counter is raised only when the helper allows it.
                if (AdAppHelper.getInstance(mContext).allowRiskNative()) {
                    AdAppHelper.getInstance(mContext).increaseRiskNativeCount();
                }
                if (AdAppHelper.getInstance(mContext).isFirstStarted()) {
                    ArrayList<AdConfig.AdSlotGroup.AdSlot> adSlots = AdAppHelper.getInstance(mContext).getConfig().newUserNativeGroup.list;
                    if (adSlots != null && adSlots.size() > 1) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        boolean ready = sp.getBoolean("NewUser_Get_Ad1_NATIVE", false);
                        AdConfig.AdSlotGroup.AdSlot adSlot = adSlots.get(0);
                        if (adSlot.type == 2 && adSlot.position == nativeEntry.position && adSlot.index == nativeEntry.index) {
                            if (!ready) {
                                AdAppHelper.getInstance(mContext).logEvent("NewUser_Get_Ad1_NATIVE", "FB_NATIVE", nativeEntry.adId);
                                sp.edit().putBoolean("NewUser_Get_Ad1_NATIVE", true).commit();
                            }
                        }
                        ready = sp.getBoolean("NewUser_Get_Ad2_NATIVE", false);
                        adSlot = adSlots.get(1);
                        if (adSlot.type == 2 && adSlot.position == nativeEntry.position && adSlot.index == nativeEntry.index) {
                            if (!ready) {
                                AdAppHelper.getInstance(mContext).logEvent("NewUser_Get_Ad2_NATIVE", "FB_NATIVE", nativeEntry.adId);
                                sp.edit().putBoolean("NewUser_Get_Ad2_NATIVE", true).commit();
                            }
                        }
                    }
                }
                // Swaps in the new ad and resets impression and click state so isNativeReady
                // passes again; height 0 makes the next getNativeAd with a nonzero height rebind
                // the container to the new ad.
                nativeEntry.nativeAd = nativeAd;
                nativeEntry.loaded = true;
                nativeEntry.loading = false;
                nativeEntry.impressed = false;
                nativeEntry.clicked = false;
                nativeEntry.errorCount = 0;
                nativeEntry.errorCode = 0;
                nativeEntry.height = 0;
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "FB_NATIVE", nativeEntry.adId);
                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(nativeEntry.adId, true);
                if (adStateListener != null) {
                    adStateListener.onAdLoaded(new AdType(6), nativeEntry.position);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A clicked ad fails isNativeReady, so it is no longer returned and loadNative
                // will replace it.
                nativeEntry.clicked = true;
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "FB_NATIVE", nativeEntry.adId);
                if (adStateListener != null) {
                    adStateListener.onAdClick(new AdType(6), nativeEntry.position);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Records the impression and posts loadNative; that load proceeds only when the
                // entry is no longer ready, for example when the container is in use or the
                // interval is 0, since 0 < 0 is false and the impression counts as stale at once.
                nativeEntry.impressed = true;
                nativeEntry.impressionTime = System.currentTimeMillis();
                if (adStateListener != null) {
                    adStateListener.onAdOpen(new AdType(6), nativeEntry.position);
                }
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "FB_NATIVE", nativeEntry.adId);
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", nativeEntry.adId, "显示_NATIVE");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadNative(nativeEntry, 0L);
                    }
                });
            }
        });
        nativeAd.loadAd();
        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "FB_NATIVE", nativeEntry.adId);
    }

    /**
     * Builds the ad view inside the entry's container: detaches the previous registration, clears
     * the container, inflates a layout chosen from height or style, fills the texts, then
     * registers the clickable views with the SDK.
     */
    private void bindNativeView(NativeEntry nativeEntry, int position, int height, NativeStyle style) {
        try {
            if (nativeEntry.nativeAd != null) {
                // unregisterView runs before new views are registered so the ad is not tied to
                // views that removeAllViews is about to drop.
                nativeEntry.nativeAd.unregisterView();
            }
            // The container is made once per entry and reused, so callers holding it see the new
            // content after a rebind.
            if (nativeEntry.adContainer == null) {
                nativeEntry.adContainer = new NativeAdContainer(mContext);
            }
            nativeEntry.adContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            //根据样式选择不同的界面
            int layout = R.layout.adsplugin_native_match_parent_ad_layout;
            // With StyleNull the layout comes from height; a height with no case, such as 100,
            // keeps the match_parent default.
            if (style == NativeStyle.StyleNull) {
                //根据广告的高度，选择不同的xml布局
                switch (height) {
                    case -2: //包裹内容
                        layout = R.layout.adsplugin_native_match_parent_ad_layout;
                        break;
                    case 50: //超短
                        layout = R.layout.adsplugin_native_50_ad_layout;
                        break;
                    case 80: //短
                        layout = R.layout.adsplugin_native_80_ad_layout;
                        break;
                    case 150: //短
                        layout = R.layout.adsplugin_native_150_ad_layout;
                        break;
                    case 180: //中
                        layout = R.layout.adsplugin_native_180_ad_layout;
                        break;
                    case 250: //中
                        layout = R.layout.adsplugin_native_250_ad_layout;
                        break;
                    case 300: //长
                        layout = R.layout.adsplugin_native_300_ad_layout;
                        break;
                }
            } else {
                // Other styles pick their own layouts, and a style with no case keeps the default
                // layout.
                switch (style) {
                    case Style1:
                        layout = R.layout.adsplugin_native_for_game_1_facebook_layout;
                        break;
                    case Style2:
                        layout = R.layout.adsplugin_native_for_game_2_facebook_layout;
                        break;
                    case Style3:
                        layout = R.layout.adsplugin_native_for_game_3_facebook_layout;
                        break;
                    case StyleForTranslate:
                        layout = R.layout.adsplugin_native_80_ad_layout_for_translate;
                        break;
                }
            }
            //加载xml布局
            View adView = inflater.inflate(layout, nativeEntry.adContainer, false);
            //根据不同的样式，设置不同的宽高大小
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // The height is applied in dp only for a non-null style; for StyleNull the chosen
            // layout sets the size through WRAP_CONTENT.
            if (style != NativeStyle.StyleNull) {
                layoutParams.height = DisplayUtils.dpToPx(height);
            }
            nativeEntry.adContainer.addView(adView, layoutParams);
            //广告区域
            View clickArea = adView.findViewById(R.id.ads_plugin_native_ad_unit);
            AdAppHelper adAppHelper = AdAppHelper.getInstance(mContext);
            // Per-position colors apply only when the array exists and has an element for this
            // position; otherwise the layout's colors stay.
            if (AdAppHelper.NATIVE_BG_COLOR_LIST != null && position < AdAppHelper.NATIVE_BG_COLOR_LIST.length) {
                clickArea.setBackgroundColor(AdAppHelper.NATIVE_BG_COLOR_LIST[position]);
            }
            // This black default is never applied, because color is used only when
            // needChangeTextColor is true, and that happens only after color is replaced from the
            // array.
            int color = Color.parseColor("#000000");
            boolean needChangeTextColor = false;
            if (AdAppHelper.NATIVE_TEXT_COLOR_LIST != null && position < AdAppHelper.NATIVE_TEXT_COLOR_LIST.length) {
                color = AdAppHelper.NATIVE_TEXT_COLOR_LIST[position];
                needChangeTextColor = true;
            }
            //图标
            AdIconView icon_view = (AdIconView) adView.findViewById(R.id.ads_plugin_native_ad_icon);
            //标题
            TextView title_view = (TextView) adView.findViewById(R.id.ads_plugin_native_ad_title);
            //大图
            MediaView big_image_view = (MediaView) adView.findViewById(R.id.ads_plugin_native_ad_media);
            //描述
            TextView desc_view = (TextView) adView.findViewById(R.id.ads_plugin_native_ad_body);
            //按钮文字
            Button call_to_action_button = (Button) adView.findViewById(R.id.ads_plugin_native_ad_call_to_action);
            if (title_view != null) {
                title_view.setText(nativeEntry.nativeAd.getAdHeadline());
                if (needChangeTextColor) {
                    title_view.setTextColor(color);
                }
            }
            if (desc_view != null) {
                String adBody = nativeEntry.nativeAd.getAdBodyText();
                // Falls back to the untrimmed body when the body is null or the literal "null"; if
                // both are missing the layout's own text stays.
                if (adBody == null || "null".equals(adBody)) {
                    adBody = nativeEntry.nativeAd.getAdUntrimmedBodyText();
                }
                if (adBody != null && !adBody.equals("null")) {
                    desc_view.setText(adBody);
                }
                if (needChangeTextColor) {
                    desc_view.setTextColor(color);
                }
                // Marquee text views need startMarquee to scroll the body.
                if (desc_view instanceof MarqueeTextView) {
                    MarqueeTextView html_text_view = (MarqueeTextView) desc_view;
                    html_text_view.startMarquee();
                }
            }
            //按钮文字
            if (call_to_action_button != null) {
                call_to_action_button.setText(nativeEntry.nativeAd.getAdCallToAction());
            }
            //设置背景
            int backgroundResourceId = adAppHelper.getNativeBackgroundResourceId();
            if (backgroundResourceId != -1 && clickArea != null) {
                clickArea.setBackgroundResource(backgroundResourceId);
            }
            //广告信息显示按钮
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ads_plugin_ad_choices_container);
            // The AdChoices view is rebuilt on every bind so it belongs to the current NativeAd.
            if (adChoicesContainer != null) {
                adChoicesContainer.removeAllViews();
                AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeEntry.nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
            }
            AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
            Random random = new Random();
            // nativeRegisterPercent chooses full registration. Example: 70 means values 0 to 69 of
            // 100 register the ad area, and the rest register only the ignore button view. In mode
            // 1 only the call-to-action, title and body are clickable; otherwise the whole
            // container is.
            if (random.nextInt(100) < adConfig.settings.nativeRegisterPercent) { //按比例注册整个区域
                //注册广告
                List<View> list = new ArrayList<>();
                if (adConfig.settings.nativeRegisterMode == 1) {
                    //广告的行动按钮
                    if (call_to_action_button != null) {
                        list.add(call_to_action_button);
                    }
                    //广告标题
                    if (title_view != null) {
                        list.add(title_view);
                    }
                    //广告简要说明
                    if (desc_view != null) {
                        list.add(desc_view);
                    }
                    nativeEntry.nativeAd.registerViewForInteraction(nativeEntry.adContainer, big_image_view, icon_view, list);
                } else {
                    //广告注册点击区域
                    nativeEntry.nativeAd.registerViewForInteraction(nativeEntry.adContainer, big_image_view, icon_view);
                }
            } else { //其余情况只注册一个很小的区域
                List<View> set = new ArrayList<>();
                set.add(adView.findViewById(R.id.ads_plugin_ignore_btn));
                nativeEntry.nativeAd.registerViewForInteraction(nativeEntry.adContainer, big_image_view, icon_view, set);
            }
            // Stored only after a complete bind, so a failed bind leaves the old values and the
            // next getNativeAd with these arguments tries again.
            nativeEntry.height = height;
            nativeEntry.style = style;
        } catch (Exception e) {
            // A failure is only written to the debug log, one trace line per call; the container
            // may be left partly filled.
            StackTraceElement[] trace = e.getStackTrace();
            if (trace != null) {
                for (StackTraceElement traceElement : trace) {
                    AdAppHelper.getInstance(mContext).debugLog(traceElement.toString());
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from mContext even when it is not an Activity.
     */
    private void startLoadingActivity() {
        Intent loadingIntent = new Intent(mContext, LoadingActivity.class);
        loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(loadingIntent);
    }

    /**
     * Counts entries at this position with loaded true, without the blacklist or alive window
     * checks used by isInterstitialAvailable.
     */
    public int getAvailableFullAdCount(int position) {
        int count = 0;
        if (interstitialAds != null) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                if (interstitialAds.get(i).position == position) {
                    if (interstitialAds.get(i).loaded) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns the loaded flag of the first index-0 entry found at this position, with no expiry or
     * blacklist check; false if there is none.
     */
    public boolean isHighFullAdLoaded(int position) { //是否有高级广告缓存
        if (interstitialAds != null) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                if (interstitialAds.get(i).position == position) {
                    if (interstitialAds.get(i).index == 0) {
                        return interstitialAds.get(i).loaded;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reports each entry's raw loaded flag, so an expired or blacklisted ad still reads as ready
     * here.
     */
    public List<InterstitialStatus> getInterstitialStatuses() {
        List<InterstitialStatus> list = new ArrayList<>();
        for (int i = 0; interstitialAds != null && i < interstitialAds.size(); i++) {
            InterstitialEntry interstitialEntry = interstitialAds.get(i);
            InterstitialStatus interstitialStatus = new InterstitialStatus();
            interstitialStatus.adId = interstitialEntry.id;
            interstitialStatus.isReady = interstitialEntry.loaded;
            list.add(interstitialStatus);
        }
        return list;
    }

    /**
     * While the app is quit, each retry message is queued again with the same what and obj after
     * 5000 ms; a new message is obtained because the one being handled is recycled after dispatch.
     */
    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (AdAppHelper.getInstance(mContext).isAppQuit()) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(msg.what, msg.obj), 5000);
                    return;
                }
                // Each kind except banners loads only when the entry is still in the current list,
                // so entries dropped by reloadConfig stop retrying; banners skip this check
                // because reloadConfig never rebuilds their list.
                switch (msg.what) {
                    case 10000:
                        BannerEntry bannerEntry = (BannerEntry) msg.obj;
                        loadBanner(bannerEntry, 0L);
                        break;
                    case 10001:
                        NativeEntry nativeEntry = (NativeEntry) msg.obj;
                        if (nativeAds.indexOf(nativeEntry) != -1) {
                            loadNative(nativeEntry, 0L);
                        }
                        break;
                    case 10002:
                        InterstitialEntry interstitialEntry = (InterstitialEntry) msg.obj;
                        if (interstitialAds.indexOf(interstitialEntry) != -1) {
                            loadInterstitial(interstitialEntry, 0L);
                        }
                        break;
                    case 10004:
                        nativeEntry = (NativeEntry) msg.obj;
                        if (nativeAltAds.indexOf(nativeEntry) != -1) {
                            loadNativeAlt(nativeEntry, 0L);
                        }
                        break;
                    case 10003:
                        RewardedEntry rewardedEntry = (RewardedEntry) msg.obj;
                        if (rewardedAds.indexOf(rewardedEntry) != -1) {
                            loadRewarded(rewardedEntry, 0L);
                        }
                        break;
                }
            }
        };
    }

    /**
     * While quit, the check repeats every bannerIntervalSeconds without counting. Otherwise
     * backoff is linear: with interval 30 the third failure waits 3 * 30 * 1000 = 90000 ms. When
     * the retry limit is on, no retry is queued once errorCount reaches maxRetryCount.
     */
    private void retryBanner(final BannerEntry bannerEntry) {
        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryBanner(bannerEntry);
                }
            }, adConfig.settings.bannerIntervalSeconds * 1000);
            return;
        }
        if (adConfig.settings.retryLimitEnabled == 1) {
            if (bannerEntry.errorCount >= adConfig.settings.maxRetryCount) {
                return;
            }
        }
        bannerEntry.errorCount++;
        mHandler.sendMessageDelayed(mHandler.obtainMessage(10000, bannerEntry), bannerEntry.errorCount * adConfig.settings.bannerIntervalSeconds * 1000);
        // Reached only with the limit off: after errorCount passes maxRetryCount it goes back to
        // 0. Example: max 3 gives delays of 1, 2, 3 and 4 intervals, then the next failure starts
        // again at one interval.
        if (bannerEntry.errorCount > adConfig.settings.maxRetryCount) {
            bannerEntry.errorCount = 0;
        }
    }

    /**
     * Waits while the app is quit or offline, re-checking every retryIntervalSeconds without
     * counting; otherwise the delay is errorCount times the interval. Example: interval 10 gives
     * 10, 20 and 30 seconds after three failures, growing further when the limit is off.
     */
    private void retryNative(final NativeEntry nativeEntry) {
        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit() || !AdAppHelper.getInstance(mContext).isNetworkConnected(mContext)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryNative(nativeEntry);
                }
            }, adConfig.settings.retryIntervalSeconds * 1000);
            return;
        }
        if (adConfig.settings.retryLimitEnabled == 1) {
            if (nativeEntry.errorCount >= adConfig.settings.maxRetryCount) {
                return;
            }
        }
        nativeEntry.errorCount++;
        mHandler.sendMessageDelayed(mHandler.obtainMessage(10001, nativeEntry), nativeEntry.errorCount * adConfig.settings.retryIntervalSeconds * 1000);
    }

    /**
     * Same rules as retryNative, queuing message 10002, which initHandler routes to
     * loadInterstitial.
     */
    private void retryInterstitial(final InterstitialEntry interstitialEntry) {
        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit() || !AdAppHelper.getInstance(mContext).isNetworkConnected(mContext)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryInterstitial(interstitialEntry);
                }
            }, adConfig.settings.retryIntervalSeconds * 1000);
            return;
        }
        if (adConfig.settings.retryLimitEnabled == 1) {
            if (interstitialEntry.errorCount >= adConfig.settings.maxRetryCount) {
                return;
            }
        }
        interstitialEntry.errorCount++;
        mHandler.sendMessageDelayed(mHandler.obtainMessage(10002, interstitialEntry), interstitialEntry.errorCount * adConfig.settings.retryIntervalSeconds * 1000);
    }

    /**
     * Same rules, queuing message 10004, which initHandler routes to loadNativeAlt.
     */
    private void retryNativeAlt(final NativeEntry nativeEntry) {
        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit() || !AdAppHelper.getInstance(mContext).isNetworkConnected(mContext)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryNativeAlt(nativeEntry);
                }
            }, adConfig.settings.retryIntervalSeconds * 1000);
            return;
        }
        if (adConfig.settings.retryLimitEnabled == 1) {
            if (nativeEntry.errorCount >= adConfig.settings.maxRetryCount) {
                return;
            }
        }
        nativeEntry.errorCount++;
        mHandler.sendMessageDelayed(mHandler.obtainMessage(10004, nativeEntry), nativeEntry.errorCount * adConfig.settings.retryIntervalSeconds * 1000);
    }

    /**
     * Same rules, queuing message 10003, which initHandler routes to loadRewarded.
     */
    private void retryRewarded(final RewardedEntry rewardedEntry) {
        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit() || !AdAppHelper.getInstance(mContext).isNetworkConnected(mContext)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryRewarded(rewardedEntry);
                }
            }, adConfig.settings.retryIntervalSeconds * 1000);
            return;
        }
        if (adConfig.settings.retryLimitEnabled == 1) {
            if (rewardedEntry.errorCount >= adConfig.settings.maxRetryCount) {
                return;
            }
        }
        rewardedEntry.errorCount++;
        mHandler.sendMessageDelayed(mHandler.obtainMessage(10003, rewardedEntry), rewardedEntry.errorCount * adConfig.settings.retryIntervalSeconds * 1000);
    }

    /**
     * One banner id; position is its group in bannerGroups and index its place inside that group.
     */
    class BannerEntry {
        /**
         * Created on the first load and reused for all later loads of this id.
         */
        private AdView bannerView;

        private String adId;
        private boolean loading;
        private boolean loaded;
        private int errorCount;
        private int position;
        private int index;

        private BannerEntry() {
        }
    }

    /**
     * One native id, used by both the inline and the full-screen lists; the impression, click,
     * container and style fields matter only for the inline list.
     */
    class NativeEntry {
        private String adId;
        /**
         * Replaced on each full-screen attempt; for inline ads set only when a load succeeds.
         */
        private NativeAd nativeAd;
        private boolean loading;
        private boolean loaded;
        /**
         * Time the last request started; base of the too-frequent throttle and of the full-screen
         * alive window.
         */
        private long loadTimeMillis;
        private boolean impressed;
        private boolean clicked;
        public int errorCount;
        public int errorCode;
        /**
         * Set at each impression and compared with nativeImpressionIntervalMs in isNativeReady.
         */
        private long impressionTime;
        public int position;
        public int index;
        /**
         * Made by the first bind and reused across rebinds and newly loaded ads.
         */
        private NativeAdContainer adContainer;
        /**
         * Height of the last successful bind; 0 after a new load.
         */
        public int height;
        public NativeStyle style = NativeStyle.StyleNull;
        public String showSource;

        private NativeEntry() {
        }
    }

    /**
     * One interstitial id with its load timing, error state and SDK object.
     */
    class InterstitialEntry {
        public String id;
        public boolean loading;
        public boolean loaded;
        /**
         * When the ad finished loading; base of the alive window.
         */
        public long loadedTime;
        /**
         * When the last request started; base of the too-frequent wait.
         */
        public long loadStartTime;
        public int errorCount;
        /**
         * Last SDK error code, 0 after a success.
         */
        public int errorCode;
        public int position;
        public int index;

        public InterstitialAd interstitialAd;

        /**
         * Set by the cover mask path so the impression callback opens the loading screen.
         */
        public boolean showPending;

        private InterstitialEntry() {
        }
    }

    /**
     * One rewarded id; it has no expiry and no error code, only the failure count used by the
     * retry backoff.
     */
    class RewardedEntry {
        public String id;
        public boolean loading;
        public boolean loaded;
        public int errorCount;
        public int position;
        public int index;

        public RewardedVideoAd rewardedVideoAd;

        private RewardedEntry() {
        }
    }
}
