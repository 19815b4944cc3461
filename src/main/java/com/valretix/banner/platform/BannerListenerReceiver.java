/*
 * Routes platform status events to per-block load and show callbacks. The constructor subscribes
 * the instance to the shared PlatformStatusListener, which then calls receiveLoadStatus and
 * receiveShowStatus. Load events are looked up by our block id and show events by platform id, so
 * registerLoadReceiver or registerShowReceiver must run before the matching events arrive;
 * otherwise those events are only logged. Each LoadReceiver counts failures and reports a load
 * outcome once. Each ShowReceiver passes every display, click and dismiss event straight on to the
 * outside interaction listener.
 */
package com.valretix.banner.platform;

import com.valretix.ValretixBannerAd;
import com.valretix.common.utils.LogUtil;
import com.valretix.platform.core.PlatformStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * banner status listener receiver
 * after receive platform's status update, change outside listener
 */

public class BannerListenerReceiver implements PlatformStatusListener.IReceiver {

    private static final String TAG = "ValretixAds_BannerListenerReceiver";
    /**
     * Keyed by our block id. Registering the same id again replaces the old receiver, which resets
     * its failure count and success state.
     */
    private Map<String,LoadReceiver> mOurBlockIdToReceiver = new HashMap<>();
    /**
     * Keyed by platform id, not block id, so each platform id holds one show receiver at a time
     * and the latest registration wins.
     */
    private Map<String,ShowReceiver> mPlatformIdToReceiver = new HashMap<>();
    private String mShowingOurBlockId = "";

    public BannerListenerReceiver() {
        // Subscribing here means the instance can receive callbacks as soon as it is built, even
        // before any receiver is registered.
        PlatformStatusListener.get().subscribe(this);
    }

    @Override
    public void receiveLoadStatus(PlatformStatusListener.StatusBean statusBean) {
        // A missing receiver is only logged. The switch below still runs, but every branch checks
        // for null, so events for unregistered blocks are dropped.
        LoadReceiver loadReceiver = mOurBlockIdToReceiver.get(statusBean.getOurBlockId());
        if (loadReceiver == null){
            LogUtil.d(TAG, statusBean.getOurBlockId() + " no set loadReceiver");
        }

        // Only life code 11, which goes to receiveSuccess, and life code 12, which goes to
        // receiveFail, act here; any other code is ignored.
        switch (statusBean.getLifeCode()) {
            case 11:
                if (loadReceiver != null){
                    loadReceiver.receiveSuccess();
                }
                break;
            case 12:
                if (loadReceiver != null){
                    loadReceiver.receiveFail();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveShowStatus(PlatformStatusListener.StatusBean statusBean) {
        // The lookup uses the platform id, as stored by registerShowReceiver, while the log line
        // prints our block id.
        ShowReceiver showReceiver = mPlatformIdToReceiver.get(statusBean.getPlatformId());
        if (showReceiver == null){
            LogUtil.d(TAG, statusBean.getOurBlockId() + " no set showReceiver");
        }

        // Codes 13 to 16 go in turn to display success, display failure, click and dismiss; other
        // codes are ignored.
        switch (statusBean.getLifeCode()) {
            case 13:
                if (showReceiver != null){
                    showReceiver.receiveDisplaySuccessful();
                }
                break;
            case 14:
                if (showReceiver != null){
                    showReceiver.receiveDisplayFailed(statusBean.getMsg());
                }
                break;
            case 15:
                if (showReceiver != null){
                    showReceiver.receiveClick();
                }
                break;
            case 16:
                if (showReceiver != null){
                    showReceiver.receiveDismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * failedThreshold is how many receiveFail calls it takes before the load listener hears of
     * failure; a value of zero or less fails on the first call.
     */
    public void registerLoadReceiver(String ourBlockId, ValretixBannerAd.AdLoadListener mListener,int failedThreshold) {
        mOurBlockIdToReceiver.put(ourBlockId,new LoadReceiver(ourBlockId, mListener,failedThreshold));
    }

    public void registerShowReceiver(String platformId, String ourBlockId, ValretixBannerAd.AdInteractionListener mListener) {
        mPlatformIdToReceiver.put(platformId, new ShowReceiver(ourBlockId, mListener));
    }

    /**
     * Turns per-platform load results for one block into at most one success callback and at most
     * one failure callback. A failure is not reported after a success, but a success can still
     * follow a failure.
     */
    private class LoadReceiver {
        private String ourBlockId;
        private ValretixBannerAd.AdLoadListener mListener;
        private int failed = 0;

        private boolean isSuccessful = false;
        private boolean isFailed = false;
        private int maxFailed;

        LoadReceiver(String ourBlockId, ValretixBannerAd.AdLoadListener mListener, int failedThreshold) {
            this.ourBlockId = ourBlockId;
            this.mListener = mListener;
            this.maxFailed = failedThreshold;
        }

        /**
         * Example: with failedThreshold 3, the third failure before any success sets isFailed and
         * fires onAdLoadFailed with code 1001; later failures are ignored.
         */
        void receiveFail(){
            if (!isSuccessful && !isFailed){
                failed ++;
                if (failed >= maxFailed){
                    isFailed = true;

                    LogUtil.w(TAG, "All of platforms load failed [blockId = " + ourBlockId + "]");
                    if (mListener != null) {
                        mListener.onAdLoadFailed(ourBlockId, 1001, "No AD ready.");
                    }
                }
            }
        }

        /**
         * Guarded by isSuccessful, so repeated successes from several platforms fire onAdLoaded
         * once; isFailed is not checked here.
         */
        void receiveSuccess(){
            if (!isSuccessful){
                isSuccessful = true;

                LogUtil.i(TAG, "[blockId = " + ourBlockId + "] load successful!");
                if (mListener != null) {
                    mListener.onAdLoaded(ourBlockId);
                }
            }
        }

    }
    /**
     * Holds no state besides the block id and listener, so it forwards each event every time one
     * arrives.
     */
    private class ShowReceiver{
        private String ourBlockId;
        private ValretixBannerAd.AdInteractionListener mListener;

        ShowReceiver(String ourBlockId, ValretixBannerAd.AdInteractionListener mListener) {
            this.ourBlockId = ourBlockId;
            this.mListener = mListener;
        }

        void receiveDisplaySuccessful() {
            LogUtil.i(TAG, "[blockId = " + ourBlockId + "] show successful!");
            if (mListener != null) {
                mListener.onAdDisplay(ourBlockId);
            }
        }

        /**
         * The listener gets code 1002 and the fixed text joined to the platform message, e.g. msg
         * "timeout" gives "Ad show failed.because timeout".
         */
        void receiveDisplayFailed(String msg) {
            LogUtil.w(TAG, "[blockId = " + ourBlockId + "] show failed! error : " + msg);
            if (mListener != null) {
                mListener.onAdError(ourBlockId, 1002, "Ad show failed." + "because " + msg);
            }
        }

        void receiveClick(){
            if (mListener != null) {
                mListener.onAdClicked(ourBlockId);
            }
        }

        void receiveDismiss(){
            if (mListener != null) {
                mListener.onAdClose(ourBlockId);
            }
        }

    }
}
