/*
 * Chooses the banner platform with the highest configured priority. refreshConfig stores an
 * integer priority per platform id from Prior-type entries, and choose scans the given set for the
 * largest one.
 */
package com.valretix.banner.strategy;

import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.common.utils.LogUtil;
import com.valretix.platform.banner.BaseBannerPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class PriorBannerStrategy implements BannerChooseStrategy.Strategy {

    private static final String TAG = "ValretixAds_PriorBannerStrategy";
    /**
     * Entries persist across refreshConfig calls, so ids missing from later config keep their old
     * priority.
     */
    private Map<String, Integer> platformIdToPrior = new HashMap<>();

    private String getId(String platformAppId, String platformBlockId) {
        return BaseBannerPlatform.generateId(platformAppId, platformBlockId);
    }

    @Override
    public BaseBannerPlatform choose(Set<BaseBannerPlatform> mPlatforms) {
        BaseBannerPlatform priorPlatform = null;
        // Starting at -1 means any stored priority of zero or more can win. Platforms with no
        // stored priority, or one of -1 or lower, are never chosen, and null comes back if none
        // remain.
        int maxPrior = -1;

        for (BaseBannerPlatform mPlatform : mPlatforms) {

            Integer latestPrior = platformIdToPrior.get(mPlatform.getId());
            // The strict comparison keeps the first platform met on a tie, so the set's iteration
            // order decides between equal priorities.
            if (latestPrior != null && latestPrior > maxPrior) {
                maxPrior = latestPrior;
                priorPlatform = mPlatform;
            }
        }

        return priorPlatform;
    }

    @Override
    public StrategyType getType() {
        return StrategyType.Prior;
    }

    @Override
    public void refreshConfig(Set<BannerPlatformBean> bannerPlatformBeans) {
        for (BannerPlatformBean bean : bannerPlatformBeans) {
            if (bean.getType() != getType()) {
                LogUtil.w(TAG, "Config's type is not Prior");
                continue;
            }

            String appId = bean.getThirdAppKey();
            String blockId = bean.getThirdBlockId();
            // A priority of -1 means unset, and the old value for that id is kept.
            if (bean.getPriority() != -1) {
                platformIdToPrior.put(getId(appId, blockId), bean.getPriority());
            }

        }
    }
}
