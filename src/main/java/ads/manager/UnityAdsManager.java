/*
 * Connects the Unity Ads SDK to the app's ad framework for two kinds of slot, full-screen and
 * video. init reads the ad config, starts the SDK when either kind is enabled, and flattens the
 * configured groups of zone ids into two slot lists. The SDK listener moves to the UI thread,
 * finds the slot whose id matches the callback's zone, flips its loaded flag and forwards load,
 * open, close and reward events to AdAppHelper's inner listener. The ready checks and show methods
 * scan the same lists, so init must run first; before it the lists are null and every check
 * returns false.
 */
package ads.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.AdType;
import com.bestgo.adsplugin.ads.listener.RewardedListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.misc.Utilities;

import java.util.ArrayList;

public class UnityAdsManager {
    private long startTime = -1;
    private String rewardName = "";
    private String rewardType = "";
    private boolean videoEnabled;
    private boolean fullEnabled;
    private ArrayList<AdSlot> fullSlots;
    private ArrayList<AdSlot> videoSlots;
    private Context mContext;
    private RewardedListener rewardedListener;

    /**
     * One configured zone id: position is the index of its group in the config and index is its
     * order inside that group. loaded is set by the SDK's ready callback and cleared when a full
     * slot is shown or when any slot finishes.
     */
    class AdSlot {
        public String id;
        public int index;
        public int position;
        public boolean loaded;

        private AdSlot() {
        }
    }

    class UnityAdsListener implements IUnityAdsListener {
        private UnityAdsListener() {
        }

        @Override
        public void onUnityAdsReady(final String zoneId) {

            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A zone id present in both lists is matched by both loops, so each list
                    // reports on its own; within one list only the first matching slot is updated.
                    for (int i = 0; i < fullSlots.size(); i++) {
                        AdSlot slot = fullSlots.get(i);
                        if (slot.id.equals(zoneId)) {

                            AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "UNITY_FULL", zoneId);

                            // Full slots report with AdType(27) and video slots below with
                            // AdType(28); the slot's group position tells the listener which
                            // placement loaded.
                            AdAppHelper.getInstance(mContext).getInnerListener().onAdLoaded(new AdType(27), slot.position);
                            slot.loaded = true;
                            break;
                        }
                    }

                    for (int i = 0; i < videoSlots.size(); i++) {
                        AdSlot slot = videoSlots.get(i);
                        if (slot.id.equals(zoneId)) {

                            AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_加载成功", "UNITY_VIDEO", zoneId);

                            AdAppHelper.getInstance(mContext).getInnerListener().onAdLoaded(new AdType(28), slot.position);
                            slot.loaded = true;
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public void onUnityAdsStart(final String zoneId) {

            // Open events mirror the ready handler: they log the show for the matching slot and
            // tell the listener which position opened, without touching loaded.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < fullSlots.size(); i++) {
                        AdSlot slot = fullSlots.get(i);
                        if (slot.id.equals(zoneId)) {
                            AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "UNITY_FULL", zoneId);
                            AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", zoneId, "显示_FULL");
                            AdAppHelper.getInstance(mContext).getInnerListener().onAdOpen(new AdType(27), slot.position);
                            break;
                        }
                    }

                    for (int i = 0; i < videoSlots.size(); i++) {
                        AdSlot slot = videoSlots.get(i);
                        if (slot.id.equals(zoneId)) {
                            AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位_显示", "UNITY_VIDEO", zoneId);
                            AdAppHelper.getInstance(mContext).logEvent("ADSDK_广告位", zoneId, "显示_VIDEO");
                            AdAppHelper.getInstance(mContext).getInnerListener().onAdOpen(new AdType(28), slot.position);
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public void onUnityAdsFinish(final String zoneId, final UnityAds.FinishState result) {
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < fullSlots.size(); i++) {
                        AdSlot slot = fullSlots.get(i);
                        if (slot.id.equals(zoneId)) {
                            AdAppHelper.getInstance(mContext).getInnerListener().onAdClosed(new AdType(27), slot.position);
                            // Cleared so the ready checks skip this slot until the SDK reports the
                            // zone ready again.
                            slot.loaded = false;
                            break;
                        }
                    }

                    for (int i = 0; i < videoSlots.size(); i++) {
                        AdSlot slot = videoSlots.get(i);
                        if (slot.id.equals(zoneId)) {
                            AdAppHelper.getInstance(mContext).getInnerListener().onAdClosed(new AdType(28), slot.position);
                            slot.loaded = false;

                            // Only video slots can reward, and only when a listener was set and
                            // the finish state is COMPLETED; other states just close.
                            if (null != rewardedListener) {
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    rewardedListener.onReward();
                                } else if (result == UnityAds.FinishState.SKIPPED) {
                                    // a skipped video gives no reward
                                }
                            }
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, final String message) {

            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Errors carry no zone id, so the failure is reported as type 28 at position 0
                    // with the SDK's message.
                    AdAppHelper.getInstance(mContext).getInnerListener().onAdLoadFailed(new AdType(28), 0, message);
                }
            });
        }

    }

    public void init(Context context) {
        mContext = context;
        AdConfig config = AdAppHelper.getInstance(mContext).getConfig();
        // Without Unity enabled and an app id, init stops here: the SDK is not started and the
        // slot lists keep their earlier values, which are null on a first call.
        if (config.unityConfig.enable != 1 || TextUtils.isEmpty(config.unityConfig.appId)) {
            return;
        }

        // A kind counts as enabled only when its config is switched on with a count above zero;
        // for example, enable 1 with count 0 leaves it off.
        if (config.videoConfig.enable == 1 && config.videoConfig.count > 0) {
            videoEnabled = true;
        } else {
            videoEnabled = false;
        }
        if (config.fullConfig.enable == 1 && config.fullConfig.count > 0) {
            fullEnabled = true;
        } else {
            fullEnabled = false;
        }
        if (videoEnabled || fullEnabled) {
            UnityAds.initialize(mContext, config.unityConfig.appId, new UnityAdsListener(), false);
        }
        // Groups are flattened in config order. For example, full groups [[a, b], [c]] give a at
        // position 0 index 0, b at position 0 index 1, and c at position 1 index 0. Slots are
        // built even when neither kind is enabled and the SDK was not started.
        ArrayList<AdSlot> slots = new ArrayList<>();
        for (int i = 0; i < config.unityFullGroups.size(); i++) {
            int index = 0;
            for (String id : config.unityFullGroups.get(i).ids) {
                AdSlot slot = new AdSlot();
                slot.id = id;
                slot.position = i;
                slot.index = index++;
                slots.add(slot);
            }
        }
        fullSlots = slots;

        slots = new ArrayList<>();
        for (int i = 0; i < config.unityVideoGroups.size(); i++) {
            int index = 0;
            for (String id : config.unityVideoGroups.get(i).ids) {
                AdSlot slot = new AdSlot();
                slot.id = id;
                slot.position = i;
                slot.index = index++;
                slots.add(slot);
            }
        }
        videoSlots = slots;
    }

    public boolean hasVideoReady() {
        if (!videoEnabled) {
            return false;
        }
        // Video readiness relies on the loaded flag alone, without asking UnityAds.isReady as the
        // full-slot checks do.
        for (int i = 0; videoSlots != null && i < videoSlots.size(); i++) {
            if (videoSlots.get(i).loaded) {
                return true;
            }
        }
        return false;
    }

    public boolean isVideoReadyAt(int position) {
        if (!videoEnabled) {
            return false;
        }
        if (videoSlots == null) return false;
        for (int i = 0; i < videoSlots.size(); i++) {
            if (videoSlots.get(i).position == position && videoSlots.get(i).loaded) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFullReady() {
        if (!fullEnabled) {
            return false;
        }
        for (int i = 0; fullSlots != null && i < fullSlots.size(); i++) {
            // A full slot counts only when the callback marked it loaded and the SDK also reports
            // its zone ready.
            if (fullSlots.get(i).loaded && UnityAds.isReady(fullSlots.get(i).id)) {
                return true;
            }
        }
        return false;
    }

    public boolean isFullReadyAt(int position) {
        if (!fullEnabled) {
            return false;
        }
        if (fullSlots == null) return false;
        for (int i = 0; i < fullSlots.size(); i++) {
            if (fullSlots.get(i).position == position && fullSlots.get(i).loaded && UnityAds.isReady(fullSlots.get(i).id)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Narrows the check to one zone, chosen by group position and its index within that group.
     */
    public boolean isFullSlotReady(int position, int index) {
        if (!fullEnabled) {
            return false;
        }
        if (fullSlots == null) return false;
        for (int i = 0; i < fullSlots.size(); i++) {
            if (fullSlots.get(i).position == position && fullSlots.get(i).index == index
                    && fullSlots.get(i).loaded && UnityAds.isReady(fullSlots.get(i).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the first loaded full slot in list order, which favours lower group positions and
     * earlier ids; this method does not consult fullEnabled or UnityAds.isReady itself.
     */
    public void showFull(String where) {
        if (fullSlots == null) {
            return;
        }
        for (int i = 0; fullSlots != null && i < fullSlots.size(); i++) {
            AdSlot slot = fullSlots.get(i);
            if (slot.loaded) {
                showFullAd(slot, where);
                break;
            }
        }
    }

    /**
     * Same as showFull but limited to slots of one group position; nothing is shown when none of
     * them is loaded.
     */
    public void showFullAt(int position, String where) {
        if (fullSlots == null) {
            return;
        }
        for (int i = 0; fullSlots != null && i < fullSlots.size(); i++) {
            AdSlot slot = fullSlots.get(i);
            if (slot.position == position && slot.loaded) {
                showFullAd(slot, where);
                break;
            }
        }
    }
    public void showFullSlot(int position, int index, String where) {
        if (fullSlots == null) {
            return;
        }
        for (int i = 0; fullSlots != null && i < fullSlots.size(); i++) {
            AdSlot slot = fullSlots.get(i);
            if (slot.position == position && slot.index == index && slot.loaded) {
                showFullAd(slot, where);
                break;
            }
        }
    }

    private void showFullAd(AdSlot slot, String where) {
        // Clearing loaded before showing keeps the slot from being picked again until the SDK
        // reports the zone ready once more.
        slot.loaded = false;
        UnityAds.show(mContext, slot.id);
    }

    public void showVideo(String where) {
        if (videoSlots == null) {
            return;
        }
        for (int i = 0; videoSlots != null && i < videoSlots.size(); i++) {
            AdSlot slot = videoSlots.get(i);
            if (slot.loaded) {
                showVideoAd(slot, where);
                break;
            }
        }
    }

    public void showVideoAt(int position, String where) {
        if (videoSlots == null) {
            return;
        }
        for (int i = 0; videoSlots != null && i < videoSlots.size(); i++) {
            AdSlot slot = videoSlots.get(i);
            if (slot.position == position && slot.loaded) {
                showVideoAd(slot, where);
                break;
            }
        }
    }

    /**
     * The loaded flag stays set here; onUnityAdsFinish clears it when the video closes.
     */
    private void showVideoAd(AdSlot slot, String where) {
        UnityAds.show(mContext, slot.id);
    }

    /**
     * The listener receives onReward from onUnityAdsFinish; passing null turns rewards off.
     */
    public void setRewardedListener(RewardedListener callback) {
        rewardedListener = callback;
    }

}
