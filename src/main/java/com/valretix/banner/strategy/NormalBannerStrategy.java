/*
 * Picks a banner platform at random, weighted by configured probabilities. refreshConfig stores a
 * probability per platform id for Normal-type config entries. choose then builds a
 * RandomCollection from the given platforms that have a positive stored probability and draws one
 * of them. The weights need not sum to one.
 */
package com.valretix.banner.strategy;

import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.common.utils.LogUtil;
import com.valretix.platform.banner.BaseBannerPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

class NormalBannerStrategy implements BannerChooseStrategy.Strategy {

    private static final String TAG = "ValretixAds_NormalBannerStrategy";
    /**
     * Entries persist across refreshConfig calls, so a platform absent from new config keeps its
     * old probability.
     */
    private Map<String, Double> mPlatformIdToProbability = new HashMap<>();

    private String getId(String platformAppId, String platformBlockId) {
        return BaseBannerPlatform.generateId(platformAppId, platformBlockId);
    }

    @Override
    public BaseBannerPlatform choose(Set<BaseBannerPlatform> mPlatforms) {
        RandomCollection<BaseBannerPlatform> mRandomCollection = new RandomCollection<>();


        // Platforms with no stored probability, or one at or below zero, are logged and left out
        // of the draw.
        for (BaseBannerPlatform mPlatform : mPlatforms) {
            Double latestProbability = mPlatformIdToProbability.get(mPlatform.getId());
            if (latestProbability != null && latestProbability > 0) {
                mRandomCollection.add(mPlatform, latestProbability);
            } else {
                LogUtil.w(TAG, "Error prob : " + mPlatform.getId() + ", " + latestProbability);
            }
        }

        // Null when no platform qualified.
        return mRandomCollection.next();
    }

    @Override
    public StrategyType getType() {
        return StrategyType.Normal;
    }

    @Override
    public void refreshConfig(Set<BannerPlatformBean> bannerPlatformBeans) {
        for (BannerPlatformBean bean : bannerPlatformBeans) {
            if (bean.getType() != getType()) {
                LogUtil.w(TAG, "Config's type is not Normal");
                continue;
            }

            String appId = bean.getThirdAppKey();
            String blockId = bean.getThirdBlockId();
            // A probability of -1 leaves any earlier value for that id in place.
            if (bean.getProbability() != -1) {
                mPlatformIdToProbability.put(getId(appId, blockId), bean.getProbability());
            }

        }
    }

    /**
     * Stores running weight totals as keys. Weights 2, 1 and 3 give keys 2, 3 and 6, so each item
     * owns the span between the previous key and its own.
     */
    public class RandomCollection<E> {
        private final NavigableMap<Double, E> map = new TreeMap<>();
        private final Random random;
        private double total = 0;

        private RandomCollection() {
            this(new Random());
        }

        private RandomCollection(Random random) {
            this.random = random;
        }

        RandomCollection<E> add(E result, double weight) {
            // Non-positive weights are dropped. A zero weight would repeat the previous key and
            // overwrite that item, and a negative one would break the ascending order.
            if (weight <= 0) return this;
            total += weight;
            map.put(total, result);
            return this;
        }

        E next() {
            // A value in [0, total) picks the first key strictly above it. With keys 2, 3 and 6, a
            // value of 2.4 yields the second item, so each item's chance is its weight over total.
            double value = random.nextDouble() * total;
            return map.isEmpty() ? null : map.higherEntry(value).getValue();
        }
    }
}
