// Stand-in for Unity Ads (an ad network, not served by any registry): a placement that shows a
// video ad, played through to the end on the main looper.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {

    private final boolean mRewarded;

    public ShowAdPlacementContent(String placementId, boolean rewarded) {
        super(placementId);
        mRewarded = rewarded;
    }

    public boolean isRewarded() {
        return mRewarded;
    }

    /**
     * Always reports COMPLETED without showing anything; Unity Ads plays the video.
     */
    public void show(Activity activity, final ShowAdListenerAdapter listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdStarted(mPlacementId);
                listener.onAdFinished(mPlacementId, UnityAds.FinishState.COMPLETED);
            }
        });
    }
}
