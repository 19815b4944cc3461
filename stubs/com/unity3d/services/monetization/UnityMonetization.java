// Stand-in for Unity Ads (an ad network, not served by any registry): the monetization services.
// An empty game id is an error; any other game id gets two placements, "video" (not rewarded) and
// "rewardedVideo" (rewarded), each reported ready. Every event reaches the listener on the main
// looper.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UnityMonetization {

    private static final Map<String, PlacementContent> sPlacements = new LinkedHashMap<>();
    private static IUnityMonetizationListener sListener;

    public static void setListener(IUnityMonetizationListener listener) {
        sListener = listener;
    }

    /**
     * Activity and testMode are ignored; placements are fixed, not fetched as in Unity Ads.
     */
    public static void initialize(Activity activity, final String gameId, IUnityMonetizationListener listener, boolean testMode) {
        sListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    sListener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT, "The game id is empty.");
                    return;
                }
                sPlacements.put("video", new ShowAdPlacementContent("video", false));
                sPlacements.put("rewardedVideo", new ShowAdPlacementContent("rewardedVideo", true));
                for (Map.Entry<String, PlacementContent> placement : sPlacements.entrySet()) {
                    sListener.onPlacementContentReady(placement.getKey(), placement.getValue());
                }
            }
        });
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return sPlacements.get(placementId);
    }

    public enum PlacementContentState {
        READY,
        NOT_AVAILABLE
    }
}
