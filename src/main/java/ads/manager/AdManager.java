/*
 * Keeps pools of AdMob banner, native banner, native, native card, interstitial, native
 * full-screen and rewarded video slots built from the AdAppHelper config, and loads, tracks and
 * shows them. The constructor turns each config group into items whose position is the group
 * number and whose index is the id's place inside that group. Load methods request an ad for one
 * item, and the SDK listener callbacks flip its loaded and requesting flags and notify the
 * AdStateListener. The has, get and show methods scan a list for the first ready item. Failed
 * loads go through retry methods that post numbered messages to a main-looper Handler, which hands
 * each message back to the matching loader.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ads.manager.AdConfig.SlotGroup.AdSlot;

import com.bestgo.adsplugin.R;
import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.AdType;
import com.bestgo.adsplugin.ads.NativeStyle;
import com.bestgo.adsplugin.ads.activity.AdmobAdActivity;
import com.bestgo.adsplugin.ads.activity.LoadingActivity;
import com.bestgo.adsplugin.ads.listener.AdStateListener;
import com.bestgo.adsplugin.ads.listener.RewardedListener;
import com.bestgo.adsplugin.views.MarqueeTextView;
import com.bestgo.adsplugin.views.NativeAdContainer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdManager {

    /**
     * Per-unit state of one rewarded video slot. loaded and requesting gate loadRewarded, position
     * and index come from the config group and the id's order in it, and errorCount multiplies the
     * retry delay and is reset to 0 on a successful load.
     */
    class RewardedItem {
        public boolean loaded;
        public boolean requesting;
        public RewardedVideoAd rewardedAd;
        public int position;
        public int index;
        public String id;
        public int errorCount;

        private RewardedItem() {}
    }

    /**
     * State of one banner unit, used for both plain banners and native banners. width and height
     * are filled only for native banners, from bannerSizes, and container wraps adView only when
     * buildNativeBanner hands the view out.
     */
    class BannerItem {
        private NativeAdContainer container;
        private boolean loaded;
        private boolean requesting;
        private int position;
        private int index;
        private AdView adView;
        private int width;
        private int height;
        private String unitId;
        private int errorCount;
        private long requestTime;

        private BannerItem() {}
    }

    /**
     * State of one native unit, shared by the plain native list and the native card list. height
     * and style record what the current container was built for, so getNativeCardView can skip
     * rebuilding. clicked, impressed and impressionTime feed canShowNativeCard.
     */
    class NativeAdItem {
        private UnifiedNativeAd nativeAd;
        private String placementId;
        public int position;
        public int index;
        private boolean loaded;
        private boolean requesting;
        private NativeAdContainer container;
        private UnifiedNativeAdView adView;
        public NativeStyle style;
        public int height;
        public int errorCount;
        private boolean clicked;
        private boolean impressed;
        private long impressionTime;
        private long requestTime;

        private NativeAdItem() {
            // Starting at StyleNull with height 0 means the first getNativeCardView call that asks
            // for any other height or style builds a fresh view.
            style = NativeStyle.StyleNull;
        }
    }

    /**
     * State of one native full-screen unit. The ad is shown by AdmobAdActivity rather than by a
     * view built here. lastShowPlacement is reported with the impression callback, and requestTime
     * is the age reference used by isNativeFullReady.
     */
    class NativeFullItem {
        private UnifiedNativeAd nativeAd;
        private String placementId;
        private int position;
        public int index;
        private String lastShowPlacement = "";
        private boolean loaded;
        private boolean requesting;
        public int errorCount;
        private boolean clicked;
        private boolean impressed;
        private long requestTime;

        private NativeFullItem() {}
    }

    /**
     * State of one interstitial unit. loadedTime is the start of the expiry window checked by
     * isFullReady and loadFull, while requestTime drives the 60-second guard against a request
     * that never answered.
     */
    class FullItem {
        public int position;
        public int index;
        public boolean loaded;
        public String id;
        public InterstitialAd interstitialAd;
        public boolean requesting;
        public int errorCount;
        public long loadedTime;
        public long requestTime;

        private FullItem() {}
    }

    /**
     * Used for every AdAppHelper lookup, view inflation and activity start. Activities are started
     * with FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
     */
    private Context mContext;

    /**
     * Built by the constructor and, for full, card and native full items, rebuilt by loadAllFull.
     * They stay null if reading the config throws, which is why nearly every public method tests
     * for null first.
     */
    private ArrayList<BannerItem> bannerItems;
    private ArrayList<BannerItem> nativeBannerItems;
    private ArrayList<NativeAdItem> nativeItems;

    /**
     * All enabled flags start false, so nothing loads until a setter turns a type on. They are
     * read only by the load methods; has, get and show methods ignore them.
     */
    private boolean bannerEnabled;
    private boolean nativeBannerEnabled;
    private boolean nativeAdEnabled;
    private boolean interstitialEnabled;

    private boolean rewardedEnabled;
    private boolean nativeFullEnabled;
    private RewardedListener rewardedListener;

    /**
     * Bound to the main looper by initHandler. It runs delayed loads, reloads after a close and
     * the numbered retry messages.
     */
    private Handler mHandler;
    /**
     * Replaced wholesale by loadAllFull. Handler messages and load callbacks check indexOf against
     * these lists, so an item dropped from a list stops being reloaded.
     */
    private ArrayList<FullItem> fullItems;
    private ArrayList<NativeAdItem> nativeCardItems;
    private ArrayList<NativeFullItem> nativeFullItems;
    private AdStateListener adStateListener;

    /**
     * Number of native full groups read from the config. loadAllNativeFull loops over positions 0
     * to this value minus one.
     */
    private int nativeFullCount;

    /**
     * Every callback tests the listener for null, so passing null just silences notifications.
     */
    public void setAdStateListener(AdStateListener listener) {
        this.adStateListener = listener;
    }

    /**
     * onReward is forwarded only while a listener is set. A reward arriving with none set is
     * dropped.
     */
    public void setRewardedListener(RewardedListener listener) {
        this.rewardedListener = listener;
    }

    /**
     * Only new loadRewarded requests check this flag, so an ad already loaded can still be shown
     * after it is turned off. The other setters behave the same for their own types.
     */
    public void setRewardedEnabled(boolean rewardedEnabled) {
        this.rewardedEnabled = rewardedEnabled;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public void setNativeBannerEnabled(boolean nativeBannerEnabled) {
        this.nativeBannerEnabled = nativeBannerEnabled;
    }

    public void setNativeAdEnabled(boolean nativeAdEnabled) {
        this.nativeAdEnabled = nativeAdEnabled;
    }

    public void setNativeCardEnabled(boolean nativeCardEnabled) {
        this.nativeCardEnabled = nativeCardEnabled;
    }

    public void setInterstitialEnabled(boolean interstitialEnabled) {
        this.interstitialEnabled = interstitialEnabled;
    }

    public void setNativeFullEnabled(boolean nativeFullEnabled) {
        this.nativeFullEnabled = nativeFullEnabled;
    }

    /**
     * Builds one item per ad id for each of the seven ad types, then creates the Handler.
     * setFirstLoadAdStates is called for every id before its item is stored.
     */
    public AdManager(Context context) {
        mContext = context;

        AdConfig adConfig = null;
        try {
            // If reading the config or any group throws, the catch swallows it. The list being
            // built at that point and all later lists stay null, and so do the counts.
            adConfig = AdAppHelper.getInstance(context).getConfig();

            // 普通Banner
            ArrayList<BannerItem> bannerItems = new ArrayList<>();
            // Position is the group number and index counts within the group. For example, groups
            // [[a, b], [c]] give a at (0,0), b at (0,1) and c at (1,0).
            for (int i = 0; i < adConfig.bannerGroups.size(); i++) {
                int j = 0;
                for (String unitId : adConfig.bannerGroups.get(i).adIds) {
                    BannerItem bannerItem = new BannerItem();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(unitId);
                    bannerItem.unitId = unitId;
                    bannerItem.position = i;
                    bannerItem.index = j;
                    bannerItems.add(bannerItem);
                    j++;
                }
            }
            this.bannerItems = bannerItems;

            // 原生Banner
            ArrayList<BannerItem> nativeBannerItems = new ArrayList<>();
            for (int i = 0; i < adConfig.nativeBannerGroups.size(); i++) {
                int j = 0;
                for (String unitId : adConfig.nativeBannerGroups.get(i).adIds) {
                    BannerItem bannerItem = new BannerItem();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(unitId);
                    bannerItem.unitId = unitId;
                    bannerItem.position = i;
                    // Sizes are looked up by group number. A group beyond the end of bannerSizes
                    // keeps width and height at 0, so the AdView is later sized 0 by 0 and
                    // hasNativeBannerAt can only match it with a requested height of 0.
                    if (i < adConfig.bannerSizes.size()) {
                        AdSizeInfo sizeInfo = adConfig.bannerSizes.get(i);
                        bannerItem.width = sizeInfo.width;
                        bannerItem.height = sizeInfo.height;
                    }
                    bannerItem.index = j;
                    nativeBannerItems.add(bannerItem);
                    j++;
                }
            }
            this.nativeBannerItems = nativeBannerItems;

            // 原生广告
            ArrayList<NativeAdItem> nativeAdItems = new ArrayList<>();
            for (int i = 0; i < adConfig.nativeGroups.size(); i++) {
                int j = 0;
                for (String unitId : adConfig.nativeGroups.get(i).adIds) {
                    NativeAdItem nativeAdItem = new NativeAdItem();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(unitId);
                    nativeAdItem.placementId = unitId;
                    nativeAdItem.position = i;
                    nativeAdItem.index = j;
                    nativeAdItems.add(nativeAdItem);
                    j++;
                }
            }
            this.nativeItems = nativeAdItems;

            // 插屏广告
            ArrayList<FullItem> fullItems = new ArrayList<>();
            for (int i = 0; i < adConfig.fullGroups.size(); i++) {
                int j = 0;
                for (String id : adConfig.fullGroups.get(i).adIds) {
                    FullItem fullItem = new FullItem();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(id);
                    fullItem.id = id;
                    fullItem.position = i;
                    fullItem.index = j;
                    fullItems.add(fullItem);
                    j++;
                }
            }
            this.fullItems = fullItems;

            // 原生大卡广告列表
            ArrayList<NativeAdItem> nativeCardItems = new ArrayList<>();
            for (int i = 0; i < adConfig.nativeCardGroups.size(); i++) {
                int j = 0;
                for (String unitId : adConfig.nativeCardGroups.get(i).adIds) {
                    NativeAdItem nativeCardItem = new NativeAdItem();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(unitId);
                    nativeCardItem.placementId = unitId;
                    nativeCardItem.position = i;
                    nativeCardItem.index = j;
                    nativeCardItems.add(nativeCardItem);
                    j++;
                }
            }
            this.nativeCardItems = nativeCardItems;

            // AdMob原生插屏广告列表
            ArrayList<NativeFullItem> nativeFullItems = new ArrayList<>();
            for (int i = 0; i < adConfig.nativeFullGroups.size(); i++) {
                int j = 0;
                for (String unitId : adConfig.nativeFullGroups.get(i).adIds) {
                    NativeFullItem nativeFullItem = new NativeFullItem();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(unitId);
                    nativeFullItem.placementId = unitId;
                    nativeFullItem.position = i;
                    nativeFullItem.index = j;
                    nativeFullItems.add(nativeFullItem);
                    j++;
                }
            }
            this.nativeFullItems = nativeFullItems;

            // 视频广告
            ArrayList<RewardedItem> rewardedItems = new ArrayList<>();
            for (int i = 0; i < adConfig.rewardedGroups.size(); i++) {
                int j = 0;
                for (String id : adConfig.rewardedGroups.get(i).adIds) {
                    RewardedItem rewardedItem = new RewardedItem();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(id);
                    rewardedItem.id = id;
                    rewardedItem.position = i;
                    rewardedItem.index = j;
                    rewardedItems.add(rewardedItem);
                    j++;
                }
            }
            this.rewardedItems = rewardedItems;

            // These are group counts, not id counts. The loadAll methods use them as the range of
            // positions to walk, and each position then loads every index in it.
            fullCount = adConfig.fullGroups.size();
            nativeFullCount = adConfig.nativeFullGroups.size();
            rewardedCount = adConfig.rewardedGroups.size();
        } catch (Exception e) {
        }

        // Runs outside the try block, so mHandler exists even when the config could not be read.
        initHandler();
    }

    /**
     * Loads positions 0 to rewardedCount minus one. loadRewardedAt then requests every item of
     * each position.
     */
    public void loadAllRewarded() {
        if (rewardedItems == null) {
            return;
        }
        for (int i = 0; i < rewardedCount; i++) {
            loadRewardedAt(i);
        }
    }

    /**
     * Rebuilds the interstitial, native card and native full lists from the current config while
     * keeping ad instances that are already loaded. Items that are not loaded are dropped, so
     * their pending retry messages fail the Handler's indexOf check and are ignored.
     */
    public void loadAllFull() {
        try {
            AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
            // 插屏广告位
            ArrayList<FullItem> oldList = new ArrayList<>();
            // Retained items keep their old position and index, even if the config now places
            // their id elsewhere.
            for (FullItem item : fullItems) {
                if (item.loaded) {
                    AdAppHelper.getInstance(mContext).debugLog("Reuse Full Ad, position=" + item.position + ", index="
                            + item.index + ", id=" + item.id);
                    // 保留已有的Ad实例
                    oldList.add(item);
                }
            }
            // The new list starts with the retained items, so the first-ready scans in hasFullAd
            // and showFullAd prefer them over freshly added ones.
            ArrayList<FullItem> fullItems = oldList;
            for (int i = 0; i < adConfig.fullGroups.size(); i++) {
                int j = 0;
                for (String id : adConfig.fullGroups.get(i).adIds) {
                    FullItem fullItem = new FullItem();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(id);
                    fullItem.id = id;
                    fullItem.position = i;
                    fullItem.index = j;
                    boolean addNew = true;
                    // Duplicates are detected by id. For example, old items A loaded and B not
                    // loaded with config ids A, B and C give a list of old A, new B and new C.
                    for (FullItem oldItem : oldList) {
                        // 已有相同id的Ad实例就不再添加
                        if (oldItem.id.equals(fullItem.id)) {
                            addNew = false;
                            break;
                        }
                    }
                    if (addNew) {
                        fullItems.add(fullItem);
                    }
                    j++;
                }
            }
            // 给运行时赋值
            this.fullItems = fullItems;

            // 原生广告位
            ArrayList<NativeAdItem> oldCardList = new ArrayList<>();
            // Same rebuild as for interstitials, keyed on placementId. A loaded card keeps its
            // container and its impression state.
            for (NativeAdItem item : nativeCardItems) {
                if (item.loaded) {
                    AdAppHelper.getInstance(mContext).debugLog("Reuse Native Ad, position=" + item.position + ", index="
                            + item.index + ", id=" + item.placementId);
                    // 保留已有的Ad实例
                    oldCardList.add(item);
                }
            }
            ArrayList<NativeAdItem> nativeCardItems = oldCardList;
            for (int i = 0; i < adConfig.nativeCardGroups.size(); i++) {
                int j = 0;
                for (String unitId : adConfig.nativeCardGroups.get(i).adIds) {
                    NativeAdItem nativeCardItem = new NativeAdItem();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(unitId);
                    nativeCardItem.placementId = unitId;
                    nativeCardItem.position = i;
                    nativeCardItem.index = j;
                    boolean addNew = true;
                    for (NativeAdItem oldItem : oldCardList) {
                        // 已有相同id的Ad实例就不再添加
                        if (oldItem.placementId.equals(nativeCardItem.placementId)) {
                            addNew = false;
                            break;
                        }
                    }
                    if (addNew) {
                        nativeCardItems.add(nativeCardItem);
                    }
                    j++;
                }
            }
            this.nativeCardItems = nativeCardItems;

            // 原生插屏广告位
            ArrayList<NativeFullItem> oldNativeFullList = new ArrayList<>();
            // The loop stops at the first loaded item, so at most one loaded native full item
            // survives. If two are loaded, the second is rebuilt as a fresh, not-loaded item
            // because its id is not in the retained list.
            for (NativeFullItem item : nativeFullItems) {
                if (item.loaded) {
                    // 保留已有的Ad实例
                    oldNativeFullList.add(item);
                    break;
                }
            }
            ArrayList<NativeFullItem> nativeFullItems = oldNativeFullList;
            for (int i = 0; i < adConfig.nativeFullGroups.size(); i++) {
                int j = 0;
                for (String unitId : adConfig.nativeFullGroups.get(i).adIds) {
                    NativeFullItem nativeFullItem = new NativeFullItem();
                    AdAppHelper.getInstance(mContext).setFirstLoadAdStates(unitId);
                    nativeFullItem.placementId = unitId;
                    nativeFullItem.position = i;
                    nativeFullItem.index = j;
                    boolean addNew = true;
                    for (NativeFullItem oldItem : oldNativeFullList) {
                        // 已有相同id的Ad实例就不再添加
                        if (oldItem.placementId.equals(nativeFullItem.placementId)) {
                            addNew = false;
                            break;
                        }
                    }
                    if (addNew) {
                        nativeFullItems.add(nativeFullItem);
                    }
                    j++;
                }
            }
            this.nativeFullItems = nativeFullItems;

            // Counts are refreshed so the loadAll methods walk the new group ranges.
            fullCount = adConfig.fullGroups.size();
            nativeFullCount = adConfig.nativeFullGroups.size();
            rewardedCount = adConfig.rewardedGroups.size();
        } catch (Exception e) {
        }
    }

    /**
     * True as soon as any rewarded item is loaded and not blacklisted. Position is ignored.
     */
    public boolean hasRewardedAd() {
        if (rewardedItems != null) {
            for (int i = 0; i < rewardedItems.size(); i++) {
                if (isRewardedReady(rewardedItems.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches on position only, so any index in that group counts.
     */
    public boolean hasRewardedAdAt(int position) {
        if (rewardedItems == null) {
            return false;
        }

        for (int i = 0; i < rewardedItems.size(); i++) {
            if (rewardedItems.get(i).position == position) {
                if (isRewardedReady(rewardedItems.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The blacklist check comes first, so a blacklisted unit reads as not ready even when its ad
     * is loaded.
     */
    private boolean isRewardedReady(RewardedItem rewardedItem) {
        if (rewardedItem == null) {
            return false;
        }
        if (AdAppHelper.getInstance(mContext).inBlackList(rewardedItem.id)) {
            return false;
        } else if (rewardedItem.loaded) {
            return true;
        }
        return false;
    }

    /**
     * Scans plain banners only. Native banners are checked by hasNativeBanner.
     */
    public boolean hasBannerAd() {
        if (bannerItems == null) {
            return false;
        }

        for (int i = 0; i < bannerItems.size(); i++) {
            if (isBannerReady(bannerItems.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs both position and index to match. With no matching item, the result is false.
     */
    public boolean hasBannerAdAt(int position, int index) {
        if (bannerItems == null) {
            return false;
        }

        for (int i = 0; i < bannerItems.size(); i++) {
            if (bannerItems.get(i).position == position && bannerItems.get(i).index == index) {
                if (isBannerReady(bannerItems.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as the other ready checks: not blacklisted and loaded. A banner has no expiry
     * check.
     */
    private boolean isBannerReady(BannerItem bannerItem) {
        if (bannerItem == null) {
            return false;
        }
        if (AdAppHelper.getInstance(mContext).inBlackList(bannerItem.unitId)) {
            return false;
        } else if (bannerItem.loaded) {
            return true;
        }
        return false;
    }

    /**
     * Checks the plain native list that loadAllNativeAds fills, not the native card list.
     */
    public boolean hasNativeAd() {
        if (nativeItems == null) {
            return false;
        }

        for (int i = 0; i < nativeItems.size(); i++) {
            NativeAdItem nativeAdItem = nativeItems.get(i);
            if (isNativeReady(nativeAdItem)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNativeAdAt(int position, int index) {
        if (nativeItems == null) {
            return false;
        }

        for (int i = 0; i < nativeItems.size(); i++) {
            NativeAdItem nativeAdItem = nativeItems.get(i);
            if (nativeAdItem.position == position && nativeAdItem.index == index) {
                if (isNativeReady(nativeAdItem)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Public so callers can test a specific item. It returns false for null.
     */
    public boolean isNativeReady(NativeAdItem nativeAdItem) {
        if (nativeAdItem == null) {
            return false;
        }

        if (AdAppHelper.getInstance(mContext).inBlackList(nativeAdItem.placementId)) {
            return false;
        } else if (nativeAdItem.loaded) {
            return true;
        }
        return false;
    }

    public boolean hasNativeBanner() {
        if (nativeBannerItems == null) {
            return false;
        }

        for (int i = 0; i < nativeBannerItems.size(); i++) {
            BannerItem bannerItem = nativeBannerItems.get(i);
            if (isNativeBannerReady(bannerItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A height of -2 is compared as 250. The parameter itself is reassigned, so every later
     * iteration also uses 250. Otherwise the item's configured height must equal the requested one
     * exactly, as well as position and index.
     */
    public boolean hasNativeBannerAt(int position, int index, int height) {
        if (nativeBannerItems == null) {
            return false;
        }

        for (int i = 0; i < nativeBannerItems.size(); i++) {
            BannerItem bannerItem = nativeBannerItems.get(i);
            if (height == -2) {
                height = 250;
            }
            if (bannerItem.height == height && bannerItem.position == position && bannerItem.index == index) {
                if (isNativeBannerReady(bannerItem)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as isBannerReady, applied to native banner items.
     */
    private boolean isNativeBannerReady(BannerItem bannerItem) {
        if (bannerItem == null) {
            return false;
        }

        if (AdAppHelper.getInstance(mContext).inBlackList(bannerItem.unitId)) {
            return false;
        } else if (bannerItem.loaded) {
            return true;
        }
        return false;
    }

    /**
     * Set by setNativeCardEnabled and read only by loadNativeCard.
     */
    private boolean nativeCardEnabled;

    /**
     * Unlike hasNativeAd, it also requires canShowNativeCard with impression limits applied. A
     * loaded card that was clicked, is on screen, or was shown too long ago does not count.
     */
    public boolean hasNativeCard() {
        if (nativeCardItems == null) {
            return false;
        }

        for (int i = 0; i < nativeCardItems.size(); i++) {
            NativeAdItem nativeCardItem = nativeCardItems.get(i);
            if (isNativeCardReady(nativeCardItem) && canShowNativeCard(nativeCardItem, false, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ignoreImpression is passed through to canShowNativeCard, so callers can accept a card that
     * has already been shown and is past its interval.
     */
    public boolean hasNativeCardAt(int position, int index, boolean ignoreImpression) {
        if (nativeCardItems == null) {
            return false;
        }

        for (int i = 0; i < nativeCardItems.size(); i++) {
            NativeAdItem nativeCardItem = nativeCardItems.get(i);
            if (nativeCardItem.position == position && nativeCardItem.index == index) {
                if (isNativeCardReady(nativeCardItem) && canShowNativeCard(nativeCardItem, ignoreImpression, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the blacklist and the loaded flag are checked here. Clicks, impressions and on-screen
     * state are left to canShowNativeCard.
     */
    public boolean isNativeCardReady(NativeAdItem nativeCardItem) {

        if (nativeCardItem == null) {
            return false;
        }

        if (AdAppHelper.getInstance(mContext).inBlackList(nativeCardItem.placementId)) {
            return false;
        } else if (nativeCardItem.loaded) {
            return true;
        }
        return false;
    }

    /**
     * A card is usable when it has not been clicked, is loaded, and its container is absent or not
     * showing. Unless impressions are ignored, it must also be unshown or shown recently. With
     * impressionIntervalMillis at 30000, a card impressed 20 s ago passes and one impressed 40 s
     * ago fails. ignoreContainer skips the on-screen test, but callers here always pass false.
     */
    private boolean canShowNativeCard(NativeAdItem nativeCardItem, boolean ignoreImpression, boolean ignoreContainer) {

        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();

        // 先判断广告是否被点击过或是无效的
        if (!nativeCardItem.clicked && nativeCardItem.loaded
                && // 容器已显示在界面上时不再使用
                (ignoreContainer || nativeCardItem.container == null || !nativeCardItem.container.isShowing())) {
            // 忽略展示限制
            if (ignoreImpression) {
                return true;
            } else {
                // 未展示过，或展示后仍在有效时间内
                if (!nativeCardItem.impressed
                        || System.currentTimeMillis() - nativeCardItem.impressionTime
                        < adConfig.adSettings.impressionIntervalMillis) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * True when any interstitial passes isFullReady, which also applies the expiry limit.
     */
    public boolean hasFullAd() {
        if (fullItems == null) {
            return false;
        }

        for (int i = 0; i < fullItems.size(); i++) {
            FullItem fullItem = fullItems.get(i);
            if (isFullReady(fullItem)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFullAdAt(int position) {
        if (fullItems == null) {
            return false;
        }

        for (int i = 0; i < fullItems.size(); i++) {
            FullItem item = fullItems.get(i);
            if (item.position == position) {
                if (isFullReady(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs both position and index to match, for callers that want one specific unit in a group.
     */
    public boolean hasFullAdIndexAt(int position, int index) {
        if (fullItems == null) {
            return false;
        }

        for (int i = 0; i < fullItems.size(); i++) {
            FullItem item = fullItems.get(i);
            if (item.position == position && item.index == index) {
                if (isFullReady(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ready means an instance exists, the id is not blacklisted, it is loaded, and less than
     * MAX_AD_ALIVE_TIME has passed since onAdLoaded set loadedTime. An ad older than that reads as
     * not ready while loaded stays true, and loadFull will then request a new one.
     */
    public boolean isFullReady(FullItem fullItem) {
        if (fullItem == null || fullItem.interstitialAd == null) {
            return false;
        }
        if (AdAppHelper.getInstance(mContext).inBlackList(fullItem.id)) {
            return false;
        } else if (fullItem.loaded && System.currentTimeMillis() - fullItem.loadedTime < AdAppHelper.MAX_AD_ALIVE_TIME) {
            return true;
        }
        return false;
    }

    public boolean hasNativeFullAd() {
        if (nativeFullItems == null) {
            return false;
        }

        for (int i = 0; i < nativeFullItems.size(); i++) {
            NativeFullItem nativeFullItem = nativeFullItems.get(i);
            if (isNativeFullReady(nativeFullItem)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNativeFullAdAt(int position) {
        if (nativeFullItems == null) {
            return false;
        }

        for (int i = 0; i < nativeFullItems.size(); i++) {
            NativeFullItem item = nativeFullItems.get(i);
            if (item.position == position) {
                if (isNativeFullReady(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasNativeFullAdIndexAt(int position, int index) {
        if (nativeFullItems == null) {
            return false;
        }

        for (int i = 0; i < nativeFullItems.size(); i++) {
            NativeFullItem item = nativeFullItems.get(i);
            if (item.position == position && item.index == index) {
                if (isNativeFullReady(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Age is measured from requestTime, the moment the request went out, rather than from when the
     * ad arrived.
     */
    public boolean isNativeFullReady(NativeFullItem nativeFullItem) {
        if (nativeFullItem == null) {
            return false;
        }
        if (AdAppHelper.getInstance(mContext).inBlackList(nativeFullItem.placementId)) {
            return false;
        } else if (nativeFullItem.loaded
                && System.currentTimeMillis() - nativeFullItem.requestTime < AdAppHelper.MAX_AD_ALIVE_TIME) {
            return true;
        }
        return false;
    }

    /**
     * Returns the AdView itself, without a container, and does not mark it used. Repeated calls
     * return the same view until the item stops being ready.
     */
    public View getBanner() {
        for (int i = 0; bannerItems != null && i < bannerItems.size(); i++) {
            BannerItem bannerItem = bannerItems.get(i);
            if (isBannerReady(bannerItem)) {
                return bannerItem.adView;
            }
        }

        return null;
    }

    public View getBannerViewAt(int position, int index) {
        for (int i = 0; bannerItems != null && i < bannerItems.size(); i++) {
            BannerItem bannerItem = bannerItems.get(i);
            if (bannerItem.position == position && bannerItem.index == index) {
                if (isBannerReady(bannerItem)) {
                    return bannerItem.adView;
                }
            }
        }
        return null;
    }

    /**
     * Returns the container built by bindNativeAd when the ad loaded. It is null if binding threw,
     * but such an item is also not loaded, so it is skipped.
     */
    public View getNativeView() {
        if (nativeItems == null) {
            return null;
        }

        for (int i = 0; i < nativeItems.size(); i++) {
            NativeAdItem item = nativeItems.get(i);
            if (isNativeReady(item)) {
                return item.container;
            }
        }

        return null;
    }

    public View getNativeViewAt(int position, int index) {
        if (nativeItems == null) {
            return null;
        }

        for (int i = 0; i < nativeItems.size(); i++) {
            NativeAdItem item = nativeItems.get(i);
            if (item.position == position && item.index == index) {
                if (isNativeReady(item)) {
                    return item.container;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first ready item with matching position and index wrapped by buildNativeBanner.
     * Height is not checked here, unlike hasNativeBannerAt.
     */
    public NativeAdContainer getNativeBannerView(int position, int index) {
        for (int i = 0; nativeBannerItems != null && i < nativeBannerItems.size(); i++) {
            BannerItem bannerItem = nativeBannerItems.get(i);
            if (bannerItem.position == position && bannerItem.index == index) {
                if (isNativeBannerReady(bannerItem)) {
                    return buildNativeBanner(bannerItem);
                }
            }
        }
        return null;
    }

    /**
     * Reuses the item's container and moves the AdView into it. It logs an analytics event each
     * time a native banner is handed out.
     */
    private NativeAdContainer buildNativeBanner(BannerItem bannerItem) {
        if (bannerItem.loaded) {
            if (bannerItem.container == null) {
                bannerItem.container = new NativeAdContainer(mContext);
            }
            // Clearing first keeps repeated calls from stacking copies of the AdView in the
            // container.
            bannerItem.container.removeAllViews();
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            bannerItem.container.addView(bannerItem.adView, params);
            AdAppHelper.getInstance(mContext)
                    .logEvent("ADSDK_广告位", "getNative", "获取AdMob Banner Native"
                            + ", position = [" + bannerItem.position
                            + "], index = [" + bannerItem.index
                            + "], height = [" + bannerItem.height + "]");
            return bannerItem.container;
        }
        return null;
    }

    /**
     * Returns the card container for position and index. The view is rebuilt only when the
     * requested height or style differs from what the current container was built for. Returns
     * null if the card cannot be shown, is not ready, or binding fails.
     */
    public NativeAdContainer getNativeCardView(
            int position, int index, int height, NativeStyle style, boolean ignoreImpression) {
        if (nativeCardItems == null) {
            return null;
        }

        for (int i = 0; i < nativeCardItems.size(); i++) {
            NativeAdItem nativeCardItem = nativeCardItems.get(i);
            if (nativeCardItem.position == position && nativeCardItem.index == index) {
                // canShowNativeCard runs before the ready check, so a clicked or on-screen card is
                // rejected without rebuilding.
                if (canShowNativeCard(nativeCardItem, ignoreImpression, false)) {
                    if (isNativeCardReady(nativeCardItem)) {
                        // After a fresh load, loadNativeCard resets height to 0. The first request
                        // for any nonzero height therefore binds the new ad into a new view.
                        if (nativeCardItem.height != height || nativeCardItem.style != style) {
                            if (!buildNativeCardView(nativeCardItem, height, style)) {
                                return null;
                            }
                            // Height and style are recorded only after a successful build. A
                            // failed build leaves the old values, and buildNativeCardView has set
                            // loaded to false.
                            nativeCardItem.height = height;
                            nativeCardItem.style = style;
                        }
                        AdAppHelper.getInstance(mContext)
                                .logEvent("ADSDK_广告位", "getNative", "获取AdMob原生广告"
                                        + ", position = [" + position + "]"
                                        + ", index = [" + index + "]"
                                        + ", height = [" + height + "]"
                                        + ", style = [" + style + "]");
                        return nativeCardItem.container;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows the first ready rewarded item of any position. If none is ready, nothing happens and
     * no listener call is made.
     */
    public void showRewardedAd(String placement) {
        if (rewardedItems == null) {
            return;
        }
        for (int i = 0; rewardedItems != null && i < rewardedItems.size(); i++) {
            RewardedItem item = rewardedItems.get(i);
            if (isRewardedReady(item)) {
                showRewarded(item, placement);
                break;
            }
        }
    }

    public void showRewardedAdAt(int position, String placement) {
        if (rewardedItems == null) {
            return;
        }

        for (int i = 0; rewardedItems != null && i < rewardedItems.size(); i++) {
            RewardedItem item = rewardedItems.get(i);
            if (item.position == position) {
                if (isRewardedReady(item)) {
                    showRewarded(item, placement);
                    break;
                }
            }
        }
    }

    /**
     * The placement is stored before show so onRewardedVideoAdOpened can report it. loaded is
     * cleared first so the has methods return false at once. An exception from show is swallowed.
     */
    private void showRewarded(RewardedItem item, String placement) {
        try {
            rewardShowPlacement = placement;
            item.loaded = false;
            item.rewardedAd.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the first ready interstitial in list order, which after loadAllFull means retained
     * instances come first.
     */
    public void showFullAd(String placement) {
        if (fullItems == null) {
            return;
        }

        for (int i = 0; fullItems != null && i < fullItems.size(); i++) {
            FullItem item = fullItems.get(i);
            if (isFullReady(item)) {
                showFull(item, placement);
                break;
            }
        }
    }

    public void showFullAdAt(int position, String placement) {
        if (fullItems == null) {
            return;
        }

        for (int i = 0; fullItems != null && i < fullItems.size(); i++) {
            FullItem item = fullItems.get(i);
            if (item.position == position) {
                if (isFullReady(item)) {
                    showFull(item, placement);
                    break;
                }
            }
        }
    }

    /**
     * Requires position, then index, then readiness, and shows at most one ad.
     */
    public void showFullAdIndexAt(int position, int index, String placement) {
        if (fullItems == null) {
            return;
        }

        for (int i = 0; fullItems != null && i < fullItems.size(); i++) {
            FullItem item = fullItems.get(i);
            if (item.position == position) {
                if (item.index == index) {
                    if (isFullReady(item)) {
                        showFull(item, placement);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Set to "AD_REQUEST" when a request starts, cleared when an ad loads, and set to the error
     * name on failure.
     */
    private String fullAdStatus = "";

    /**
     * Optionally opens the loading screen, then shows the interstitial. The placement is stored in
     * fullShowPlacement for onAdOpened and the click event, and loaded is cleared before show so
     * the item is not offered again.
     */
    private void showFull(FullItem fullItem, String placement) {
        AdConfig config = AdAppHelper.getInstance(mContext).getConfig();

        // The loading screen is wanted only when showType is 1 and this placement is in
        // loadingPlacements.
        boolean showLoading = config.loadingSettings.showType == 1
                && config.loadingSettings.loadingPlacements.contains(placement);
        // valid already includes showLoading, so the combined test below means: wanted, and
        // LoadingActivity not already showing.
        boolean valid = showLoading && !LoadingActivity.isShowing(mContext);

        try {
            if (showLoading && valid) {
                openLoadingActivity();
            }

            fullShowPlacement = placement;
            fullItem.loaded = false;
            fullItem.interstitialAd.show();
        } catch (Exception e) {
            // If showing throws, the listener still receives a close for this position, so a
            // caller waiting on onAdClosed is not left hanging.
            if (adStateListener != null) {
                adStateListener.onAdClosed(new AdType(4), fullItem.position);
            }
        }
    }

    /**
     * NEW_TASK lets mContext start the activity when it is not an Activity.
     */
    private void openLoadingActivity() {
        Intent intent = new Intent(mContext, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Shows the first ready native full item in list order.
     */
    public void showNativeFullAd(String placement) {
        if (nativeFullItems == null) {
            return;
        }

        for (int i = 0; i < nativeFullItems.size(); i++) {
            NativeFullItem item = nativeFullItems.get(i);
            if (isNativeFullReady(item)) {
                showNativeFull(item, placement);
                break;
            }
        }
    }

    public void showNativeFullAdAt(int position, String placement) {
        if (nativeFullItems == null) {
            return;
        }

        for (int i = 0; i < nativeFullItems.size(); i++) {
            NativeFullItem item = nativeFullItems.get(i);
            if (item.position == position) {
                if (isNativeFullReady(item)) {
                    showNativeFull(item, placement);
                    break;
                }
            }
        }
    }

    public void showNativeFullAdIndexAt(int position, int index, String placement) {
        if (nativeFullItems == null) {
            return;
        }

        for (int i = 0; i < nativeFullItems.size(); i++) {
            NativeFullItem item = nativeFullItems.get(i);
            if (item.position == position) {
                if (item.index == index) {
                    if (isNativeFullReady(item)) {
                        showNativeFull(item, placement);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Hands the ad to AdmobAdActivity through its static fields, which are set before the activity
     * is started. loaded is cleared and the placement saved for the impression callback. Any
     * exception is swallowed.
     */
    public void showNativeFull(NativeFullItem nativeFullItem, String placement) {
        try {
            AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();
            boolean showLoading = adConfig.loadingSettings.showType == 1
                    && adConfig.loadingSettings.loadingPlacements.contains(placement);
            boolean valid = showLoading && !LoadingActivity.isShowing(mContext);

            if (showLoading && valid) {
                openLoadingActivity();
            }

            nativeFullItem.loaded = false;
            nativeFullItem.lastShowPlacement = placement;
            // These statics hold one ad at a time, so a second call before the activity reads them
            // overwrites the first.
            AdmobAdActivity.nativeAd = nativeFullItem.nativeAd;
            AdmobAdActivity.placementId = nativeFullItem.placementId;
            AdmobAdActivity.position = nativeFullItem.position;
            AdmobAdActivity.index = nativeFullItem.index;
            Intent intent = new Intent(mContext, AdmobAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the first card that passes hasNativeCardAt full-screen through AdmobAdActivity, using
     * the same static hand-off as showNativeFull. loaded is cleared so the card is not offered
     * again.
     */
    public void showNativeCard() {
        for (int i = 0; i < nativeCardItems.size(); i++) {
            NativeAdItem nativeAdItem = nativeCardItems.get(i);
            if (hasNativeCardAt(nativeAdItem.position, nativeAdItem.index, false)) {
                nativeAdItem.loaded = false;
                AdmobAdActivity.nativeAd = nativeAdItem.nativeAd;
                AdmobAdActivity.placementId = nativeAdItem.placementId;
                AdmobAdActivity.position = nativeAdItem.position;
                AdmobAdActivity.index = nativeAdItem.index;
                Intent intent = new Intent(mContext, AdmobAdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Number of rewarded groups. loadAllRewarded uses it as its range of positions.
     */
    private int rewardedCount;

    /**
     * Requests every rewarded item whose position matches, each stamped with the current time for
     * the delay check.
     */
    public void loadRewardedAt(int position) {
        if (rewardedItems == null) {
            return;
        }

        for (int i = 0; i < rewardedItems.size(); i++) {
            RewardedItem item = rewardedItems.get(i);
            if (item.position == position) {
                loadRewarded(item, System.currentTimeMillis());
            }
        }
    }

    /**
     * Guards run in order: already loaded, already requesting, type disabled, load delay, then
     * empty id. Unlike the native and full loaders there is no 60-second escape, so requesting
     * blocks every new call until a callback clears it.
     */
    public void loadRewarded(final RewardedItem rewardedItem, final long time) {

        if (rewardedItem.loaded) {
            return;
        }

        if (rewardedItem.requesting) {
            return;
        }

        if (!rewardedEnabled) {
            return;
        }

        // When getAdLoadDelayTime returns a positive gap, the same call is re-posted after that
        // many milliseconds with the same time. All guards run again at that point.
        long gap = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(rewardedItem.position, time);
        // 是否需要延迟
        if (gap > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewarded(rewardedItem, time);
                }
            }, gap);
            return;
        }

        if (TextUtils.isEmpty(rewardedItem.id)) {
            return;
        }

        // Set before the listener is attached and the request is sent, so any call made while
        // waiting returns at the requesting guard.
        rewardedItem.requesting = true;

        // The instance is fetched once per item and reused for every later request.
        if (rewardedItem.rewardedAd == null) {
            rewardedItem.rewardedAd = MobileAds.getRewardedVideoAdInstance(mContext);
        }

        RewardedVideoAd rewardedVideoAd = rewardedItem.rewardedAd;

        // A new listener is attached on every request, bound to this item, so callbacks always
        // update the item that asked last.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                rewardedItem.loaded = true;
                rewardedItem.errorCount = 0;
                rewardedItem.requesting = false;
                if (adStateListener != null) {
                    adStateListener.onAdLoaded(new AdType(16), rewardedItem.position);
                }
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "ADMOB_VIDEO", rewardedItem.id);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                if (adStateListener != null) {
                    adStateListener.onAdOpen(new AdType(16), rewardedItem.position,
                            rewardShowPlacement);
                }
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "ADMOB_VIDEO", rewardedItem.id);
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", rewardedItem.id, "显示_VIDEO");
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            // Clearing both flags lets the posted loadRewarded pass its guards and fetch the next
            // video. The reload goes through mHandler instead of running inside the SDK callback.
            @Override
            public void onRewardedVideoAdClosed() {
                rewardedItem.loaded = false;
                rewardedItem.requesting = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadRewarded(rewardedItem, 0);
                    }
                });
                if (adStateListener != null) {
                    adStateListener.onAdClosed(new AdType(16), rewardedItem.position);
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (rewardedListener != null) {
                    rewardedListener.onReward();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "ADMOB_VIDEO", rewardedItem.id);
                if (adStateListener != null) {
                    adStateListener.onAdClick(new AdType(16), rewardedItem.position);
                }
            }

            // Clears both flags so retryRewarded's later message can start a new request.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                rewardedItem.loaded = false;
                rewardedItem.requesting = false;
                if (adStateListener != null) {
                    adStateListener.onAdLoadFailed(new AdType(16), rewardedItem.position,
                            toErrorCode(errorCode));
                }
                retryRewarded(rewardedItem);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }


        });

        AdRequest.Builder builder = new AdRequest.Builder();
        // Each configured test device id is added to the request.
        for (String device : AdAppHelper.getTestDeviceIdList(AdConstants.TEST_DEVICES)) {
            builder.addTestDevice(device);
        }

        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "ADMOB_VIDEO", rewardedItem.id);

        rewardedVideoAd.loadAd(rewardedItem.id, builder.build());
    }

    /**
     * Requests every plain banner item, each with the current time for the delay check.
     */
    public void loadNewBanner() {
        for (int i = 0; bannerItems != null && i < bannerItems.size(); i++) {
            BannerItem bannerItem = bannerItems.get(i);
            loadBanner(bannerItem, System.currentTimeMillis());
        }
    }

    /**
     * Guards run in order: empty unit id, already loaded, requesting, banners disabled, load
     * delay. Once loaded, the item is never reloaded here, because nothing in the banner code
     * clears loaded after success.
     */
    public void loadBanner(final BannerItem bannerItem, final long time) {
        if (TextUtils.isEmpty(bannerItem.unitId)) {
            return;
        }

        if (bannerItem.loaded) {
            return;
        }

        if (bannerItem.requesting) {
            return;
        }

        if (!bannerEnabled) {
            return;
        }

        long gap = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(bannerItem.position, time);
        // 是否需要延迟
        if (gap > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBanner(bannerItem, time);
                }
            }, gap);
            return;
        }

        bannerItem.requesting = true;
        bannerItem.requestTime = System.currentTimeMillis();

        // The AdView and its listener are created only on the first request. Later requests,
        // including retries, reuse both and only call loadAd again.
        if (bannerItem.adView == null) {
            bannerItem.adView = new AdView(mContext);
            bannerItem.adView.setAdUnitId(bannerItem.unitId);
            AdSize adSize = AdSize.BANNER;
            bannerItem.adView.setAdSize(adSize);
            bannerItem.adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(bannerItem.unitId, true);
                    bannerItem.loaded = true;
                    bannerItem.requesting = false;
                    bannerItem.errorCount = 0;
                    if (adStateListener != null) {
                        // Banner callbacks always report position 0, whatever the item's group.
                        adStateListener.onAdLoaded(new AdType(1), 0);
                    }
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "ADMOB_BANNER", bannerItem.unitId);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(bannerItem.unitId, false);
                    bannerItem.requesting = false;
                    AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
                    bannerItem.loaded = false;
                    if (adStateListener != null) {
                        adStateListener.onAdLoadFailed(new AdType(1), 0, toErrorCode(errorCode));
                    }
                    // retryBanner schedules message 10000, which the Handler turns back into
                    // loadBanner.
                    retryBanner(bannerItem);
                }

                @Override
                public void onAdOpened() {
                    if (adStateListener != null) {
                        adStateListener.onAdOpen(new AdType(1), 0);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "ADMOB_BANNER", bannerItem.unitId);
                    if (adStateListener != null) {
                        adStateListener.onAdClick(new AdType(1), 0);
                    }
                }
            });
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        for (String device : AdAppHelper.getTestDeviceIdList(AdConstants.TEST_DEVICES)) {
            builder.addTestDevice(device);
        }

        AdView adView = bannerItem.adView;
        adView.loadAd(builder.build());

        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "ADMOB_BANNER", bannerItem.unitId);
    }

    /**
     * Requests every native banner item, each with the current time.
     */
    public void loadAllNativeBanners() {
        for (int i = 0; nativeBannerItems != null && i < nativeBannerItems.size(); i++) {
            BannerItem bannerItem = nativeBannerItems.get(i);
            loadNativeBanner(bannerItem, System.currentTimeMillis());
        }
    }

    /**
     * Requests every native banner item in one group.
     */
    public void loadNativeBannerAt(int position) {
        for (int i = 0; nativeBannerItems != null && i < nativeBannerItems.size(); i++) {
            BannerItem bannerItem = nativeBannerItems.get(i);
            if (bannerItem.position == position) {
                loadNativeBanner(bannerItem, System.currentTimeMillis());
            }
        }
    }

    /**
     * Same guard order as loadBanner, gated by nativeBannerEnabled. Failures retry through message
     * 10006.
     */
    public void loadNativeBanner(final BannerItem bannerItem, final long time) {
        if (TextUtils.isEmpty(bannerItem.unitId)) {
            return;
        }

        if (bannerItem.loaded) {
            return;
        }

        if (bannerItem.requesting) {
            return;
        }

        if (!nativeBannerEnabled) {
            return;
        }

        long gap = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(bannerItem.position, time);
        // 是否需要延迟
        if (gap > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNativeBanner(bannerItem, time);
                }
            }, gap);
            return;
        }

        bannerItem.requesting = true;
        bannerItem.requestTime = System.currentTimeMillis();

        if (bannerItem.adView == null) {
            bannerItem.adView = new AdView(mContext);
            bannerItem.adView.setAdUnitId(bannerItem.unitId);
            // The size comes from bannerSizes for the item's group, or 0 by 0 when the group had
            // no size entry.
            bannerItem.adView.setAdSize(new AdSize(bannerItem.width, bannerItem.height));
            bannerItem.adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(bannerItem.unitId, true);
                    bannerItem.loaded = true;
                    bannerItem.requesting = false;
                    bannerItem.errorCount = 0;
                    if (adStateListener != null) {
                        adStateListener.onAdLoaded(new AdType(2), 0);
                    }
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "ADMOB_BANNER_NATIVE", bannerItem.unitId);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(bannerItem.unitId, false);
                    bannerItem.requesting = false;
                    AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
                    bannerItem.loaded = false;
                    if (adStateListener != null) {
                        adStateListener.onAdLoadFailed(new AdType(2), 0, toErrorCode(errorCode));
                    }
                    retryNativeBanner(bannerItem);
                }

                @Override
                public void onAdOpened() {
                    if (adStateListener != null) {
                        adStateListener.onAdOpen(new AdType(2), 0);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "ADMOB_BANNER_NATIVE", bannerItem.unitId);
                    if (adStateListener != null) {
                        adStateListener.onAdClick(new AdType(2), 0);
                    }
                }
            });
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        for (String device : AdAppHelper.getTestDeviceIdList(AdConstants.TEST_DEVICES)) {
            builder.addTestDevice(device);
        }

        AdView adView = bannerItem.adView;
        adView.loadAd(builder.build());

        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "ADMOB_BANNER_NATIVE", bannerItem.unitId);
    }

    /**
     * Requests every plain native item, each with the current time.
     */
    public void loadAllNativeAds() {
        for (int i = 0; nativeItems != null && i < nativeItems.size(); i++) {
            NativeAdItem item = nativeItems.get(i);
            loadNativeAd(item, System.currentTimeMillis());
        }
    }

    /**
     * Loads a plain native ad and binds it at once into a fixed 50-high layout. getNativeView
     * later returns the resulting container.
     */
    public void loadNativeAd(final NativeAdItem item, final long time) {
        if (item == null) {
            return;
        }

        if (TextUtils.isEmpty(item.placementId)) {
            return;
        }

        if (item.loaded) {
            return;
        }

        // A request still pending after 60000 ms is treated as lost. For example, one sent 70 s
        // ago no longer blocks a new one, while one sent 30 s ago does.
        if (item.requesting) {
            long threshold = 60 * 1000;
            if (System.currentTimeMillis() - item.requestTime < threshold) {
                return;
            }
        }

        if (!nativeAdEnabled) {
            return;
        }

        long gap = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(item.position, time);
        // 是否需要延迟
        if (gap > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNativeAd(item, time);
                }
            }, gap);
            return;
        }

        // The old ad's state is cleared before the new request. Until the load returns, the item
        // is not ready and hasNativeAd skips it.
        item.requesting = true;
        item.impressed = false;
        item.loaded = false;
        item.requestTime = System.currentTimeMillis();
        item.clicked = false;

        AdLoader.Builder builder = new AdLoader.Builder(mContext, item.placementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(item.placementId, true);
                // This loader always uses the 50 layout. Other sizes and styles exist only on the
                // card path.
                int layoutId = R.layout.adsplugin_native_50_ad_layout_admob;
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) LayoutInflater.from(mContext).inflate(layoutId, null);
                item.loaded = true;
                item.requesting = false;
                item.nativeAd = ad;
                item.errorCount = 0;
                item.adView = adView;
                try {
                    // If binding throws, the stack trace goes to the debug log and loaded goes
                    // back to false. No success or failure is reported to the listener in that
                    // case.
                    bindNativeAd(item, adView, item.position, 50, NativeStyle.StyleNull);
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "ADMOB_NATIVE", item.placementId);
                    item.loaded = true;
                    item.requesting = false;
                    if (adStateListener != null) {
                        adStateListener.onAdLoaded(new AdType(19), item.position);
                    }
                } catch (Exception e) {
                    StackTraceElement[] stacks = e.getStackTrace();
                    if (stacks != null) {
                        for (StackTraceElement element : stacks) {
                            AdAppHelper.getInstance(mContext).debugLog(element.toString());
                        }
                    }
                    item.loaded = false;
                }

            }
        });

        // 视频默认静音
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        // Asks for landscape images, the configured AdChoices corner, and video that starts muted.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                .setAdChoicesPlacement(AdAppHelper.mAdMobAdChoicesPosition)
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errCode) {
                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(item.placementId, false);
                item.loaded = false;
                item.requesting = false;
                if (adStateListener != null) {
                    adStateListener.onAdLoadFailed(new AdType(19), item.position, toErrorCode(errCode));
                }
                // retryNativeAd schedules message 10005. That message is dispatched without a list
                // membership check.
                retryNativeAd(item);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                item.clicked = true;
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "ADMOB_NATIVE", item.placementId);
                if (adStateListener != null) {
                    adStateListener.onAdClick(new AdType(19), item.position);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (adStateListener != null) {
                    adStateListener.onAdOpen(new AdType(19), item.position);
                }
                // impressed is recorded but, unlike cards, no impressionTime is stored. The plain
                // native ready check does not look at impressions.
                item.impressed = true;
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "ADMOB_NATIVE", item.placementId);
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", item.placementId, "显示_NATIVE");
            }
        }).build();

        AdRequest.Builder request = new AdRequest.Builder();
        for (String device : AdAppHelper.getTestDeviceIdList(AdConstants.TEST_DEVICES)) {
            request.addTestDevice(device);
        }
        adLoader.loadAd(request.build());

        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "ADMOB_BANNER", item.placementId);
    }

    /**
     * Walks positions 0 to nativeFullCount minus one, and loads every item in each.
     */
    public void loadAllNativeFull() {
        if (nativeFullItems == null) {
            return;
        }
        for (int i = 0; i < nativeFullCount; i++) {
            loadNativeFullAt(i);
        }
    }

    public void loadNativeFullAt(int position) {
        if (nativeFullItems == null) {
            return;
        }
        for (int i = 0; i < nativeFullItems.size(); i++) {
            NativeFullItem item = nativeFullItems.get(i);
            if (item.position == position) {
                loadNativeFull(item, System.currentTimeMillis());
            }
        }
    }

    /**
     * Same guard order as loadNativeAd, gated by nativeFullEnabled. Success stores the ad for
     * showNativeFull, and an impression starts the next request.
     */
    private void loadNativeFull(final NativeFullItem item, final long time) {
        if (item == null) {
            return;
        }

        if (TextUtils.isEmpty(item.placementId)) {
            return;
        }

        if (item.loaded) {
            return;
        }

        if (item.requesting) {
            long threshold = 60 * 1000;
            if (System.currentTimeMillis() - item.requestTime < threshold) {
                return;
            }
        }

        if (!nativeFullEnabled) {
            return;
        }

        long gap = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(item.position, time);
        // 是否需要延迟
        if (gap > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNativeFull(item, time);
                }
            }, gap);
            return;
        }

        item.requesting = true;
        item.impressed = false;
        item.loaded = false;
        item.requestTime = System.currentTimeMillis();
        item.clicked = false;

        AdLoader.Builder builder = new AdLoader.Builder(mContext, item.placementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                // If loadAllFull dropped this item while its request was pending, the loaded ad
                // puts it back in the list.
                if (nativeFullItems.indexOf(item) == -1) {
                    nativeFullItems.add(item);
                }

                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(item.placementId, true);
                item.loaded = true;
                item.requesting = false;
                item.errorCount = 0;

                item.nativeAd = ad;
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "ADMOB_FULL", item.placementId);
                item.loaded = true;
                item.requesting = false;
                if (adStateListener != null) {
                    adStateListener.onAdLoaded(new AdType(18), item.position);
                }
            }
        });

        // 视频默认静音
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(AdAppHelper.mAdMobAdChoicesPosition)
                .build();

        builder.withNativeAdOptions(adOptions);

        // On each click, a random number from 0 to 99 is drawn. With randomAdChance at 20, values
        // 0 to 19 pass, about one click in five, and LoadingActivity starts only if randomAdType
        // is 1.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        Random ramdom = new Random();
                        AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
                        if (config.adSettings.randomAdChance > 0
                                && ramdom.nextInt(100) < config.adSettings.randomAdChance) {
                            if (config.adSettings.randomAdType == 1) {
                                LoadingActivity.start(mContext);
                            }
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        item.clicked = true;
                        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "ADMOB_FULL", item.placementId);
                        if (adStateListener != null) {
                            adStateListener.onAdClick(new AdType(18), item.position);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errCode) {
                        AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(item.placementId, false);
                        item.loaded = false;
                        item.requesting = false;
                        if (adStateListener != null) {
                            adStateListener.onAdLoadFailed(new AdType(18), item.position, toErrorCode(errCode));
                        }
                        retryNativeFull(item);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (adStateListener != null) {
                            // Reports the placement saved by showNativeFull, so the open event
                            // carries where the ad was shown.
                            adStateListener.onAdOpen(new AdType(18), item.position, item.lastShowPlacement);
                        }
                        item.impressed = true;
                        // Clearing loaded before the call lets loadNativeFull pass its loaded
                        // guard and fetch a replacement as soon as the shown ad is on screen.
                        item.loaded = false;
                        loadNativeFull(item, 0);
                        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "ADMOB_FULL", item.placementId);
                        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", item.placementId, "显示_FULL");
                    }

                }
        ).build();

        AdRequest.Builder request = new AdRequest.Builder();
        for (String device : AdAppHelper.getTestDeviceIdList(AdConstants.TEST_DEVICES)) {
            request.addTestDevice(device);
        }
        adLoader.loadAd(request.build());

        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "ADMOB_FULL", item.placementId);
    }

    /**
     * Requests every native card item, each with the current time.
     */
    public void loadAllNativeCards() {
        for (int i = 0; nativeCardItems != null && i < nativeCardItems.size(); i++) {
            NativeAdItem item = nativeCardItems.get(i);
            loadNativeCard(item, System.currentTimeMillis());
        }
    }

    public void loadNativeCardAt(int position) {
        for (int i = 0; nativeCardItems != null && i < nativeCardItems.size(); i++) {
            NativeAdItem item = nativeCardItems.get(i);
            if (item.position == position) {
                loadNativeCard(item, System.currentTimeMillis());
            }
        }
    }

    /**
     * Loads a native card unless the current one can still be shown. There is no loaded guard:
     * canShowNativeCard being true is what stops a reload, so a clicked, on-screen or stale card
     * is replaced.
     */
    public void loadNativeCard(final NativeAdItem item, final long time) {

        if (item == null) {
            return;
        }

        if (TextUtils.isEmpty(item.placementId)) {
            return;
        }

        if (canShowNativeCard(item, false, false)) {
            return;
        }

        if (item.requesting) {
            long threshold = 60 * 1000;
            if (System.currentTimeMillis() - item.requestTime < threshold) {
                return;
            }
        }

        // The enabled check comes after the canShow and requesting checks, so a disabled type
        // still returns early on those first.
        if (!nativeCardEnabled) {
            return;
        }

        long gap = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(item.position, time);
        // 是否需要延迟
        if (gap > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNativeCard(item, time);
                }
            }, gap);
            return;
        }

        item.requesting = true;
        item.requestTime = System.currentTimeMillis();

        AdLoader.Builder builder = new AdLoader.Builder(mContext, item.placementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                // Puts the item back if loadAllFull dropped it while the request was pending.
                if (nativeCardItems.indexOf(item) == -1) {
                    nativeCardItems.add(item);
                }

                // On the app's first start, when the native slot list has at least two entries,
                // each of the first two slots is matched by type 5, position and index. The first
                // success for a slot is logged once and remembered in default SharedPreferences.
                if (AdAppHelper.getInstance(mContext).isFirstStarted()) {
                    ArrayList<AdSlot> slotList =
                            AdAppHelper.getInstance(mContext).getConfig().nativeSlotGroup.list;
                    if (slotList != null && slotList.size() > 1) {
                        // 获取第一个广告
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        boolean isLoaded = sp.getBoolean("NewUser_Get_Ad1_NATIVE", false);
                        AdSlot slot1 = slotList.get(0);
                        if (slot1.type == 5 && slot1.position == item.position && slot1.index == item.index) {
                            if (!isLoaded) {
                                AdAppHelper.getInstance(mContext).logEvent("NewUser_Get_Ad1_NATIVE", "ADMOB_NATIVE",
                                        item.placementId);
                                // commit writes synchronously, so the flag is stored before the
                                // next callback reads it.
                                sp.edit().putBoolean("NewUser_Get_Ad1_NATIVE", true).commit();
                            }
                        }
                        // 获取第二个广告
                        isLoaded = sp.getBoolean("NewUser_Get_Ad2_NATIVE", false);
                        AdSlot slot2 = slotList.get(1);
                        if (slot2.type == 5 && slot2.position == item.position && slot2.index == item.index) {
                            if (!isLoaded) {
                                AdAppHelper.getInstance(mContext).logEvent("NewUser_Get_Ad2_NATIVE", "ADMOB_NATIVE",
                                        item.placementId);
                                sp.edit().putBoolean("NewUser_Get_Ad2_NATIVE", true).commit();
                            }
                        }
                    }
                }

                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(item.placementId, true);
                item.loaded = true;
                item.requesting = false;
                item.nativeAd = ad;
                item.clicked = false;
                item.impressed = false;
                item.errorCount = 0;
                // Resetting height to 0 makes the next getNativeCardView with a nonzero height
                // rebind the new ad, instead of returning the container still built for the old
                // one.
                item.height = 0;
                try {
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "ADMOB_NATIVE", item.placementId);
                    item.loaded = true;
                    item.requesting = false;

                    if (adStateListener != null) {
                        adStateListener.onAdLoaded(new AdType(15), item.position);
                    }

                } catch (Exception e) {
                }

            }
        });

        // 视频默认静音
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                .setAdChoicesPlacement(AdAppHelper.mAdMobAdChoicesPosition)
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errCode) {

                // Failure marks the same first-start flags without logging. Only a slot whose
                // first outcome is a success ever sends its event.
                if (AdAppHelper.getInstance(mContext).isFirstStarted()) {
                    ArrayList<AdSlot> slotList =
                            AdAppHelper.getInstance(mContext).getConfig().nativeSlotGroup.list;
                    if (slotList != null && slotList.size() > 1) {
                        // 获取第一个广告
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        boolean isLoaded = sp.getBoolean("NewUser_Get_Ad1_NATIVE", false);
                        AdSlot slot1 = slotList.get(0);
                        if (slot1.type == 5 && slot1.position == item.position && slot1.index == item.index) {
                            if (!isLoaded) {
                                sp.edit().putBoolean("NewUser_Get_Ad1_NATIVE", true).commit();
                            }
                        }
                        // 获取第二个广告
                        isLoaded = sp.getBoolean("NewUser_Get_Ad2_NATIVE", false);
                        AdSlot slot2 = slotList.get(1);
                        if (slot2.type == 5 && slot2.position == item.position && slot2.index == item.index) {
                            if (!isLoaded) {
                                sp.edit().putBoolean("NewUser_Get_Ad2_NATIVE", true).commit();
                            }
                        }
                    }
                }

                AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(item.placementId, false);
                // loaded is left as it was on failure. If an older ad is still loaded, it remains
                // available to the card checks.
                item.requesting = false;
                if (adStateListener != null) {
                    adStateListener.onAdLoadFailed(new AdType(15), item.position, toErrorCode(errCode));
                }
                retryNativeCard(item);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                item.clicked = true;
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "ADMOB_NATIVE", item.placementId);
                if (adStateListener != null) {
                    adStateListener.onAdClick(new AdType(15), item.position);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (adStateListener != null) {
                    adStateListener.onAdOpen(new AdType(15), item.position);
                }
                item.impressed = true;
                item.impressionTime = System.currentTimeMillis();
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "ADMOB_NATIVE", item.placementId);
                AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", item.placementId, "显示_NATIVE");
                // Called right after the impression. Whether a new request starts depends on
                // canShowNativeCard at this moment, including whether the container reports that
                // it is showing.
                loadNativeCard(item, 0L);
            }
        }).build();

        AdRequest.Builder request = new AdRequest.Builder();
        for (String device : AdAppHelper.getTestDeviceIdList(AdConstants.TEST_DEVICES)) {
            request.addTestDevice(device);
        }
        adLoader.loadAd(request.build());

        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "ADMOB_NATIVE", item.placementId);
    }

    /**
     * Chooses a layout, inflates it and binds the item's ad into a fresh view. It returns false
     * when there is no ad or binding throws, and in the latter case it also marks the item not
     * loaded.
     */
    private boolean buildNativeCardView(NativeAdItem item, int height, NativeStyle style) {
        if (item.nativeAd != null) {
            int layoutId = R.layout.adsplugin_native_match_parent_ad_layout_admob;
            // A non-null style picks the layout and height is ignored for the choice. A style not
            // listed keeps the match_parent default.
            if (style != NativeStyle.StyleNull) {
                switch (style) {
                    case Style1:
                        layoutId = R.layout.adsplugin_native_for_game_1_admob_layout;
                        break;
                    case Style2:
                        layoutId = R.layout.adsplugin_native_for_game_2_admob_layout;
                        break;
                    case Style3:
                        layoutId = R.layout.adsplugin_native_for_game_3_admob_layout;
                        break;
                    case StyleForTranslate:
                        layoutId = R.layout.adsplugin_native_80_ad_layout_admob_for_translate;
                        break;
                }
            } else {
                // Without a style, the height picks the layout. For example, 80 gives the 80
                // layout, while an unlisted value such as 100 keeps match_parent.
                switch (height) {
                    case 50:
                        layoutId = R.layout.adsplugin_native_50_ad_layout_admob;
                        break;
                    case 80:
                        layoutId = R.layout.adsplugin_native_80_ad_layout_admob;
                        break;
                    case 150:
                        layoutId = R.layout.adsplugin_native_150_ad_layout_admob;
                        break;
                    case 180:
                        layoutId = R.layout.adsplugin_native_180_ad_layout_admob;
                        break;
                    case 250:
                        layoutId = R.layout.adsplugin_native_250_ad_layout_admob;
                        break;
                    case 300:
                        layoutId = R.layout.adsplugin_native_300_ad_layout_admob;
                        break;
                    case AdSize.AUTO_HEIGHT:
                        layoutId = R.layout.adsplugin_native_match_parent_ad_layout_admob;
                        break;
                }
            }
            // Inflated without a parent. bindNativeAd then adds it to the item's container.
            UnifiedNativeAdView adView =
                    (UnifiedNativeAdView) LayoutInflater.from(mContext).inflate(layoutId, null);
            try {
                bindNativeAd(item, adView, item.position, height, style);
            } catch (Exception e) {
                StackTraceElement[] stacks = e.getStackTrace();
                if (stacks != null) {
                    for (StackTraceElement element : stacks) {
                        AdAppHelper.getInstance(mContext).debugLog(element.toString());
                    }
                }
                // A failed bind leaves the item unusable until loadNativeCard fetches a new ad.
                item.loaded = false;
                return false;
            }
            item.adView = adView;
            return true;
        }
        return false;
    }

    /**
     * Fills the inflated view from the item's ad, applies colours for its position, registers the
     * ad and places the view in the item's container. It throws when an image layout has no image
     * or the view is not visible, and callers treat that as a failed build.
     */
    private void bindNativeAd(NativeAdItem item, UnifiedNativeAdView adView, int position, int height, NativeStyle style) throws Exception {
        AdConfig adConfig = AdAppHelper.getInstance(mContext).getConfig();

        // Set the adView view references to the ad views.
        TextView headlineView = (TextView) adView.findViewById(R.id.ads_plugin_native_ad_title);
        TextView bodyView = (TextView) adView.findViewById(R.id.ads_plugin_native_ad_body);
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ads_plugin_native_ad_media);
        ImageView imageView = (ImageView) adView.findViewById(R.id.ads_plugin_native_main_image);

        TextView callToActionBtn = (TextView) adView.findViewById(R.id.ads_plugin_native_ad_call_to_action);
        ImageView iconView = (ImageView) adView.findViewById(R.id.ads_plugin_native_ad_icon);

        // 获取背景View
        View contentView = adView.findViewById(R.id.ads_plugin_native_ad_unit);
        VideoController mediaController = item.nativeAd.getVideoController();

        // The asset views are registered with the ad view only when a draw from 0 to 99 is below
        // viewBindChance. With 30, about three binds in ten register them; otherwise the text and
        // images are still filled in but not registered.
        int mask = new Random().nextInt(100);
        if (mask < adConfig.adSettings.viewBindChance) {
            adView.setCallToActionView(callToActionBtn);
            if (mediaView != null) {
                adView.setMediaView(mediaView);
            } else if (imageView != null) {
                adView.setImageView(imageView);
            }
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            if (iconView != null) {
                adView.setIconView(iconView);
            }
        }

        // Without video and with an image slot, the first image is required. With video and a
        // media slot, the media view is used and the image is filled only if one exists.
        if (!mediaController.hasVideoContent() && imageView != null) {
            if (mediaView != null) {
                adView.setMediaView(mediaView);
            }

            List<NativeAd.Image> images = item.nativeAd.getImages();
            if (images.size() > 0) {
                imageView.setImageDrawable(images.get(0).getDrawable());
            } else {
                // The exception travels up to the caller's catch, which marks the item not loaded.
                throw new Exception("Native Ad No Images");
            }
        } else if (mediaController.hasVideoContent() && mediaView != null) {
            adView.setMediaView(mediaView);

            // 有视频时也设置主图片
            if (imageView != null) {
                List<NativeAd.Image> images = item.nativeAd.getImages();
                if (images.size() > 0) {
                    imageView.setImageDrawable(images.get(0).getDrawable());
                }
            }
        }

        if (headlineView != null) {
            headlineView.setText(item.nativeAd.getHeadline());
        }
        if (bodyView != null) {
            bodyView.setText(item.nativeAd.getBody());
            if (bodyView instanceof MarqueeTextView) {
                ((MarqueeTextView) bodyView).startMarquee();
            }
        }
        if (callToActionBtn != null) {
            callToActionBtn.setText(item.nativeAd.getCallToAction());
        }

        if (iconView != null) {
            if (item.nativeAd.getIcon() != null) {
                iconView.setImageDrawable(item.nativeAd.getIcon().getDrawable());
            }
        }

        // The colour arrays are indexed by the item's position. A position past the end of an
        // array leaves the layout's own background or text colour.
        if (AdAppHelper.NATIVE_BG_COLOR_LIST != null && position < AdAppHelper.NATIVE_BG_COLOR_LIST.length) {
            contentView.setBackgroundColor(AdAppHelper.NATIVE_BG_COLOR_LIST[position]);
        }

        // Black is only a placeholder. Text colour is changed only when the array has an entry for
        // this position.
        int textColor = Color.parseColor("#000000");
        boolean useColor = false;
        if (AdAppHelper.NATIVE_TEXT_COLOR_LIST != null && position < AdAppHelper.NATIVE_TEXT_COLOR_LIST.length) {
            useColor = true;
            textColor = AdAppHelper.NATIVE_TEXT_COLOR_LIST[position];
        }

        if (useColor) {
            if (headlineView != null) {
                headlineView.setTextColor(textColor);
            }
            if (bodyView != null) {
                bodyView.setTextColor(textColor);
            }
        }

        // Called after the asset views are set, so the SDK links the ad to whatever views were
        // registered above.
        adView.setNativeAd(item.nativeAd);

        if (item.container == null) {
            item.container = new NativeAdContainer(mContext);
        }
        item.container.removeAllViews();
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Only styled layouts get a fixed height, converted from dp. Unstyled layouts wrap their
        // content.
        if (style != NativeStyle.StyleNull) {
            params.height = DisplayUtils.dpToPx(height);
        }
        Log.d("AdAppHelper", "adView is visible " + adView.getVisibility());
        // The container was already cleared above, so a throw here leaves it empty as well as
        // failing the build.
        if (adView.getVisibility() != View.VISIBLE) {
            throw new Exception("AdView is GONE");
        }
        item.container.addView(adView, params);
        item.style = style;
    }

    /**
     * Counts loaded interstitials at a position from the loaded flag alone. Unlike isFullReady, it
     * ignores expiry and the blacklist.
     */
    public int getAvailableFullAdCount(int position) {
        int fullAdCount = 0;
        if (fullItems != null) {
            // 统计指定位置已加载的广告数量
            for (int i = 0; i < fullItems.size(); i++) {
                if ((fullItems.get(i).position == position) && (fullItems.get(i).loaded)) {
                    fullAdCount++;
                }
            }
        }
        return fullAdCount;
    }

    /**
     * Returns the loaded flag of the first item at this position with index 0, or false if there
     * is no such item.
     */
    public boolean isHighFullAdLoaded(int position) {
        boolean loaded = false;
        if (fullItems != null) {
            for (int i = 0; i < fullItems.size(); i++) {
                if ((fullItems.get(i).position == position) && (fullItems.get(i).index == 0)) {
                    loaded = fullItems.get(i).loaded;
                    return loaded;
                }
            }
        }
        return loaded;
    }

    /**
     * One status per interstitial item in list order, with isReady taken from the raw loaded flag.
     */
    public List<InterstitialStatus> getFullAdStates() {
        List<InterstitialStatus> list = new ArrayList<InterstitialStatus>();
        for (int i = 0; fullItems != null && i < fullItems.size(); i++) {
            FullItem item = fullItems.get(i);
            InterstitialStatus status = new InterstitialStatus();
            status.adId = item.id;
            status.isReady = item.loaded;
            list.add(status);
        }
        return list;
    }

    /**
     * Each message code maps to one loader: 10000 banner, 10001 native card, 10002 interstitial,
     * 10003 rewarded, 10004 native full, 10005 plain native, 10006 native banner. A time of 0 is
     * passed to each loader.
     */
    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // While the app reports it has quit, the same code and item are re-sent every 5000
                // ms instead of loading.
                if (AdAppHelper.getInstance(mContext).isAppQuit()) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(msg.what, msg.obj), 1000 * 5);
                } else {
                    switch (msg.what) {
                        case 10000:
                            BannerItem bannerItem = (BannerItem) msg.obj;
                            loadBanner(bannerItem, 0L);
                            break;
                        case 10001:
                            NativeAdItem nativeCardItem = (NativeAdItem) msg.obj;
                            // Card, interstitial, rewarded and native full retries are dropped
                            // when their item is no longer in its list, so items discarded by
                            // loadAllFull stop retrying.
                            if (nativeCardItems.indexOf(nativeCardItem) != -1) {
                                loadNativeCard(nativeCardItem, 0L);
                            }
                            break;
                        case 10002:
                            FullItem fullItem = (FullItem) msg.obj;
                            if (fullItems.indexOf(fullItem) != -1) {
                                loadFull(fullItem, 0);
                            }
                            break;
                        case 10003:
                            RewardedItem rewardedItem = (RewardedItem) msg.obj;
                            if (rewardedItems.indexOf(rewardedItem) != -1) {
                                loadRewarded(rewardedItem, 0);
                            }
                            break;
                        case 10004:
                            NativeFullItem nativeFullItem = (NativeFullItem) msg.obj;
                            if (nativeFullItems.indexOf(nativeFullItem) != -1) {
                                loadNativeFull(nativeFullItem, 0);
                            }
                            break;
                        case 10005:
                            NativeAdItem item = (NativeAdItem) msg.obj;
                            loadNativeAd(item, 0);
                            break;
                        case 10006:
                            bannerItem = (BannerItem) msg.obj;
                            loadNativeBanner(bannerItem, 0);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Number of interstitial groups. loadNewInterstitial uses it as its range of positions.
     */
    private int fullCount;
    /**
     * Placements saved by showFull and showRewarded and read by the open and click callbacks. They
     * hold the most recent show call, not a per-item value.
     */
    private String fullShowPlacement = "";
    private String rewardShowPlacement = "";
    /**
     * Records the time of the first interstitial request only. The value -1 means no request has
     * been made yet.
     */
    private long firstRequestTime = -1;
    private ArrayList<RewardedItem> rewardedItems;

    /**
     * Same guard pattern as loadNativeAd, but a loaded ad blocks only while it is younger than
     * MAX_AD_ALIVE_TIME. An expired one falls through and is requested again.
     */
    public void loadFull(final FullItem item, final long time) {

        if (item == null) {
            return;
        }
        // Captured before the delay check. A delayed re-run calls loadFull again and captures its
        // own time.
        long requestTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(item.id)) {
            return;
        }

        if (item.loaded && System.currentTimeMillis() - item.loadedTime < AdAppHelper.MAX_AD_ALIVE_TIME) {
            return;
        }

        if (item.requesting) {
            long threshold = 60 * 1000;
            if (System.currentTimeMillis() - item.requestTime < threshold) {
                return;
            }
        }

        if (!interstitialEnabled) {
            return;
        }


        long gap = AdAppHelper.getInstance(mContext).getAdLoadDelayTime(item.position, time);
        // 是否需要延迟
        if (gap > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFull(item, time);
                }
            }, gap);
            return;
        }

        // requesting is set before the instance and its listener exist, so a second call during
        // setup already sees the request.
        item.requesting = true;
        fullAdStatus = "AD_REQUEST";
        item.requestTime = requestTime;
        if (firstRequestTime == -1) {
            firstRequestTime = requestTime;
        }

        // The InterstitialAd and its listener are created once per item. Later requests reuse both
        // and only call loadAd again.
        if (item.interstitialAd == null) {
            item.interstitialAd = new InterstitialAd(mContext);
            item.interstitialAd.setAdUnitId(item.id);
            item.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Puts the item back in fullItems if loadAllFull dropped it while its request
                    // was pending.
                    if (fullItems.indexOf(item) == -1) {
                        fullItems.add(item);
                    }

                    // Same first-start bookkeeping as the card loader, using fullSlotGroup, slot
                    // type 1 and the FULL preference keys.
                    if (AdAppHelper.getInstance(mContext).isFirstStarted()) {
                        ArrayList<AdSlot> slotList =
                                AdAppHelper.getInstance(mContext).getConfig().fullSlotGroup.list;
                        if (slotList != null && slotList.size() > 1) {
                            // 获取第一个广告
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                            boolean isLoaded = sp.getBoolean("NewUser_Get_Ad1_FULL", false);
                            AdSlot slot1 = slotList.get(0);
                            if (slot1.type == 1 && slot1.position == item.position && slot1.index == item.index) {
                                if (!isLoaded) {
                                    AdAppHelper.getInstance(mContext).logEvent("NewUser_Get_Ad1_FULL", "ADMOB_FULL",
                                            item.id);
                                    sp.edit().putBoolean("NewUser_Get_Ad1_FULL", true).commit();
                                }
                            }
                            // 获取第二个广告
                            isLoaded = sp.getBoolean("NewUser_Get_Ad2_FULL", false);
                            AdSlot slot2 = slotList.get(1);
                            if (slot2.type == 1 && slot2.position == item.position && slot2.index == item.index) {
                                if (!isLoaded) {
                                    AdAppHelper.getInstance(mContext).logEvent("NewUser_Get_Ad2_FULL", "ADMOB_FULL",
                                            item.id);
                                    sp.edit().putBoolean("NewUser_Get_Ad2_FULL", true).commit();
                                }
                            }
                        }
                    }

                    AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(item.id, true);
                    fullAdStatus = "";
                    item.loaded = true;
                    item.requesting = false;
                    item.errorCount = 0;

                    // Starts the expiry window that isFullReady and the loaded guard in loadFull
                    // measure against.
                    item.loadedTime = System.currentTimeMillis();
                    if (adStateListener != null) {
                        adStateListener.onAdLoaded(new AdType(4), item.position);
                    }
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "ADMOB_FULL", item.id);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // Failures set the first-start flags without logging, so only a first success
                    // is ever logged.
                    if (AdAppHelper.getInstance(mContext).isFirstStarted()) {
                        ArrayList<AdSlot> slotList =
                                AdAppHelper.getInstance(mContext).getConfig().fullSlotGroup.list;
                        if (slotList != null && slotList.size() > 1) {
                            // 获取第一个广告
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                            boolean isLoaded = sp.getBoolean("NewUser_Get_Ad1_FULL", false);
                            AdSlot slot1 = slotList.get(0);
                            if (slot1.type == 1 && slot1.position == item.position && slot1.index == item.index) {
                                if (!isLoaded) {
                                    sp.edit().putBoolean("NewUser_Get_Ad1_FULL", true).commit();
                                }
                            }
                            // 获取第二个广告
                            isLoaded = sp.getBoolean("NewUser_Get_Ad2_FULL", false);
                            AdSlot slot2 = slotList.get(1);
                            if (slot2.type == 1 && slot2.position == item.position && slot2.index == item.index) {
                                if (!isLoaded) {
                                    sp.edit().putBoolean("NewUser_Get_Ad2_FULL", true).commit();
                                }
                            }
                        }
                    }

                    AdAppHelper.getInstance(mContext).uploadFirstLoadAdStates(item.id, false);

                    fullAdStatus = toErrorCode(errorCode);
                    item.loaded = false;
                    item.requesting = false;
                    if (adStateListener != null) {
                        adStateListener.onAdLoadFailed(new AdType(4), item.position, toErrorCode(errorCode));
                    }
                    // retryFull schedules message 10002, which re-enters loadFull with time 0.
                    retryFull(item);
                }

                @Override
                public void onAdOpened() {
                    if (adStateListener != null) {
                        adStateListener.onAdOpen(new AdType(4), item.position, fullShowPlacement);
                    }
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "ADMOB_FULL", item.id);
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", item.id, "显示_FULL");
                }

                @Override
                public void onAdClosed() {
                    // AdMob闭屏后要立马刷新下一个广告
                    item.loaded = false;
                    item.requesting = false;
                    if (adStateListener != null) {
                        adStateListener.onAdClosed(new AdType(4), item.position);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFull(item, 0);
                        }
                    });
                }

                @Override
                public void onAdLeftApplication() {
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_点击", "ADMOB_FULL", item.id);
                    if (adStateListener != null) {
                        adStateListener.onAdClick(new AdType(4), item.position);
                    }

                    // 广告点击监听
                    AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_FULL", "点击_" + fullShowPlacement, item.id);
                    Random ramdom = new Random();
                    AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
                    // Same random rule as the native full click: chance is out of 100 and
                    // LoadingActivity starts only when randomAdType is 1.
                    if (config.adSettings.randomAdChance > 0
                            && ramdom.nextInt(100) < config.adSettings.randomAdChance) {
                        if (config.adSettings.randomAdType == 1) {
                            LoadingActivity.start(mContext);
                        }
                    }
                }
            });
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        for (String device : AdAppHelper.getTestDeviceIdList(AdConstants.TEST_DEVICES)) {
            builder.addTestDevice(device);
        }
        InterstitialAd interstitialAd = item.interstitialAd;
        interstitialAd.loadAd(builder.build());

        AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_请求", "ADMOB_FULL", item.id);
    }

    /**
     * Walks positions 0 to fullCount minus one, and loads every item of each group.
     */
    public void loadNewInterstitial() {
        if (fullItems == null) {
            return;
        }

        for (int i = 0; i < fullCount; i++) {
            loadNewInterstitial(i);
        }
    }

    /**
     * Every item at the position is requested, each with the current time for the delay check.
     */
    public void loadNewInterstitial(int position) {
        if (fullItems == null) {
            return;
        }

        for (int i = 0; i < fullItems.size(); i++) {
            FullItem item = fullItems.get(i);
            if (item.position == position) {
                loadFull(item, System.currentTimeMillis());
            }
        }
    }

    /**
     * Empty lifecycle hook; calling it has no effect.
     */
    public void onPause() {
    }

    /**
     * Empty lifecycle hook; calling it has no effect.
     */
    public void onResume() {
    }

    /**
     * Schedules a banner retry with a delay that grows with each failure. While the app has quit
     * or there is no network, it re-checks every retryDelaySeconds without counting a failure.
     */
    private void retryBanner(BannerItem item) {
        final AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit() || AdAppHelper.getInstance(mContext).isNetworkConnected(mContext) == false) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryBanner(item);
                }
            }, config.adSettings.retryDelaySeconds * 1000);
            return;
        }

        // The cap applies only when limitRetryFlag is 1. With maxErrorCount 3, failures one to
        // three schedule retries and the fourth stops. A later success resets errorCount to 0.
        if (config.adSettings.limitRetryFlag == 1) {
            if (item.errorCount >= config.adSettings.maxErrorCount) {
                return;
            }
        }

        item.errorCount++;

        Message message = mHandler.obtainMessage(10000, item);
        // The delay grows linearly. With retryDelaySeconds 10, the first retry waits 10000 ms and
        // the third waits 30000 ms.
        long delay = item.errorCount * config.adSettings.retryDelaySeconds * 1000;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Same retry pattern as retryBanner, posting message 10006 for loadNativeBanner.
     */
    private void retryNativeBanner(BannerItem item) {
        final AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit() || AdAppHelper.getInstance(mContext).isNetworkConnected(mContext) == false) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryNativeBanner(item);
                }
            }, config.adSettings.retryDelaySeconds * 1000);
            return;
        }

        if (config.adSettings.limitRetryFlag == 1) {
            if (item.errorCount >= config.adSettings.maxErrorCount) {
                return;
            }
        }

        item.errorCount++;

        Message message = mHandler.obtainMessage(10006, item);
        long delay = item.errorCount * config.adSettings.retryDelaySeconds * 1000;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Same retry pattern, posting message 10005, which the Handler passes to loadNativeAd without
     * a list check.
     */
    private void retryNativeAd(NativeAdItem item) {
        final AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit() || AdAppHelper.getInstance(mContext).isNetworkConnected(mContext) == false) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryNativeAd(item);
                }
            }, config.adSettings.retryDelaySeconds * 1000);
            return;
        }

        if (config.adSettings.limitRetryFlag == 1) {
            if (item.errorCount >= config.adSettings.maxErrorCount) {
                return;
            }
        }

        item.errorCount++;

        Message message = mHandler.obtainMessage(10005, item);
        long delay = item.errorCount * config.adSettings.retryDelaySeconds * 1000;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Same rules as the other retry methods, with the conditions inverted. When online and not
     * quit, it counts the failure and posts message 10002; otherwise it checks again after
     * retryDelaySeconds.
     */
    private void retryFull(FullItem item) {
        AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
        if (!AdAppHelper.getInstance(mContext).isAppQuit() && AdAppHelper.getInstance(mContext).isNetworkConnected(mContext) != false) {
            if (config.adSettings.limitRetryFlag == 1 && item.errorCount >= config.adSettings.maxErrorCount) {
                return;
            }
            item.errorCount++;
            Message message = mHandler.obtainMessage(10002, item);
            long delay = item.errorCount * config.adSettings.retryDelaySeconds * 1000;
            mHandler.sendMessageDelayed(message, delay);
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryFull(item);
            }
        }, config.adSettings.retryDelaySeconds * 1000);
    }

    /**
     * Same retry pattern, posting message 10004 for loadNativeFull.
     */
    private void retryNativeFull(NativeFullItem item) {
        final AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit() || AdAppHelper.getInstance(mContext).isNetworkConnected(mContext) == false) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryNativeFull(item);
                }
            }, config.adSettings.retryDelaySeconds * 1000);
            return;
        }

        if (config.adSettings.limitRetryFlag == 1) {
            if (item.errorCount >= config.adSettings.maxErrorCount) {
                return;
            }
        }

        item.errorCount++;

        Message message = mHandler.obtainMessage(10004, item);
        long delay = item.errorCount * config.adSettings.retryDelaySeconds * 1000;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Same retry pattern, posting message 10001 for loadNativeCard.
     */
    private void retryNativeCard(NativeAdItem item) {
        final AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit() || AdAppHelper.getInstance(mContext).isNetworkConnected(mContext) == false) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryNativeCard(item);
                }
            }, config.adSettings.retryDelaySeconds * 1000);
            return;
        }

        if (config.adSettings.limitRetryFlag == 1) {
            if (item.errorCount >= config.adSettings.maxErrorCount) {
                return;
            }
        }

        item.errorCount++;

        Message message = mHandler.obtainMessage(10001, item);
        long delay = item.errorCount * config.adSettings.retryDelaySeconds * 1000;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Same retry pattern, posting message 10003 for loadRewarded.
     */
    private void retryRewarded(RewardedItem item) {
        final AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
        if (AdAppHelper.getInstance(mContext).isAppQuit() || AdAppHelper.getInstance(mContext).isNetworkConnected(mContext) == false) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryRewarded(item);
                }
            }, config.adSettings.retryDelaySeconds * 1000);
            return;
        }

        if (config.adSettings.limitRetryFlag == 1) {
            if (item.errorCount >= config.adSettings.maxErrorCount) {
                return;
            }
        }

        item.errorCount++;

        Message message = mHandler.obtainMessage(10003, item);
        long delay = item.errorCount * config.adSettings.retryDelaySeconds * 1000;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Turns an AdMob error code into the name passed to onAdLoadFailed and stored in fullAdStatus.
     * Any code not listed is reported as ERROR_CODE_INTERNAL_ERROR.
     */
    private String toErrorCode(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "ERROR_CODE_INTERNAL_ERROR";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "ERROR_CODE_INVALID_REQUEST";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "ERROR_CODE_NETWORK_ERROR";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "ERROR_CODE_NO_FILL";
        }
        return "ERROR_CODE_INTERNAL_ERROR";
    }
}
