/*
 * Checks the banner side without launching an activity. Receivers registered for a block hear
 * statuses published on the shared PlatformStatusListener channel and turn life codes into banner
 * listener calls. The three choosing strategies pick platforms by weight, by priority or not at
 * all. Every listener call is recorded as text in calls.
 */
package com.dorlato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valretix.ValretixBannerAd;
import com.valretix.banner.bean.BannerPlatformBean;
import com.valretix.banner.platform.BannerListenerReceiver;
import com.valretix.banner.strategy.BannerChooseStrategy;
import com.valretix.banner.strategy.StrategyType;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.platform.core.PlatformStatusListener;
import com.valretix.platform.core.PlatformStatusListener.StatusBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class BannerTest extends GameCase
{
	private final List<String> calls = new ArrayList<>();

	private BannerListenerReceiver receiver(String blockId, int failedThreshold)
	{
		BannerListenerReceiver receiver = new BannerListenerReceiver();
		receiver.registerLoadReceiver(blockId, recorder(ValretixBannerAd.AdLoadListener.class, calls), failedThreshold);
		// The show listener is keyed by the platform id blockId-platform, which load and show
		// below also use, so the published statuses match it.
		receiver.registerShowReceiver(blockId + "-platform", blockId, recorder(ValretixBannerAd.AdInteractionListener.class, calls));
		return receiver;
	}

	private static void load(String blockId, int lifeCode)
	{
		PlatformStatusListener.get().notifyLoadStatus(new StatusBean(blockId, blockId + "-platform", lifeCode, ""));
	}

	private static void show(String blockId, int lifeCode, String msg)
	{
		PlatformStatusListener.get().notifyShowStatus(new StatusBean(blockId, blockId + "-platform", lifeCode, msg));
	}

	@Test
	public void platformStatusesReachTheBannerListeners()
	{
		receiver("banner1", 2);
		// Life code 11 reaches onAdLoaded and 13 reaches onAdDisplay.
		load("banner1", 11);
		show("banner1", 13, "");
		assertEquals(Arrays.asList("onAdLoaded[banner1]", "onAdDisplay[banner1]"), calls);
	}

	@Test
	public void loadFailuresCountToTheThresholdAndShowCodesMapToTheirCalls()
	{
		receiver("banner2", 2);
		// With threshold 2, the first failure is silent, the second reports 1001, and the third
		// adds nothing; two successes give a single onAdLoaded. Show codes 14, 15 and 16 give
		// error 1002 with the message appended, a click and a close, and 17 gives no call.
		load("banner2", 12);
		assertTrue(calls.isEmpty());
		load("banner2", 12);
		load("banner2", 12);
		load("banner2", 11);
		load("banner2", 11);
		show("banner2", 14, "timeout");
		show("banner2", 15, "");
		show("banner2", 16, "");
		show("banner2", 17, "");
		assertEquals(Arrays.asList("onAdLoadFailed[banner2, 1001, No AD ready.]", "onAdLoaded[banner2]",
				"onAdError[banner2, 1002, Ad show failed.because timeout]", "onAdClicked[banner2]", "onAdClose[banner2]"), calls);
	}

	private static BannerPlatformBean bean(StrategyType type, String blockId, double probability, int priority)
	{
		return new BannerPlatformBean(type, "key", blockId, probability, priority);
	}

	@Test
	public void strategiesChooseByWeightOrPriority()
	{
		BaseBannerPlatform weighted = new BaseBannerPlatform("key", "weighted");
		BaseBannerPlatform heavier = new BaseBannerPlatform("key", "heavier");
		BaseBannerPlatform zero = new BaseBannerPlatform("key", "zero");
		BaseBannerPlatform unset = new BaseBannerPlatform("key", "unset");
		Set<BaseBannerPlatform> platforms = new HashSet<>(Arrays.asList(weighted, heavier, zero, unset));

		// Platforms of weight 0 and -1 are never drawn, nor is unset, whose 5 sits only in a Prior
		// bean. A later config giving weighted -1 doesn't drop it, and over 200 draws both the
		// weight-1 and weight-3 platforms appear.
		BannerChooseStrategy.Strategy normal = BannerChooseStrategy.Factory.crateStrategy(StrategyType.Normal);
		normal.refreshConfig(new HashSet<>(Arrays.asList(bean(StrategyType.Normal, "weighted", 1, 0), bean(StrategyType.Normal, "heavier", 3, 0),
				bean(StrategyType.Normal, "zero", 0, 0), bean(StrategyType.Normal, "unset", -1, 0), bean(StrategyType.Prior, "unset", 5, 0))));
		normal.refreshConfig(new HashSet<>(Arrays.asList(bean(StrategyType.Normal, "weighted", -1, 0))));
		Set<BaseBannerPlatform> drawn = new HashSet<>();
		for (int i = 0; i < 200; i++)
		{
			drawn.add(normal.choose(platforms));
		}
		assertEquals(new HashSet<>(Arrays.asList(weighted, heavier)), drawn);

		BannerChooseStrategy.Strategy prior = BannerChooseStrategy.Factory.crateStrategy(StrategyType.Prior);
		prior.refreshConfig(new HashSet<>(Arrays.asList(bean(StrategyType.Prior, "weighted", 1, 2), bean(StrategyType.Prior, "heavier", 1, 9),
				bean(StrategyType.Prior, "zero", 1, 4))));
		// Prior picks the highest priority, 9 over 4 and 2; after a config giving unset priority
		// 12 it picks unset, even at probability -1.
		assertEquals(heavier, prior.choose(platforms));
		prior.refreshConfig(new HashSet<>(Arrays.asList(bean(StrategyType.Prior, "unset", -1, 12))));
		assertEquals(unset, prior.choose(platforms));

		BannerChooseStrategy.Strategy error = BannerChooseStrategy.Factory.crateStrategy(StrategyType.Error);
		assertEquals(StrategyType.Error, error.getType());
		// The Error strategy reports its type and picks nothing, returning null.
		assertNull(error.choose(platforms));
	}
}
