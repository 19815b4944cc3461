package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.listener.VideoEventListener;

/**
 * A video platform. Its status code is 1 while loading, 2 when an ad is cached, 3 while playing
 * and 4 on failure.
 */
public abstract class BaseVideoPlatform {

    /**
     * The base constructor keeps none of its arguments.
     */
    public BaseVideoPlatform(String ourAppId, String ourBlockId, String blockId, int weight) {
    }

    public abstract String[] requiredPermission();

    public abstract void preload(Activity activity, String appKey, String blockId, String appId, VideoEventListener listener);

    public abstract void show(Activity activity, String appId, String blockId);

    public abstract String getPlatformName();

    /**
     * One status for the whole platform, not per block id as with the interstitial platforms.
     */
    public abstract int getStatusCode();
}
