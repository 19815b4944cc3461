/*
 * Wraps an AdMob InterstitialAd as an interstitial platform and turns its callbacks into
 * InterstitialAdEventListener events and report events. preload checks that the AdMob class is
 * present and that the activity and ids are valid, then stores them. It then posts to the main
 * thread, where it initializes the AdMob SDK if needed, creates the ad and its listener once, and
 * starts a load. show must follow a successful load: it also posts to the main thread and shows
 * only when the ad reports loaded. statusCode records progress and is read back by getStatusCode.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.thirdparty.AdMobInitController;

import java.lang.ref.WeakReference;

public class AdMobInterstitial extends BasePlatform {

    private static final String TAG = "ValretixAds_AdMobInterstitial";
    /**
     * A zero delay still defers the work to a later main-looper turn, so preload and show return
     * first, and callbacks from the posted work arrive after the method returns.
     */
    private static final long DELAY_RIGHT_NOW = 0;
    public static final String NAME = "AdMob";
    public static final String VERSION = "17.1.3";
    /**
     * preload looks this class up by name and fails with THIRD_PARTY_ERROR if it cannot be found.
     */
    public static final String CLASS_NAME = "com.google.android.gms.ads.InterstitialAd";

    // 1 loading, 2 loaded, 3 shown, 4 failed
    private int statusCode = 0;
    private InterstitialAd mInterstitialAd = null;
    private com.google.android.gms.ads.AdListener mAdMobAdListener;
    private InterstitialAdEventListener mAdEventListener;
    private String mAppKey = "";
    private String mBlockId = "";
    private String mOurBlockId = "";
    private Context mAppContext;
    /**
     * Held weakly so a pending load does not keep the activity reachable; the posted task checks
     * it and fails with ACTIVITY_ERROR once it has been cleared.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Every InterstitialAd call in this class runs through this main-thread handler.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public AdMobInterstitial(String dspId, String requestId, String appId, int adType) {
        super(dspId, requestId, appId, adType);
    }

    @Override
    public void preload(Activity context, String appKey, String blockId, String extra, String ourBlockId, InterstitialAdEventListener callback) {
        try {
            Class.forName(CLASS_NAME);
        } catch (Exception e) {
            LogUtil.w(TAG, "[AdMob] Third-party platform sdk import error, " + e);
            if (callback != null){
                callback.onAdFailed(ourBlockId, ValretixAdsError.THIRD_PARTY_ERROR, "[AdMob] Third-party platform sdk import error!");
            }
            return;
        }

        // Each validation failure below reports through the callback and returns without starting
        // a load; these null-activity, config and block-id checks also set statusCode to 4.
        if (context == null) {
            LogUtil.w(TAG, "[AdMob] Activity is null.");
            statusCode = 4;
            if (callback != null){
                callback.onAdFailed(ourBlockId, ValretixAdsError.INTERNAL_ERROR, "[AdMob] Activity is null.");
            }
            return;
        }

        // The application context outlives the activity and is what SDK initialization receives.
        mAppContext = context.getApplicationContext();
        mActivity = new WeakReference<Activity>(context);
        mAdEventListener = callback;

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(blockId)) {
            LogUtil.w(TAG, "[AdMob] Third-party platform ad config(appId or blockId) is invalid.");
            statusCode = 4;
            if (callback != null){
                callback.onAdFailed(ourBlockId, ValretixAdsError.INTERNAL_ERROR, "[AdMob] Third-party platform ad config(appId or blockId) is invalid.");
            }
            return;
        }
        mAppKey = appKey;
        mBlockId = blockId;
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.w(TAG, "[AdMob] Our block id is empty.");
            statusCode = 4;
            if (callback != null){
                callback.onAdFailed(ourBlockId, ValretixAdsError.INTERNAL_ERROR, "[AdMob] Our block id is empty.");
            }
            return;
        }
        mOurBlockId = ourBlockId;

        LogUtil.i(TAG, "AdMob preload: AppKey=" + appKey + ", ThirdPartyBlockId=" + blockId + ", OurBlockId=" + ourBlockId);
        // Set before posting, so getStatusCode reports 1 while the load is still queued.
        statusCode = 1;
        reportEvent("03");
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // SDK initialization happens lazily, inside the same task that starts the load.
                if (!AdMobInitController.getInstance().isSdkReady()){
                    AdMobInitController.getInstance().initialize(mAppContext, mAppKey);
                }
                if (mActivity.get() != null) {
                    // The ad and its listener are built only on the first preload. Later preloads
                    // reuse them, so the ad stays tied to the activity it was created with.
                    if (mInterstitialAd == null) {
                        mInterstitialAd = new InterstitialAd(mActivity.get());
                        mInterstitialAd.setAdUnitId(mBlockId);
                        // Each callback reads mAdEventListener when it fires, so a later preload's
                        // callback replaces the earlier one for all future events.
                        mAdMobAdListener = new com.google.android.gms.ads.AdListener() {

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                LogUtil.d(TAG, "onAdClosed");
                                reportEvent("07");
                                if (mAdEventListener != null) {
                                    mAdEventListener.onAdClose(mOurBlockId);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                String errorMsg;
                                switch (i) {
                                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                        errorMsg = "AdMob sdk internal error.";
                                        break;
                                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                        errorMsg = "Invalid request by AdMob(may be ad unit id is invalid).";
                                        break;
                                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                        // network may be unavailable
                                        errorMsg = "Network error from AdMob.";
                                        break;
                                    case AdRequest.ERROR_CODE_NO_FILL:
                                        // no ad fill(no advertisement to show)
                                        errorMsg = "AdMob no ad fill.";
                                        break;
                                    default:
                                        errorMsg = "AdMob ad load failed.";
                                        break;
                                }
                                LogUtil.d(TAG, "AdMob ad load failed: errorCode=" + i + ", errorMessage=" + errorMsg);
                                statusCode = 4;
                                if (mAdEventListener != null) {
                                    mAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_PARTY_ERROR, errorMsg);
                                }
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                LogUtil.d(TAG, "onAdLeftApplication");
                                reportEvent("06");
                                if (mAdEventListener != null) {
                                    mAdEventListener.onAdClick(mOurBlockId);
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                LogUtil.d(TAG, "onAdLoaded");
                                statusCode = 2;
                                reportEvent("04");
                                if (mAdEventListener != null) {
                                    mAdEventListener.onCacheReady(mOurBlockId);
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                LogUtil.d(TAG, "onAdOpened");
                                statusCode = 3;
                                reportEvent("05");
                                if (mAdEventListener != null) {
                                    mAdEventListener.onAdShow(mOurBlockId, NAME);
                                }
                            }
                        };
                        mInterstitialAd.setAdListener(mAdMobAdListener);
                    }
                    loadAd();
                } else {
                    // Reached when the activity was collected between preload and this task
                    // running.
                    statusCode = 4;
                    if (mAdEventListener != null) {
                        mAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.ACTIVITY_ERROR, "[AdMob] The activity is destroyed.");
                    }
                }
            }
        }, DELAY_RIGHT_NOW);
    }

    /**
     * Called only from the posted preload task, after mInterstitialAd has been created.
     */
    private void loadAd() {
        AdRequest adRequest;
        // Skips a new request while an ad is already loaded, so repeated preloads do not drop a
        // cached ad; the cached ad is reported ready at once instead.
        if (!mInterstitialAd.isLoaded()) {
            adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } else {
            statusCode = 2;
            if (mAdEventListener != null) {
                mAdEventListener.onCacheReady(mOurBlockId);
            }
        }
    }

    @Override
    public int getStatusCode(String blockId) {
        LogUtil.i(TAG, "AdMob getStatusCode: " + blockId + " " + statusCode);
        return statusCode;
    }

    @Override
    public void show(Activity context, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "AdMob show: " + ourBlockId);
        // An empty id keeps the one stored at preload, so later events still carry a block id.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked when the task runs. A show before any load, or after a
                // failed one, reports SHOW_ERROR instead of showing.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    // Any throwable from show is caught and turned into a SHOW_ERROR callback
                    // instead of propagating out of the handler task.
                    try {
                        reportEvent("14");
                        mInterstitialAd.show();
                    } catch (Throwable e) {
                        if (mAdEventListener != null) {
                            mAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.SHOW_ERROR, "Unknown error: " + e);
                        }
                    }
                } else {
                    if (mAdEventListener != null) {
                        mAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.SHOW_ERROR, "Third-party ad platform is null or not ready.");
                    }
                }
            }
        }, DELAY_RIGHT_NOW);
    }

    /**
     * Each report carries the platform name, version and the current mOurBlockId, so events after
     * show use the id passed to show.
     */
    private void reportEvent(String eventName) {
        ReportHelper.Builder eventBuilder = new ReportHelper.Builder().setEventType(eventName).setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(eventBuilder);
    }

}
