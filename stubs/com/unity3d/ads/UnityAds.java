// Stand-in for Unity Ads (an ad network, not served by any registry): device support and how a
// shown ad ended.
package com.unity3d.ads;

public final class UnityAds {

    public static boolean isSupported() {
        // Always true here, unlike Unity Ads, which checks the device.
        return true;
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }
}
