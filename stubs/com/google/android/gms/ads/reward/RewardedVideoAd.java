// Stand-in for Google Mobile Ads (an ad network, not served by any registry): a rewarded video ad,
// made by MobileAds.getRewardedVideoAdInstance.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    boolean isLoaded();

    void loadAd(String adUnitId, AdRequest adRequest);

    void show();

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
