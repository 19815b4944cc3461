/*
 * Adapts the AdMob rewarded video SDK to the platform's video ad interface. preload first checks
 * that the SDK class is present and that the key and block id are non-empty. It then, on the main
 * thread, initializes the SDK if needed, creates one shared RewardedVideoAd wired to the inner
 * listener, and requests a load. show plays the ad if it is loaded and otherwise reports a play
 * failure. The listener callbacks update mStatusCode, send reports and forward events to the
 * VideoEventListener, and closing an ad starts loading the next one.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.IUILifecycle;
import com.valretix.platform.thirdparty.AdMobInitController;

/**
 * admob视频广告
 */
public class AdMobVideo extends BaseVideoPlatform implements IUILifecycle {

    private static final String TAG = "ValretixAds_" + AdMobVideo.class.getSimpleName();
    public static final String NAME = "AdMob";
    public static final String VERSION = "17.1.3";
    public static final String CLASS_NAME = "com.google.android.gms.ads.reward.RewardedVideoAd";

    /**
     * With a zero delay, postDelayed still queues the task on the main looper instead of running
     * it inline, so the SDK work in preload and show runs on the UI thread after the current
     * message finishes.
     */
    private static final long DELAY_RIGHT_NOW = 0;

    private Activity mActivity;
    private Context mAppContext;
    /**
     * Stays 0 until the first change. It becomes 1 when a load request is sent, 2 once an ad is
     * loaded, 3 when playback starts, and 4 on any config, load or play failure.
     */
    private int mStatusCode = 0;
    /**
     * Created lazily by the first preload that passes validation and reused by every later
     * preload, show and lifecycle call.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private RewardedVideoAdListener mRewardedVideoAdListener;
    private VideoEventListener mVideoEventListener;
    /** 上报与回调使用的广告位id*/
    private String mOurBlockId = "";
    /**
     * Set before the config check, so a non-empty block id is kept even when the key is empty and
     * the load fails.
     */
    private String mBlockId;
    private String mAppKey;
    /**
     * Set only by onRewarded, then read and cleared in onRewardedVideoAdClosed, so each playback
     * starts out unrewarded.
     */
    private boolean isReward = false;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * AdMobVideo的构造函数
     *
     * @param ourAppId
     * @param ourBlockId
     * @param blockId AdMob广告id
     * @param weight
     */
    public AdMobVideo(String ourAppId,String ourBlockId, String blockId, int weight) {
        super(ourAppId, ourBlockId, blockId, weight);
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public void preload(final Activity activity, String appKey, String blockId, String appId, VideoEventListener listener) {
        try {
            // Reflection probe for the SDK on the classpath. If the class is absent, the load
            // fails with THIRD_PARTY_ERROR before any AdMob class is touched.
            Class.forName(CLASS_NAME);
        } catch (Exception e) {
            LogUtil.w(TAG, "[AdMob] Third-party platform sdk import error, " + e);
            if (listener != null) {
                // The block id passed here is an empty string, because nothing has been stored
                // yet.
                listener.onAdLoadFailed("",ValretixAdsError.THIRD_PARTY_ERROR, "[AdMob] Third-party platform sdk import error!");
            }
            return;
        }

        mActivity = activity;
        mAppContext = activity.getApplicationContext();//设置appContext
        mVideoEventListener = listener;
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        // Both values must be non-empty. For example, appKey "" with blockId set gives status 4
        // and onAdLoadFailed, and no SDK work is scheduled.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(blockId)) {
            //此时appId,blockId有一个为空，加载失败并回调事件
            LogUtil.w(TAG, "[AdMob] Third-party platform ad config(appId or blockId) is invalid.");
            mStatusCode = 4;
            if (listener != null) {
                listener.onAdLoadFailed(mOurBlockId,ValretixAdsError.INTERNAL_ERROR, "[AdMob] Third-party platform ad config(appId or blockId) is invalid.");
            }
            return;
        }
        mAppKey = appKey;
        mBlockId = blockId;
        LogUtil.i(TAG, "AdMobVideo preload:blockId-->" + blockId);
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Asks the shared controller to initialize the SDK with the application context
                // and key, unless it already reports ready.
                if (!AdMobInitController.getInstance().isSdkReady()) {
                    AdMobInitController.getInstance().initialize(mAppContext, mAppKey);
                }
                // On the first successful preload, builds the listener and ad instance and then
                // requests a load. On later preloads the existing instance is reused.
                if (mRewardedVideoAd == null) {
                    if (mRewardedVideoAdListener == null) {
                        mRewardedVideoAdListener = new AdMobVideoListener();
                    }
                    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mAppContext);
                    mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
                    loadRewardedVideoAd();
                } else {
                    // An ad that is already loaded is reported as loaded at once, without a new
                    // request.
                    if (mRewardedVideoAd.isLoaded()) {
                        mStatusCode = 2;
                        if (mVideoEventListener != null) {
                            mVideoEventListener.onAdLoaded(mOurBlockId);
                        }
                    } else {
                        loadRewardedVideoAd();
                    }
                }

            }
        }, DELAY_RIGHT_NOW);
    }

    @Override
    public void show(final Activity activity, String appId, String blockId) {
        LogUtil.i(TAG, "AdMobVideo show: " + blockId);
        mActivity = activity;
        // From here on, load, play and report events carry this block id. Before the first show it
        // is the empty string.
        mOurBlockId = blockId;
        mUIHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // If no ad object exists yet, the null dereference lands in the catch below
                    // and is reported as a play failure.
                    if (mRewardedVideoAd.isLoaded()) {
                        // Reported just before the SDK is asked to display the ad.
                        reportEvent("14");
                        mRewardedVideoAd.show();
                    } else {
                        LogUtil.w(TAG, "[AdMob] The video ad is not ready.");
                        mStatusCode = 4;
                        if (mVideoEventListener != null) {
                            mVideoEventListener.onPlayFailed(mOurBlockId);
                        }
                    }
                } catch (Throwable throwable) {
                    LogUtil.w(TAG, "[AdMob] Unknown error: " + throwable);
                    mStatusCode = 4;
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onPlayFailed(mOurBlockId);
                    }
                }

            }
        }, DELAY_RIGHT_NOW);
    }


    @Override
    public void onResume() {
        // Forwards to the SDK using the activity last given to preload or show. Each lifecycle
        // method skips the call if no ad object exists yet.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(mActivity);
        }
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(mActivity);
        }
    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(mActivity);
        }
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * 内部使用的视频广告监听器
     */
    private class AdMobVideoListener implements RewardedVideoAdListener {
        @Override
        public void onRewarded(RewardItem rewardItem) {
            LogUtil.d(TAG, "onRewarded : " + rewardItem);
            // Only records the reward. Reporting and forwarding wait until the ad closes.
            isReward = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            LogUtil.d(TAG, "onRewardedVideoAdLeftApplication");
            reportEvent("06");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClicked(mOurBlockId);
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LogUtil.d(TAG, "onRewardedVideoAdClosed");
            // The "08" report is sent only for a rewarded playback and always precedes "07", which
            // every close sends.
            if (isReward){
                // 激励视频
                reportEvent("08");
            }
            reportEvent("07");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId,isReward);
            }
            // Cleared before reloading so the next playback is judged on its own reward callback.
            isReward = false;
            // Starts the next load right away, so a later show can succeed without another
            // preload.
            loadRewardedVideoAd();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            LogUtil.d(TAG, "onRewardedVideoAdFailedToLoad: " + errorCode);
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                // Maps the SDK error code to a readable message; the error type is always
                // THIRD_PARTY_ERROR.
                mVideoEventListener.onAdLoadFailed(mOurBlockId,ValretixAdsError.THIRD_PARTY_ERROR, getErrorMessage(errorCode));
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            LogUtil.d(TAG, "onRewardedVideoAdLoaded");
            // Checks isLoaded again before reporting, so status 2 and onAdLoaded follow only a
            // confirmed loaded ad.
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                mStatusCode = 2;
                reportEvent("04");
                if (mVideoEventListener != null) {
                    mVideoEventListener.onAdLoaded(mOurBlockId);
                }
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            LogUtil.d(TAG, "onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            LogUtil.d(TAG, "onRewardedVideoStarted");
            // Status 3 marks playback in progress until close or a new load changes it.
            mStatusCode = 3;
            reportEvent("05");
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId,NAME);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    }


    /**
     * Precondition: mRewardedVideoAd is non-null. Every caller reaches this only after the
     * instance has been created.
     */
    private void loadRewardedVideoAd() {
        // Skips the request when an ad is already loaded, so the report and status 1 only happen
        // when a load is actually sent.
        if (!mRewardedVideoAd.isLoaded()) {
            reportEvent("03");
            this.mStatusCode = 1;
            mRewardedVideoAd.loadAd(mBlockId, new AdRequest.Builder()
                    .build());
        }
    }

    private void reportEvent(String eventType){
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId(NAME)
                .setDspVersion(VERSION);
        // The block id is added only once show has set it, so reports from loads before the first
        // show carry none.
        if (!TextUtils.isEmpty(mOurBlockId)) {
            builder.setBlockId(mOurBlockId);
        }
        ReportHelper.getInstance().reportVideo(builder);
    }

    /**
     * 获取错误信息
     *
     * @return 返回错误信息
     */
    private String getErrorMessage(int errorCode) {
        String message;
        // Maps the four AdRequest error codes to messages. For example, ERROR_CODE_NO_FILL gives
        // "No ad fill!", and any other code gets the generic message.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                message = "AdMob ad load error: Internal error!";
                break;

            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                message = "AdMob ad load error: Invalid request, may be AdUnitId error!";
                break;

            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                message = "AdMob ad load error: Network error!";
                break;

            case AdRequest.ERROR_CODE_NO_FILL:
                message = "AdMob ad load error: No ad fill!";
                break;

            default:
                message = "AdMob ad load error.";
                break;
        }
        return message;
    }
}
