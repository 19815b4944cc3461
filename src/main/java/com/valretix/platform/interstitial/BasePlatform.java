package com.valretix.platform.interstitial;

import android.app.Activity;

import com.valretix.listener.InterstitialAdEventListener;

/**
 * An interstitial platform. Its status code is 1 while loading, 2 when an ad is cached, 3 once
 * shown and 4 on failure.
 */
public abstract class BasePlatform {

    /**
     * The base constructor keeps none of its arguments.
     */
    public BasePlatform(String dspId, String requestId, String appId, int adType) {
    }

    public abstract void preload(Activity activity, String appKey, String blockId, String extra, String ourBlockId, InterstitialAdEventListener callback);

    /**
     * Status is kept per block id; ValretixInterstitialAd compares it with 1 and 2.
     */
    public abstract int getStatusCode(String blockId);

    public abstract void show(Activity activity, String blockId, String ourBlockId);
}
