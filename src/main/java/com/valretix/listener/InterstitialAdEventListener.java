package com.valretix.listener;

/**
 * Events of one interstitial platform, each tagged with our block id.
 */
public interface InterstitialAdEventListener {

    /**
     * errorCode is a ValretixAdsError code, 1003 for an empty id and 1004 for an AdMob failure.
     */
    void onAdFailed(String ourBlockId, int errorCode, String message);

    void onAdClose(String ourBlockId);

    void onAdClick(String ourBlockId);

    void onCacheReady(String ourBlockId);

    void onAdShow(String ourBlockId, String platformName);
}
