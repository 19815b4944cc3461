/*
 * Adapts the shared Unity wrapper to the interstitial contract for one ad block. preload checks
 * the activity, app key and block id, reports a load start, then posts the wrapper load to the
 * main thread. The inner load listener and the show callbacks turn wrapper events into report
 * events, status codes and InterstitialAdEventListener calls. mStatusCode is the shared state: 1
 * while loading, 2 once loaded, 3 after an ad starts and 4 after any failure. show and every
 * callback rely on the listener and block id stored by the last preload.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.thirdparty.UnityAdWrapper;

public class UnityVideoInterstitial extends BasePlatform {

    private static final String TAG = "ValretixAds_UnityVideoInterstitial";
    /**
     * Starts at 0 until preload runs. It is then set by preload, the load callbacks and the show
     * callbacks, and a failure at any stage sets 4.
     */
    private int mStatusCode;

    /**
     * AppKey
     */
    private String mAppKey;

    /**
     * 我们内部的BlockId
     */
    private String mOurBlockId;

    /**
     * Bound to the main looper, so the wrapper's load and show calls run on the UI thread
     * whichever thread preload or show is called from.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * 广告事件监听器
     */
    private InterstitialAdEventListener mAdEventListener;

    /**
     * Created on the first preload that passes validation and reused after that; it reads
     * mAdEventListener and mOurBlockId when a callback fires, so results go to the values from the
     * latest preload.
     */
    private UnityLoadListener mUnityAdLoadListener;

    public UnityVideoInterstitial(String dspLabel, String adType, String sdkVer, int strategyId) {
        super(dspLabel, adType, sdkVer, strategyId);
    }

    /**
     * 上报信息
     * @param eventType 事件类型
     */
    private void reportEvent(String eventType) {
        // Every event carries the fixed Unity DSP id and version. The block id is added only after
        // preload has stored a non-empty one, so a show called before any preload reports without
        // it.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId("Unity")
                .setDspVersion("3.0.1");

        if (!TextUtils.isEmpty(mOurBlockId)) {
            builder.setBlockId(mOurBlockId);
        }
        ReportHelper.getInstance().reportInterstitial(builder);
    }

    @Override
    public int getStatusCode(String blockId) {
        // A loaded state of 2 is kept only while the wrapper still finds a ready non-rewarded
        // placement; otherwise it drops to 4 and stays there until the next preload or load
        // callback. Any other value is returned unchanged, and blockId is ignored.
        if(mStatusCode == 2){
            if(!UnityAdWrapper.getInstance().isInsertAdReady()){
                mStatusCode = 4;
            }
        }
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity, String appKey, String appId, String parameter, String ourBlockId, InterstitialAdEventListener adEventListener) {
        // This check runs before the listener is stored, so the failure goes to the argument
        // listener and any listener stored by an earlier preload is kept.
        if (activity == null) {
            LogUtil.w(TAG, "[Unity] Activity is null.");
            mStatusCode = 4;
            if (adEventListener != null) {
                adEventListener.onAdFailed(ourBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "[Unity] Activity is null.");
            }
            return;
        }

        mAdEventListener = adEventListener;

        // The app key is what the wrapper passes to Unity as the game id.
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.w(TAG, "[Unity] Third-party platform ad config(appId) is invalid.");
            mStatusCode = 4;
            if (mAdEventListener != null) {
                mAdEventListener.onAdFailed(ourBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "[Unity] Third-party platform ad config(appId) is invalid.");
            }
            return;
        }

        mAppKey = appKey;

        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.w(TAG, "[Unity] Our block id is empty.");
            mStatusCode = 4;
            if (mAdEventListener != null) {
                mAdEventListener.onAdFailed(ourBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "[Unity] Our block id is empty.");
            }
            return;
        }

        mOurBlockId = ourBlockId;

        // 上报广告开始加载
        reportEvent("03");
        // 1 marks a load in flight until a UnityLoadListener callback replaces it with 2 or 4.
        mStatusCode = 1;

        if(mUnityAdLoadListener == null){
            mUnityAdLoadListener = new UnityLoadListener();
        }

        // 投递到主线程执行
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs after preload has returned. If the SDK has already answered, the
                // wrapper settles the request inside this call, so onCacheReady or onAdFailed
                // arrives from here on the main thread.
                UnityAdWrapper.getInstance().loadInsertAd(activity , mAppKey , mUnityAdLoadListener);
            }
        } , 0);
    }

    @Override
    public void show(final Activity activity, String appId, String parameter) {
        // 投递到主线程执行
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // 上报Show被调用
                reportEvent("14");

                // If the SDK was never started, no non-rewarded placement is ready, or another ad
                // is still on screen, the wrapper calls onError below synchronously: the
                // show-called event has already been reported, the status becomes 4 and the
                // listener gets SHOW_ERROR.
                UnityAdWrapper.getInstance().showInsertVideo(activity,
                        new UnityAdWrapper.AdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                // This is the only place that sets 3; a later skip or completion
                                // leaves it at 3.
                                LogUtil.i(TAG, "onAdShow");
                                // 上报Show
                                reportEvent("05");

                                // 设置状态码
                                mStatusCode = 3;

                                // 回调
                                if (mAdEventListener != null) {
                                    mAdEventListener.onAdShow(mOurBlockId, "Unity");
                                }
                            }

                            @Override
                            public void onClicked() {
                                LogUtil.i(TAG, "onClicked");
                                // 上报点击
                                reportEvent("06");

                                // 回调
                                if (mAdEventListener != null) {
                                    mAdEventListener.onAdClick(mOurBlockId);
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                LogUtil.w(TAG, ("Error in unity:" + errorMsg));
                                // Show failures end at 4 just like load failures, but they are
                                // reported as SHOW_ERROR instead of INTERNAL_ERROR.
                                mStatusCode = 4;

                                // 回调
                                if (mAdEventListener != null) {
                                    mAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.SHOW_ERROR, errorMsg);
                                }
                            }

                            @Override
                            public void onSkip() {
                                // 上报跳过视频
                                reportEvent("16");
                                // Skipping and completion both end in onAdClose; only the reported
                                // events differ, and neither changes mStatusCode.
                                LogUtil.i(TAG, "onSkip");
                                // 回调
                                if (mAdEventListener != null) {
                                    mAdEventListener.onAdClose(mOurBlockId);
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                LogUtil.i(TAG, "onVideoComplete");
                                // 视频播放完毕，上报两个事件
                                reportEvent("07");
                                reportEvent("08");

                                // 回调
                                if (mAdEventListener != null) {
                                    mAdEventListener.onAdClose(mOurBlockId);
                                }
                            }
                        });
            }
        }, 0);
    }

    /**
     * Unity请求回调
     */
    private class UnityLoadListener implements UnityAdWrapper.AdLoadListener {

        @Override
        public void onError(String error) {

            // 设置状态码
            mStatusCode = 4;

            // This receives both the wrapper's invalid-parameter failure and SDK errors, and both
            // go to the listener as INTERNAL_ERROR.
            LogUtil.w(TAG, "[Unity] Load Error : " + error);

            // 回调
            if (mAdEventListener != null) {
                mAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, error);
            }
        }

        @Override
        public void onVideoLoad() {
            // This fires once any non-rewarded placement has been recorded, not one tied to this
            // block; the block id passed on is whatever preload last stored.
            LogUtil.i(TAG, "[Unity] on ads load");

            // 设置状态码
            mStatusCode = 2;

            // 上报请求成功
            reportEvent("04");

            if (mAdEventListener != null) {
                mAdEventListener.onCacheReady(mOurBlockId);
            }
        }
    }
}
