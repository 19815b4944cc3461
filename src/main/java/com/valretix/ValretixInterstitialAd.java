/*
 * Serves interstitial ads per block id through a lazily built list of two platforms, AdMob then
 * Unity. isReady reports whether any platform holds a cached ad and otherwise starts preloads.
 * show hands the ad to the first cached platform and records that platform with the app's listener
 * as the showing pair. Each preload gets its own PlatformListener, which forwards events to the
 * app only while its platform is the showing one; a failure or close ends that state.
 */
package com.valretix;

import android.app.Activity;

import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.AdMobInterstitial;
import com.valretix.platform.interstitial.BasePlatform;
import com.valretix.platform.interstitial.UnityVideoInterstitial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interstitial ads of every block id, each served by the platforms AdMob and Unity in that order.
 */
public class ValretixInterstitialAd {

    private static final String TAG = "ValretixAds_InterstitialAd";
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_CACHED = 2;

    private Activity mActivity;
    /**
     * Filled by getPlatforms on the first use of each block id; the same two platform objects then
     * keep their status across calls.
     */
    private Map<String, List<BasePlatform>> mBlockIdToPlatforms = new HashMap<>();
    /**
     * Set by show and cleared by a close or failure of that platform.
     */
    private BasePlatform mShowingPlatform;
    private AdInteractionListener mInteractionListener;

    public ValretixInterstitialAd(Activity activity) {
        mActivity = activity;
    }

    private List<BasePlatform> getPlatforms(String blockId) {
        List<BasePlatform> platforms = mBlockIdToPlatforms.get(blockId);
        if (platforms == null) {
            platforms = new ArrayList<>();
            platforms.add(new AdMobInterstitial(AdMobInterstitial.NAME, blockId, ValretixAds.getAppKey(), 0));
            platforms.add(new UnityVideoInterstitial("Unity", blockId, ValretixAds.getAppKey(), 0));
            mBlockIdToPlatforms.put(blockId, platforms);
        }
        return platforms;
    }

    /**
     * True when a platform of the block has an ad cached; otherwise every platform that is not
     * already loading starts a preload.
     */
    public boolean isReady(String blockId) {
        List<BasePlatform> platforms = getPlatforms(blockId);
        for (BasePlatform platform : platforms) {
            if (platform.getStatusCode(blockId) == STATUS_CACHED) {
                return true;
            }
        }
        // A platform whose status is neither 1 nor 2, such as 3 after a show or 4 after a failure,
        // is preloaded again; one already loading is left alone.
        for (BasePlatform platform : platforms) {
            if (platform.getStatusCode(blockId) != STATUS_LOADING) {
                // Our block id doubles as the platform's block id, and the app key is read at each
                // preload, so a later init changes what the next preload sends.
                platform.preload(mActivity, ValretixAds.getAppKey(), blockId, null, blockId, new PlatformListener(platform));
            }
        }
        return false;
    }

    /**
     * Shows the first platform of the block with an ad cached; its events then go to the listener
     * until the ad closes or fails.
     */
    public void show(Activity activity, String blockId, AdInteractionListener listener) {
        for (BasePlatform platform : getPlatforms(blockId)) {
            if (platform.getStatusCode(blockId) == STATUS_CACHED) {
                // Both fields are set before platform.show, so events the platform fires during
                // that call already find their listener.
                mShowingPlatform = platform;
                mInteractionListener = listener;
                platform.show(activity, blockId, blockId);
                return;
            }
        }
        LogUtil.w(TAG, "show " + blockId + ": no ad ready.");
        if (listener != null) {
            listener.onAdError(ValretixAdsError.SHOW_ERROR, "No ad ready.");
        }
    }

    /**
     * One platform's events; only the platform that is showing reaches the app's listener.
     */
    private class PlatformListener implements InterstitialAdEventListener {
        private BasePlatform mPlatform;

        PlatformListener(BasePlatform platform) {
            mPlatform = platform;
        }

        private AdInteractionListener showingListener() {
            // Read at each event, not at construction, so a listener made before show starts
            // forwarding once its platform becomes the showing one.
            return mPlatform == mShowingPlatform ? mInteractionListener : null;
        }

        @Override
        public void onAdFailed(String ourBlockId, int errorCode, String message) {
            LogUtil.w(TAG, ourBlockId + " failed: " + errorCode + " " + message);
            if (showingListener() != null) {
                showingListener().onAdError(errorCode, message);
                // Clearing ends the showing state, so later events of this platform, such as a
                // failed reload, stay in the log and don't reach the app.
                mShowingPlatform = null;
            }
        }

        @Override
        public void onAdClose(String ourBlockId) {
            if (showingListener() != null) {
                showingListener().onAdDismissed();
                mShowingPlatform = null;
            }
        }

        @Override
        public void onAdClick(String ourBlockId) {
            if (showingListener() != null) {
                showingListener().onAdClicked();
            }
        }

        @Override
        public void onCacheReady(String ourBlockId) {
            LogUtil.i(TAG, ourBlockId + " cache ready.");
        }

        @Override
        public void onAdShow(String ourBlockId, String platformName) {
            if (showingListener() != null) {
                showingListener().onAdDisplayed();
            }
        }
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdDisplayed();

        void onAdDismissed();

        void onAdError(int errorCode, String message);
    }
}
