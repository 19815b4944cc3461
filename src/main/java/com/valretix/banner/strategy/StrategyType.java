/*
 * The three banner choosing strategies a platform config can name.
 */
package com.valretix.banner.strategy;

public enum StrategyType {
    Normal,
    Prior,
    Error
}
