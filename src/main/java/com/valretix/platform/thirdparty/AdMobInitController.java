/*
 * One shared instance calls MobileAds.initialize with a context and app id and remembers that it
 * did, for platforms to check through isSdkReady.
 */
package com.valretix.platform.thirdparty;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.valretix.common.utils.LogUtil;

/**
 * Starts the AdMob SDK once for all the AdMob platforms.
 */
public class AdMobInitController {

    private static final String TAG = "ValretixAds_AdMobInitController";
    private static final AdMobInitController INSTANCE = new AdMobInitController();

    private boolean mSdkReady = false;

    private AdMobInitController() {
    }

    public static AdMobInitController getInstance() {
        return INSTANCE;
    }

    public boolean isSdkReady() {
        return mSdkReady;
    }

    public void initialize(Context context, String appId) {
        LogUtil.i(TAG, "initialize AdMob: " + appId);
        MobileAds.initialize(context, appId);
        // The flag turns true after the first initialize, and nothing sets it back.
        mSdkReady = true;
    }
}
