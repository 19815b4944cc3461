/*
 * Keeps one process-wide instance in front of Unity Monetization. Each load call queues an
 * AdRequest and starts the SDK once. The monetization listener records ready placements by kind
 * and settles the queued requests of that kind, while an SDK error or an unsupported device
 * settles all of them. A show picks the first recorded ready placement of the matching kind and
 * routes playback events through mShowAdListener to the single caller listener in
 * mShowingInteractionListener, which blocks further shows until playback finishes.
 */
package com.valretix.platform.thirdparty;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.common.utils.LogUtil;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdListenerAdapter;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * UnityAds封装
 * <p>
 * Process-wide wrapper around Unity Monetization shared by the interstitial and reward-video
 * adapters. Load requests are queued until the SDK reports placements, then each kind is settled
 * together.
 */
public class UnityAdWrapper {
    private static final String TAG = "ValretixAds_" + UnityAdWrapper.class.getSimpleName();

    /**
     * mStatus goes from INIT to READY on any placement-ready callback, or to ERROR on an SDK error
     * or an unsupported device; initializeSDK only checks whether it has left INIT.
     */
    private static final int INIT = 1;
    private static final int READY = 2;
    private static final int ERROR = 3;

    private int mStatus = INIT;
    /**
     * Set to true only when initialize returns without throwing. An unsupported device or a thrown
     * SDK call leaves it false, so the next load call runs initialize again.
     */
    private AtomicBoolean hasInit = new AtomicBoolean();

    /**
     * Placements are recorded as they become ready. A rewarded one goes to rewardPlacementIds, any
     * other ShowAdPlacementContent goes to noRewardPlacementIds. Each then flushes the pending
     * requests of its kind.
     */
    IUnityMonetizationListener mMonetizationListener = new IUnityMonetizationListener() {
        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            // Placement is ready
            LogUtil.i(TAG, "Ready : " + placementId + ", placementContent: " + placementContent);
            // Any ready callback marks READY, even for content that is not ShowAdPlacementContent;
            // such content is not recorded and settles no request.
            mStatus = READY;
            if (placementContent instanceof ShowAdPlacementContent) {
                final boolean canBeRewarded = ((ShowAdPlacementContent) placementContent).isRewarded();
                if (canBeRewarded) {
                    rewardPlacementIds.put(placementId, true);
                    // The id was put into the map just above, so every queued rewarded request is
                    // settled as loaded here.
                    refreshLoadStatus(true, "");
                } else {
                    noRewardPlacementIds.put(placementId, true);
                    refreshLoadStatus(false, "");
                }
            }
        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
            // altered state of placement
            LogUtil.d(TAG, "StateChange : " + placementId + ", placementContent: " + placementContent + ", preState: " + previousState + ", newState: " + newState);
        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
            // Unity Services API error occured
            LogUtil.w(TAG, "Error : " + error + ", errorMsg: " + message);
            mStatus = ERROR;
            // The message goes to each queued request whose kind has no recorded placement;
            // requests of a kind that already has one still get onVideoLoad.
            refreshAllLoadStatus(message);
        }
    };

    /**
     * One adapter serves every show call; the caller it reaches is whatever
     * mShowingInteractionListener holds when the SDK callback fires.
     */
    private ShowAdListenerAdapter mShowAdListener = new ShowAdListenerAdapter() {
        @Override
        public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
            // playback finished
            LogUtil.i(TAG, "ShowFinished : " + placementId + ", finishState: " + finishState);
            if (mShowingInteractionListener != null) {
                switch (finishState) {
                    case ERROR:
                        mShowingInteractionListener.onError("play failed");
                        break;
                    case SKIPPED:
                        mShowingInteractionListener.onSkip();
                        break;
                    case COMPLETED:
                        mShowingInteractionListener.onVideoComplete();
                        break;
                }
                // Clearing here is what lets the next showInsertVideo or showRewardVideo through;
                // onAdStarted leaves it set, so a second show during playback is refused.
                mShowingInteractionListener = null;
            }
        }

        @Override
        public void onAdStarted(String placementId) {
            // playback started
            LogUtil.i(TAG, "ShowStarted : " + placementId);
            LogUtil.d(TAG, "unityAds start " + placementId);
            if (mShowingInteractionListener != null) {
                mShowingInteractionListener.onAdShow();
            }
        }
    };
    /**
     * Holds pending loads of both kinds in arrival order. newAdRequest adds entries and only
     * refreshLoadStatus removes them.
     */
    private List<AdRequest> mAdRequestList = new LinkedList<>();
    /**
     * Non-null while a show is in progress; both show methods refuse new shows while it is set.
     */
    private AdInteractionListener mShowingInteractionListener;
    /**
     * Placement ids that have been seen ready, split by kind. The code here only stores true and
     * never removes an id, so once a kind is recorded, later requests of that kind are settled as
     * loaded.
     */
    private Map<String, Boolean> rewardPlacementIds = new ConcurrentHashMap<>();
    private Map<String, Boolean> noRewardPlacementIds = new ConcurrentHashMap<>();


    private UnityAdWrapper() {

    }

    public static UnityAdWrapper getInstance() {
        return SingleTon.INSTANCE;
    }

    /**
     * Asks the SDK for each recorded id's current content and returns the first one that is
     * show-capable and ready, or null if there is none. ConcurrentHashMap has no defined iteration
     * order, so when several are ready, which one is returned is unspecified.
     */
    private PlacementContent getReadyNoRewardPlacementContent() {
        Iterator<Map.Entry<String, Boolean>> iterator = noRewardPlacementIds.entrySet().iterator();
        Map.Entry<String, Boolean> next;
        PlacementContent placementContent;
        while (iterator.hasNext()) {
            next = iterator.next();
            placementContent = UnityMonetization.getPlacementContent(next.getKey());
            if (next.getValue() && placementContent instanceof ShowAdPlacementContent
                    && placementContent.isReady()) {
                return placementContent;
            }
        }

        return null;
    }

    /**
     * Same search as the non-rewarded variant, over rewarded ids.
     */
    private PlacementContent getReadyRewardPlacementContent() {
        Iterator<Map.Entry<String, Boolean>> iterator = rewardPlacementIds.entrySet().iterator();
        Map.Entry<String, Boolean> next;
        PlacementContent placementContent;
        while (iterator.hasNext()) {
            next = iterator.next();
            placementContent = UnityMonetization.getPlacementContent(next.getKey());
            if (next.getValue() && placementContent instanceof ShowAdPlacementContent
                    && placementContent.isReady()) {
                return placementContent;
            }
        }

        return null;
    }

    /**
     * Checks recorded ids only, without asking the SDK whether their content is ready now.
     */
    private boolean existNoRewardPlacement() {
        Iterator<Boolean> iterator = noRewardPlacementIds.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next()) {
                return true;
            }
        }
        return false;
    }

    private boolean existRewardPlacement() {
        Iterator<Boolean> iterator = rewardPlacementIds.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next()) {
                return true;
            }
        }
        return false;
    }

    private void initialize(Activity activity, String gameId) {
        LogUtil.i(TAG, "initialize, game id : " + gameId);
        // An unsupported device fails every queued request at once and leaves hasInit false.
        if (!UnityAds.isSupported()) {
            mStatus = ERROR;
            LogUtil.w(TAG, "The device isn't supported");
            refreshAllLoadStatus("The device isn't supported");
            return;
        }
        try {
            UnityMonetization.setListener(mMonetizationListener);
            // The same listener is set globally and passed to initialize; results come back
            // through its callbacks, not through a return value.
            UnityMonetization.initialize(activity, gameId, mMonetizationListener, false);
            hasInit.set(true);
        } catch (Throwable throwable) {
            // A throw is swallowed: queued requests stay pending and mStatus is unchanged, so they
            // wait until a later load call runs initialize again.
            hasInit.set(false);
        }

    }

    /**
     * Not synchronized itself; both callers already hold the instance lock.
     */
    private void newAdRequest(AdLoadListener loadListener, boolean isRewardVideo) {
        AdRequest adRequest = new AdRequest();
        adRequest.isRewardVideo = isRewardVideo;
        adRequest.loadListener = loadListener;
        mAdRequestList.add(adRequest);
    }

    private synchronized void refreshAllLoadStatus(String errorMsg) {
        // Rewarded requests are settled first, then non-rewarded ones.
        refreshLoadStatus(true, errorMsg);
        refreshLoadStatus(false, errorMsg);
    }

    /**
     * Every queued request of the kind named here is settled and removed in one pass. The outcome
     * depends only on whether that kind has a recorded placement. With an empty queue this does
     * nothing.
     */
    private synchronized void refreshLoadStatus(boolean isRewardVideo, String message) {
        Iterator<AdRequest> iterator = mAdRequestList.iterator();
        AdRequest next;
        // Computed once before the loop, so every request of the kind gets the same outcome.
        // Example: with queue [interstitial A, reward B, interstitial C] and a rewarded placement
        // recorded, B gets onVideoLoad and is removed, while A and C stay queued.
        boolean exist = isRewardVideo ? existRewardPlacement() : existNoRewardPlacement();
        while (iterator.hasNext()) {
            next = iterator.next();
            if (next.isRewardVideo != isRewardVideo) {
                continue;
            }
            if (exist) {
                // Listener callbacks run while the instance lock is held.
                next.loadListener.onVideoLoad();
            } else {
                next.loadListener.onError(message);
            }
            // Removing through the iterator keeps the pass valid while requests of the other kind
            // stay in place.
            iterator.remove();
        }
    }

    /**
     * The first call starts the SDK and leaves requests to its callbacks. Later calls made before
     * the SDK has answered wait for them too; once it has, they settle the queue at once from the
     * placements already recorded.
     */
    public synchronized void initializeSDK(Activity activity, String gameId) {
        if (!hasInit.get()) {
            initialize(activity, gameId);
        } else if (mStatus != INIT) {
            refreshAllLoadStatus("");
        }
    }

    public boolean isInsertAdReady() {
        // Answers from live SDK state, unlike the recorded-id checks used to settle loads.
        return null != getReadyNoRewardPlacementContent();
    }

    public boolean isRewardVideoAdReady() {
        return null != getReadyRewardPlacementContent();
    }


    public synchronized void loadInsertAd(Activity activity, String appKey, AdLoadListener loadListener) {
        // With a null listener there is nobody to tell, so the call only logs.
        if (activity == null || TextUtils.isEmpty(appKey) || loadListener == null) {
            LogUtil.w(TAG, "Fail to init Unity Ads SDK, invalid params.");
            if (loadListener != null) {
                loadListener.onError("Fail to init Unity Ads SDK, invalid params.");
            }
            return;
        }

        // The request is queued before initializeSDK, so an immediate settle, when the SDK has
        // already answered, includes it.
        newAdRequest(loadListener, false);
        initializeSDK(activity, appKey);
    }

    public synchronized void loadRewardVideoAd(Activity activity, String gameId, AdLoadListener loadListener) {
        if (activity == null || TextUtils.isEmpty(gameId) || loadListener == null) {
            LogUtil.w(TAG, "Fail to init Unity Ads SDK, invalid params.");
            if (loadListener != null) {
                loadListener.onError("Fail to init Unity Ads SDK, invalid params.");
            }
            return;
        }

        // Same flow as loadInsertAd, queued as the rewarded kind.
        newAdRequest(loadListener, true);
        initializeSDK(activity, gameId);
    }


    public void showInsertVideo(Activity activity, AdInteractionListener listener) {
        // While another ad is playing, the new listener gets onError and the current one is left
        // untouched.
        if(mShowingInteractionListener == null) {
            if (hasInit.get()) {
                // Set before show so the SDK's start and finish callbacks can find it.
                mShowingInteractionListener = listener;
                Iterator<Map.Entry<String, Boolean>> iterator = noRewardPlacementIds.entrySet().iterator();
                Map.Entry<String, Boolean> next;
                PlacementContent placementContent;
                while (iterator.hasNext()) {
                    next = iterator.next();
                    placementContent = UnityMonetization.getPlacementContent(next.getKey());
                    if (next.getValue() && placementContent instanceof ShowAdPlacementContent
                            && placementContent.isReady()) {
                        ((ShowAdPlacementContent) placementContent).show(activity, mShowAdListener);
                        return;
                    }
                }
                // 没有可展示的广告，释放监听器以免后续展示被阻塞
                mShowingInteractionListener = null;
            }
            // Reached when the SDK never started or no recorded placement is ready right now.
            LogUtil.w(TAG, "not ready but call show");
            if (listener != null) {
                listener.onError("not ready but call show");
            }
        }else{
            LogUtil.w(TAG, "an ad on display now");
            if (listener != null) {
                listener.onError("an ad on display now");
            }
        }
    }

    public void showRewardVideo(Activity activity, AdInteractionListener listener) {
        // Mirrors showInsertVideo over rewarded ids. Both share the one in-progress listener, so a
        // rewarded ad blocks interstitials and the reverse.
        if (mShowingInteractionListener == null) {
            if (hasInit.get()) {
                mShowingInteractionListener = listener;
                Iterator<Map.Entry<String, Boolean>> iterator = rewardPlacementIds.entrySet().iterator();
                Map.Entry<String, Boolean> next;
                PlacementContent placementContent;
                while (iterator.hasNext()) {
                    next = iterator.next();
                    placementContent = UnityMonetization.getPlacementContent(next.getKey());
                    if (next.getValue() && placementContent instanceof ShowAdPlacementContent
                            && placementContent.isReady()) {
                        ((ShowAdPlacementContent) placementContent).show(activity, mShowAdListener);
                        return;
                    }
                }
                // 没有可展示的广告，释放监听器以免后续展示被阻塞
                mShowingInteractionListener = null;
            }
            LogUtil.w(TAG, "not ready but call show");
            if (listener != null) {
                listener.onError("not ready but call show");
            }
        } else {
            LogUtil.w(TAG, "an ad on display now");
            if (listener != null) {
                listener.onError("an ad on display now");
            }
        }
    }

    /**
     * For an accepted show, onAdShow comes when playback starts and one of onError, onSkip or
     * onVideoComplete when it finishes; a refused show gets only onError.
     */
    public interface AdInteractionListener {
        void onAdShow();

        void onClicked();

        void onVideoComplete();

        void onError(String errorMsg);

        void onSkip();
    }

    /**
     * Each queued request gets exactly one of these and then leaves the queue; a call with invalid
     * parameters gets onError without being queued.
     */
    public interface AdLoadListener {
        void onVideoLoad();

        void onError(String errorMsg);
    }

    /**
     * isRewardVideo names the kind of placement that settles the request.
     */
    private class AdRequest {
        boolean isRewardVideo;
        AdLoadListener loadListener;
    }

    /**
     * The JVM initializes this holder class once, thread-safely, on the first getInstance call,
     * which creates the single instance lazily.
     */
    private static class SingleTon {
        private static UnityAdWrapper INSTANCE = new UnityAdWrapper();
    }
}
