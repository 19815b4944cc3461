package com.valretix.platform.banner;

/**
 * A banner platform, known by the third-party app key and block id it was made with.
 */
public class BaseBannerPlatform {

    private String mThirdAppKey;
    private String mThirdBlockId;

    public BaseBannerPlatform(String thirdAppKey, String thirdBlockId) {
        mThirdAppKey = thirdAppKey;
        mThirdBlockId = thirdBlockId;
    }

    public String getId() {
        return generateId(mThirdAppKey, mThirdBlockId);
    }

    /**
     * App key "key" and block "weighted" give "key_weighted". A null part is printed as "null".
     */
    public static String generateId(String thirdAppKey, String thirdBlockId) {
        return thirdAppKey + "_" + thirdBlockId;
    }
}
