/*
 * Builds the banner platform selection strategy for a StrategyType and defines the Strategy
 * contract: refreshConfig feeds per-platform settings, then choose picks one platform from a set,
 * or null.
 */
package com.valretix.banner.strategy;

import android.support.annotation.NonNull;

import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.common.utils.LogUtil;
import com.valretix.platform.banner.BaseBannerPlatform;

import java.util.Set;

/**
 * choose one strategy from multiStrategy
 */
public class BannerChooseStrategy {

    private static final String TAG = "ValretixAds_BannerChooseStrategy";

    public static class Factory {
        /**
         * Normal gives the weighted random strategy and Prior the highest-priority one. Any other
         * type falls back to EmptyStrategy, which logs and picks nothing.
         */
        public static BannerChooseStrategy.Strategy crateStrategy(@NonNull StrategyType type) {
            Strategy strategy = null;
            switch (type) {
                case Normal:
                    strategy = new NormalBannerStrategy();
                    break;
                case Prior:
                    strategy = new PriorBannerStrategy();
                    break;
                default:
                    strategy = new EmptyStrategy();
                    break;

            }

            return strategy;
        }
    }

    /**
     * Returned for unsupported types so callers still get a non-null Strategy; its choose always
     * returns null and getType reports Error.
     */
    private static class EmptyStrategy implements BannerChooseStrategy.Strategy {

        @Override
        public BaseBannerPlatform choose(Set<BaseBannerPlatform> mPlatforms) {
            LogUtil.e(TAG, "Wrong Strategy");
            return null;
        }

        @Override
        public StrategyType getType() {
            return StrategyType.Error;
        }

        @Override
        public void refreshConfig(Set<BannerPlatformBean> bannerPlatformBeans) {
            LogUtil.e(TAG, "Wrong Strategy");
        }
    }

    /**
     * Every implementation in these files can return null from choose, so callers must handle a
     * null platform.
     */
    public interface Strategy {
        BaseBannerPlatform choose(Set<BaseBannerPlatform> mPlatforms);

        StrategyType getType();

        void refreshConfig(Set<BannerPlatformBean> bannerPlatformBeans);

    }
}
