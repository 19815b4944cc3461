package com.valretix;

/**
 * Banner ads: the listeners through which a banner block reports to the app.
 */
public class ValretixBannerAd {

    /**
     * Both listeners get our block id, the one the receiver was registered under, never a platform
     * id.
     */
    public interface AdLoadListener {
        void onAdLoaded(String ourBlockId);

        void onAdLoadFailed(String ourBlockId, int errorCode, String message);
    }

    public interface AdInteractionListener {
        void onAdDisplay(String ourBlockId);

        void onAdError(String ourBlockId, int errorCode, String message);

        void onAdClicked(String ourBlockId);

        void onAdClose(String ourBlockId);
    }
}
