/*
 * Drives the SDK through MainActivity's game-facing calls and checks what reaches the game. It
 * covers init with good and empty ids, interstitial and video read-then-show flows, and requests
 * issued before init or queued before the main looper runs. Platform classes are also called
 * directly, with recording listeners. idle runs before each check so queued main-thread work has
 * finished.
 */
package com.dorlato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.interstitial.AdMobInterstitial;
import com.valretix.platform.interstitial.UnityVideoInterstitial;
import com.valretix.platform.video.AdMobVideo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends GameCase
{
	/**
	 * Lists the node field of each event the game got under name, oldest first, so a whole
	 * sequence can be compared at once.
	 */
	private List<String> nodes(String name) throws Exception
	{
		List<String> nodes = new ArrayList<>();
		for (JSONObject event : game(name))
		{
			nodes.add(event.getString("node"));
		}
		return nodes;
	}

	@Test
	public void initAnswersTheGameAndAnEmptyKeyFails() throws Exception
	{
		launch();
		activity.InitMobgiads("{\"id\":\"app1\"}");
		idle();
		assertTrue(last("OnInitMobgiads").getBoolean("success"));
		activity.GetIsInitValretix();
		assertTrue(last("GetIsInitValretixResult").getBoolean("is_init"));

		// A second launch builds a new activity, but the log still holds the first launch's
		// events; last takes the newest OnInitMobgiads, so the earlier success can't mask this
		// answer.
		launch();
		activity.InitMobgiads("{\"id\":\"\"}");
		idle();
		assertFalse(last("OnInitMobgiads").getBoolean("success"));
	}

	@Test
	public void interstitialIsReadThenShown() throws Exception
	{
		launch();
		activity.InitMobgiads("{\"id\":\"app1\"}");
		idle();
		activity.ReadInterstitialAd("{\"id\":\"inter1\"}");
		idle();
		// The first read finds nothing cached and starts preloads; after the idle, the second read
		// finds a cached ad.
		assertFalse(last("OnReadInterstitialAdResult").getBoolean("is_ready"));
		activity.ReadInterstitialAd("{\"id\":\"inter1\"}");
		idle();
		assertTrue(last("OnReadInterstitialAdResult").getBoolean("is_ready"));
		activity.ShowInterstitialAd("{\"id\":\"inter1\"}");
		idle();
		assertEquals(Arrays.asList("on_display", "on_dismiss"), nodes("ValretixInterstitialAdEvent"));

		// inter2 was never read, so its freshly made platforms hold no ad and the show is refused.
		activity.ShowInterstitialAd("{\"id\":\"inter2\"}");
		idle();
		assertEquals("not is_ready", last("ValretixInterstitialAdEvent").getString("message"));
	}

	@Test
	public void aClosedAdsLaterLoadFailureDoesNotReachTheGame() throws Exception
	{
		launch();
		activity.InitMobgiads("{\"id\":\"app1\"}");
		idle();
		activity.ReadInterstitialAd("{\"id\":\"inter1\"}");
		idle();
		activity.ReadInterstitialAd("{\"id\":\"inter1\"}");
		idle();
		activity.ShowInterstitialAd("{\"id\":\"inter1\"}");
		idle();
		// No read comes between the two shows, so the second show is served by a platform still
		// cached from the reads above.
		activity.ShowInterstitialAd("{\"id\":\"inter1\"}");
		idle();
		List<String> shown = Arrays.asList("on_display", "on_dismiss", "on_display", "on_dismiss");
		assertEquals(shown, nodes("ValretixInterstitialAdEvent"));

		// The empty key fails init yet still replaces app1, so the next read preloads with an
		// empty key and its platforms fail. Their listeners are no longer the showing one, so the
		// game's event list stays as it was.
		ValretixAds.init(activity, "", recorder(ValretixAds.InitCallback.class, new ArrayList<String>()));
		activity.ReadInterstitialAd("{\"id\":\"inter1\"}");
		idle();
		assertFalse(last("OnReadInterstitialAdResult").getBoolean("is_ready"));
		assertEquals(shown, nodes("ValretixInterstitialAdEvent"));
	}

	@Test
	public void videoIsReadThenShownWithItsReward() throws Exception
	{
		launch();
		activity.InitMobgiads("{\"id\":\"app1\"}");
		idle();
		activity.ReadVideoAd("{\"id\":\"video1\"}");
		idle();
		assertFalse(last("OnReadVideoAdResult").getBoolean("is_ready"));
		assertEquals(Arrays.asList("on_load"), nodes("OnValretixVideoAdEvent"));
		activity.ReadVideoAd("{\"id\":\"video1\"}");
		idle();
		assertTrue(last("OnReadVideoAdResult").getBoolean("is_ready"));
		activity.ShowVideoAd("{\"id\":\"video1\"}");
		idle();
		List<JSONObject> events = game("OnValretixVideoAdEvent");
		// Index 0 is the on_load from the first read, so display and dismiss follow at 1 and 2.
		assertEquals("on_display", events.get(1).getString("node"));
		assertEquals("video1", events.get(1).getString("blockId"));
		assertEquals("on_dismiss", events.get(2).getString("node"));
		assertTrue(events.get(2).getBoolean("reward"));
	}

	@Test
	public void aShowBeforeInitDoesNotBlockLaterShows() throws Exception
	{
		launch();
		// These shows come before any init; the interstitial one adds no event, since the list
		// below holds only the later show's two nodes.
		activity.ShowInterstitialAd("{\"id\":\"inter1\"}");
		activity.ShowVideoAd("{\"id\":\"video1\"}");
		idle();
		activity.InitMobgiads("{\"id\":\"app1\"}");
		idle();
		activity.ReadInterstitialAd("{\"id\":\"inter1\"}");
		activity.ReadVideoAd("{\"id\":\"video1\"}");
		idle();
		activity.ShowInterstitialAd("{\"id\":\"inter1\"}");
		activity.ShowVideoAd("{\"id\":\"video1\"}");
		idle();
		assertEquals(Arrays.asList("on_display", "on_dismiss"), nodes("ValretixInterstitialAdEvent"));
		assertTrue(nodes("OnValretixVideoAdEvent").contains("on_display"));
	}

	@Test
	public void pendingRequestsDropRepeatsAndABadRequestDoesNotBlock() throws Exception
	{
		launch();
		activity.InitMobgiads("{\"id\":\"app1\"}");
		idle();
		// Both reads and both shows are issued before the main looper runs. The repeat of each is
		// dropped, leaving one read result, and the show that remains ends in on_error.
		activity.ReadInterstitialAd("{\"id\":\"inter1\"}");
		activity.ReadInterstitialAd("{\"id\":\"inter1\"}");
		activity.ShowInterstitialAd("{\"id\":\"inter1\"}");
		activity.ShowInterstitialAd("{\"id\":\"inter1\"}");
		idle();
		assertEquals(1, game("OnReadInterstitialAdResult").size());
		assertEquals(Arrays.asList("on_error"), nodes("ValretixInterstitialAdEvent"));

		// A request without id makes org.json report No value for id; the next good video read
		// still gets its single answer, so the failure didn't block later requests.
		activity.ReadVideoAd("{}");
		idle();
		assertTrue(last("OnReadInterstitialAdResult").getString("err").contains("No value for id"));
		activity.ReadVideoAd("{\"id\":\"video1\"}");
		idle();
		assertEquals(1, game("OnReadVideoAdResult").size());
	}

	@Test
	public void platformsRefuseEmptyIdsAndNameTheirLoadFailures() throws Exception
	{
		launch();
		List<String> calls = new ArrayList<>();
		InterstitialAdEventListener interstitialListener = recorder(InterstitialAdEventListener.class, calls);
		VideoEventListener videoListener = recorder(VideoEventListener.class, calls);
		// The two interstitials get an empty app key and the video an empty block id. Each
		// refuses, ends at status 4 and makes one listener call carrying INTERNAL_ERROR, 1003.
		AdMobInterstitial adMob = new AdMobInterstitial(AdMobInterstitial.NAME, "b", "", 0);
		adMob.preload(activity, "", "b", null, "b", interstitialListener);
		UnityVideoInterstitial unity = new UnityVideoInterstitial("Unity", "b", "", 0);
		unity.preload(activity, "", "b", null, "b", interstitialListener);
		AdMobVideo video = new AdMobVideo("", "", "", 0);
		video.preload(activity, "app1", "", "app1", videoListener);
		idle();
		assertEquals(4, adMob.getStatusCode("b"));
		assertEquals(4, unity.getStatusCode("b"));
		assertEquals(4, video.getStatusCode());
		assertEquals(3, calls.size());
		for (String call : calls)
		{
			// Recorded calls read like onAdFailed[b, 1003, message], so the code is matched
			// between its commas.
			assertTrue(call, call.contains(", " + ValretixAdsError.INTERNAL_ERROR + ", "));
		}

		calls.clear();
		adMob.preload(activity, "app1", "b", null, "b", interstitialListener);
		video.preload(activity, "app1", "v", "app1", videoListener);
		idle();
		// The AdMob listeners are private fields, so reflection calls them directly: code 3 gives
		// AdMob's no-fill message and code 2 its network-error text, each reported as
		// THIRD_PARTY_ERROR, 1004.
		ReflectionHelpers.<AdListener>getField(adMob, "mAdMobAdListener").onAdFailedToLoad(3);
		ReflectionHelpers.<RewardedVideoAdListener>getField(video, "mRewardedVideoAdListener").onRewardedVideoAdFailedToLoad(2);
		video.onDestroy();
		assertTrue(calls.contains("onAdFailed[b, " + ValretixAdsError.THIRD_PARTY_ERROR + ", AdMob no ad fill.]"));
		// The video platform was built with empty ids, so its failure names an empty block id even
		// though preload was given v.
		assertTrue(calls.contains("onAdLoadFailed[, " + ValretixAdsError.THIRD_PARTY_ERROR + ", AdMob ad load error: Network error!]"));
		assertEquals(4, adMob.getStatusCode("b"));
		assertEquals(4, video.getStatusCode());
	}

	@Test
	public void aPreloadOfAnAlreadyLoadedAdReportsItReady() throws Exception
	{
		launch();
		List<String> calls = new ArrayList<>();
		AdMobInterstitial adMob = new AdMobInterstitial(AdMobInterstitial.NAME, "b", "", 0);
		adMob.preload(activity, "app1", "b", null, "b", recorder(InterstitialAdEventListener.class, calls));
		idle();
		// A preload of an ad already cached answers onCacheReady again and leaves the status at 2.
		adMob.preload(activity, "app1", "b", null, "b", recorder(InterstitialAdEventListener.class, calls));
		idle();
		assertEquals(2, adMob.getStatusCode("b"));
		assertEquals(Arrays.asList("onCacheReady[b]", "onCacheReady[b]"), calls);
	}
}
