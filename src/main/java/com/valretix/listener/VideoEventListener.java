package com.valretix.listener;

/**
 * Events of one video platform, each tagged with our block id.
 */
public interface VideoEventListener {

    void onAdLoadFailed(String ourBlockId, int errorCode, String message);

    void onAdLoaded(String ourBlockId);

    /**
     * No code comes with a play failure; ValretixVideoAd reports it as SHOW_ERROR.
     */
    void onPlayFailed(String ourBlockId);

    void onVideoClicked(String ourBlockId);

    /**
     * isReward reaches the app as isComplete.
     */
    void onVideoFinished(String ourBlockId, boolean isReward);

    void onVideoStarted(String ourBlockId, String platformName);
}
