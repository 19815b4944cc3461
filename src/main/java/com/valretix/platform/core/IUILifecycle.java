package com.valretix.platform.core;

/**
 * A platform that follows the host activity's life.
 */
public interface IUILifecycle {

    void onResume();

    void onPause();

    /**
     * ValretixAds.onAppExit calls this once per registered platform, then forgets the platform.
     */
    void onDestroy();
}
