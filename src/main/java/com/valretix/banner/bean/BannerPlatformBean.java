package com.valretix.banner.bean;

import com.valretix.banner.strategy.StrategyType;

/**
 * One banner platform's config: its strategy type, third-party app key and block id, its
 * probability (-1 when unset) and its priority.
 */
public class BannerPlatformBean {

    private StrategyType type;
    private String thirdAppKey;
    private String thirdBlockId;
    private double probability;
    private int priority;

    /**
     * Values are kept as given, with no range check on probability or priority and no setters
     * afterwards.
     */
    public BannerPlatformBean(StrategyType type, String thirdAppKey, String thirdBlockId, double probability, int priority) {
        this.type = type;
        this.thirdAppKey = thirdAppKey;
        this.thirdBlockId = thirdBlockId;
        this.probability = probability;
        this.priority = priority;
    }

    public StrategyType getType() {
        return type;
    }

    public String getThirdAppKey() {
        return thirdAppKey;
    }

    public String getThirdBlockId() {
        return thirdBlockId;
    }

    public double getProbability() {
        return probability;
    }

    public int getPriority() {
        return priority;
    }
}
