/*
 * Wraps one AdMob rewarded video platform for the app. isReady reads its status and starts a
 * preload when needed, show plays it, and the platform's events become calls on the AdListener
 * given at construction. The platform is registered with ValretixAds so onAppExit destroys it.
 */
package com.valretix;

import android.app.Activity;

import com.valretix.listener.VideoEventListener;
import com.valretix.platform.video.AdMobVideo;

/**
 * Rewarded video ads, served by the AdMob video platform.
 */
public class ValretixVideoAd {

    private static final int STATUS_LOADING = 1;
    private static final int STATUS_CACHED = 2;

    private Activity mActivity;
    private AdListener mAdListener;
    private AdMobVideo mPlatform;

    public ValretixVideoAd(Activity activity, AdListener listener) {
        mActivity = activity;
        mAdListener = listener;
        // The app key is read once here, so a video ad built before init keeps an empty key for
        // this argument; the block id comes later with preload and show.
        mPlatform = new AdMobVideo(ValretixAds.getAppKey(), "", "", 0);
        ValretixAds.addLifecyclePlatform(mPlatform);
    }

    /**
     * True when a video is cached; otherwise a preload starts unless one is under way.
     */
    public boolean isReady(String blockId) {
        int statusCode = mPlatform.getStatusCode();
        if (statusCode == STATUS_CACHED) {
            return true;
        }
        // Status 3 while playing or 4 after a failure also leads to a fresh preload; only 1,
        // loading, skips it.
        if (statusCode != STATUS_LOADING) {
            mPlatform.preload(mActivity, ValretixAds.getAppKey(), blockId, ValretixAds.getAppKey(), mVideoEventListener);
        }
        return false;
    }

    public void show(Activity activity, String blockId) {
        mPlatform.show(activity, ValretixAds.getAppKey(), blockId);
    }

    /**
     * Java runs field initializers before the constructor body, so this listener exists before any
     * isReady can pass it to preload.
     */
    private VideoEventListener mVideoEventListener = new VideoEventListener() {
        @Override
        public void onAdLoadFailed(String ourBlockId, int errorCode, String message) {
            mAdListener.onAdLoadFailed(errorCode, message);
        }

        @Override
        public void onAdLoaded(String ourBlockId) {
            mAdListener.onAdLoaded();
        }

        @Override
        public void onPlayFailed(String ourBlockId) {
            mAdListener.onAdError(ourBlockId, ValretixAdsError.SHOW_ERROR, "Video play failed.");
        }

        @Override
        public void onVideoClicked(String ourBlockId) {
            mAdListener.onAdClicked(ourBlockId);
        }

        @Override
        public void onVideoFinished(String ourBlockId, boolean isReward) {
            // The platform's reward flag becomes isComplete on the app's dismiss call.
            mAdListener.onAdDismissed(ourBlockId, isReward);
        }

        @Override
        public void onVideoStarted(String ourBlockId, String platformName) {
            mAdListener.onAdDisplayed(ourBlockId);
        }
    };

    public interface AdListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String message);

        void onAdDisplayed(String blockId);

        void onAdClicked(String blockId);

        void onAdDismissed(String blockId, boolean isComplete);

        void onAdError(String blockId, int code, String message);
    }
}
