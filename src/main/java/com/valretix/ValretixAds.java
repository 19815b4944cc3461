/*
 * Holds the SDK-wide app key and a list of lifecycle platforms in static fields. init stores the
 * key and answers through its callback, the ad classes read the key with getAppKey, and onAppExit
 * destroys and forgets every registered platform.
 */
package com.valretix;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.core.IUILifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK's entry: init keeps the app key that every platform preloads with, and onAppExit
 * ends the platforms that follow the activity's life.
 */
public class ValretixAds {

    private static final String TAG = "ValretixAds";

    private static String sAppKey = "";
    private static List<IUILifecycle> sLifecyclePlatforms = new ArrayList<>();

    public static void init(Context context, String appKey, InitCallback callback) {
        // The key is stored before the check, so an empty key still replaces one stored by an
        // earlier successful init.
        sAppKey = appKey;
        if (TextUtils.isEmpty(sAppKey)) {
            LogUtil.w(TAG, "init failed: the app key is empty.");
            callback.onError(new IllegalArgumentException("The app key is empty."));
            return;
        }
        LogUtil.i(TAG, "init: appKey=" + sAppKey);
        callback.onSuccess();
    }

    static String getAppKey() {
        return sAppKey;
    }

    static void addLifecyclePlatform(IUILifecycle platform) {
        sLifecyclePlatforms.add(platform);
    }

    public static void onAppExit() {
        for (IUILifecycle platform : sLifecyclePlatforms) {
            platform.onDestroy();
        }
        // Clearing after the loop means a later call finds no platform to destroy a second time.
        sLifecyclePlatforms.clear();
    }

    public interface InitCallback {
        void onSuccess();

        void onError(Throwable throwable);
    }
}
