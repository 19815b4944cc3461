// Stand-in for Unity Ads (an ad network, not served by any registry): the content of a placement.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {

    protected final String mPlacementId;

    public PlacementContent(String placementId) {
        mPlacementId = placementId;
    }

    /**
     * Always true here, unlike Unity Ads.
     */
    public boolean isReady() {
        return true;
    }
}
