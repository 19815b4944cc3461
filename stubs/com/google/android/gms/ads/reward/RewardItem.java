// Stand-in for Google Mobile Ads (an ad network, not served by any registry): the reward a
// watched video grants.
package com.google.android.gms.ads.reward;

/**
 * Lacks the library's getAmount and getType.
 */
public interface RewardItem {
}
