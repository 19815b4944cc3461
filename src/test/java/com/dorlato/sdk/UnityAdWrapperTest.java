/*
 * Checks how UnityAdWrapper holds ad loads until a placement of the right kind is ready, reports
 * bad requests at once, and lets only one ad show at a time. A fresh wrapper is made before each
 * test. Each listener is a recorder that logs every call's name, with its arguments in brackets,
 * into a list, so each test can assert the exact order of events across the main looper's idles.
 */
package com.dorlato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.valretix.platform.thirdparty.UnityAdWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class UnityAdWrapperTest extends GameCase
{
	private final List<String> calls = new ArrayList<>();

	private UnityAdWrapper wrapper;

	@Before
	public void freshWrapper()
	{
		launch();
		// A new instance for each test, built through reflection, keeps queued requests from
		// carrying over between tests.
		wrapper = ReflectionHelpers.callConstructor(UnityAdWrapper.class);
	}

	@Test
	public void rewardVideoLoadsAndShows()
	{
		wrapper.loadRewardVideoAd(activity, "game1", recorder(UnityAdWrapper.AdLoadListener.class, calls));
		idle();
		assertTrue(wrapper.isRewardVideoAdReady());
		wrapper.showRewardVideo(activity, recorder(UnityAdWrapper.AdInteractionListener.class, calls));
		idle();
		// One load and one show give exactly load, show, then complete.
		assertEquals(Arrays.asList("onVideoLoad", "onAdShow", "onVideoComplete"), calls);
	}

	@Test
	public void queuedRequestsSettleWhenReadyAndBadOnesFailAlone()
	{
		wrapper.loadInsertAd(activity, "game1", recorder(UnityAdWrapper.AdLoadListener.class, calls));
		// A null activity fails at once with invalid params, ahead of the insert load, which only
		// settles on idle.
		wrapper.loadRewardVideoAd(null, "game1", recorder(UnityAdWrapper.AdLoadListener.class, calls));
		assertEquals(Arrays.asList("onError[Fail to init Unity Ads SDK, invalid params.]"), calls);
		idle();
		assertEquals(Arrays.asList("onError[Fail to init Unity Ads SDK, invalid params.]", "onVideoLoad"), calls);
	}

	@Test
	public void eachQueuedRequestWaitsForAPlacementOfItsOwnKind()
	{
		List<String> rewardCalls = new ArrayList<>();
		wrapper.loadInsertAd(activity, "game1", recorder(UnityAdWrapper.AdLoadListener.class, calls));
		wrapper.loadRewardVideoAd(activity, "game1", recorder(UnityAdWrapper.AdLoadListener.class, rewardCalls));
		assertTrue(calls.isEmpty());
		assertTrue(rewardCalls.isEmpty());
		// Firing the wrapper's own listener with a rewardedVideo placement settles only the reward
		// request at once; the insert request still waits for the looper.
		ReflectionHelpers.<IUnityMonetizationListener>getField(wrapper, "mMonetizationListener")
				.onPlacementContentReady("rewardedVideo", new ShowAdPlacementContent("rewardedVideo", true));
		assertEquals(Arrays.asList("onVideoLoad"), rewardCalls);
		assertTrue(calls.isEmpty());
		idle();
		assertEquals(Arrays.asList("onVideoLoad"), calls);
	}

	@Test
	public void showsAreOneAtATimeAndAShowWithNothingReadyFreesTheWrapper()
	{
		wrapper.loadInsertAd(activity, "game1", recorder(UnityAdWrapper.AdLoadListener.class, calls));
		// Trace: the first show, made before anything is ready, fails and frees the wrapper, and
		// idle then loads the insert ad. Of the next two shows, the second fails because the first
		// is on display, and idle plays the first through.
		assertFalse(wrapper.isInsertAdReady());
		wrapper.showInsertVideo(activity, recorder(UnityAdWrapper.AdInteractionListener.class, calls));
		idle();
		wrapper.showInsertVideo(activity, recorder(UnityAdWrapper.AdInteractionListener.class, calls));
		wrapper.showInsertVideo(activity, recorder(UnityAdWrapper.AdInteractionListener.class, calls));
		idle();
		assertEquals(Arrays.asList("onError[not ready but call show]", "onVideoLoad", "onError[an ad on display now]", "onAdShow", "onVideoComplete"), calls);
	}
}
