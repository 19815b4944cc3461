package com.valretix;

/**
 * Error codes the SDK hands to the app's listeners; the banner receiver uses 1001 (no ad ready)
 * and 1002 (show failed).
 */
public class ValretixAdsError {

    /**
     * Platforms report 1003 for an empty id and 1004 for a third-party load failure.
     */
    public static final int INTERNAL_ERROR = 1003;
    public static final int THIRD_PARTY_ERROR = 1004;
    public static final int ACTIVITY_ERROR = 1005;
    public static final int SHOW_ERROR = 1006;
}
