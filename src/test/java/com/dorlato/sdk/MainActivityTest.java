/*
 * Drives MainActivity through its launch, share, dial, link, clipboard, battery, vibration, push
 * and ad calls. Each test starts the activity with launch, then checks the intents the activity
 * starts and the JSON messages it sends back to the game. Calls are made directly on the activity,
 * as the game would make them. Broadcasts and posted work need idle before their results can be
 * read. The share and dial checks take started intents off the shadow activity in order, so each
 * call is checked before the next one is made.
 */
package com.dorlato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends GameCase
{
	@Test
	public void startSetsTheUnityViewAndTakesSharedTextAndImages() throws Exception
	{
		launch();
		// The Unity player view must be the first child of the content view, and the battery
		// receiver must be among the receivers the application has registered.
		assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		List<BroadcastReceiver> receivers = new ArrayList<>();
		for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers())
		{
			receivers.add(wrapper.broadcastReceiver);
		}
		assertTrue(receivers.contains(activity.batteryChangedReceiver));

		// Relaunching with a plain-text SEND intent passes its text and title to the game as an
		// OnTextMessage.
		launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "come play").putExtra(Intent.EXTRA_TITLE, "Invite"));
		assertEquals("come play", last("OnTextMessage").getString("share"));
		assertEquals("Invite", last("OnTextMessage").getString("title"));

		launch(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/7")));
		assertEquals("/external/images/7", last("OnPicStream").getString("path"));
	}

	/**
	 * Takes the next started activity, requires it to be a chooser with the given title, and
	 * returns the intent it wraps. Each share call must be followed by one chosen call, or later
	 * checks read the wrong intent.
	 */
	private Intent chosen(String title)
	{
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareCallsStartTheChooserWithTheIntentTheyBuild() throws Exception
	{
		launch();
		String image = imageFile("share.png", 16, 16);
		activity.ShareText("{\"text\":\"hello\",\"title\":\"Share\"}");
		Intent text = chosen("Share");
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("text/plain", text.getType());
		assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));

		activity.ShareImage("{\"image\":\"" + image + "\",\"title\":\"Pic\",\"url\":\"\"}");
		Intent picture = chosen("Pic");
		assertEquals("image/*", picture.getType());
		assertTrue(picture.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));

		// A link share is a VIEW intent whose data is the url, with the text as an extra.
		activity.ShareLink("{\"text\":\"look\",\"title\":\"Link\",\"url\":\"https://example.com/\"}");
		Intent link = chosen("Link");
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("https://example.com/"), link.getData());
		assertEquals("look", link.getStringExtra(Intent.EXTRA_TEXT));

		activity.ShareUrl("{\"url\":\"https://example.com/\",\"title\":\"Url\",\"text\":\"subject\"}");
		Intent url = chosen("Url");
		assertEquals("https://example.com/", url.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("https://example.com/"), url.getData());
		assertEquals("subject", url.getStringExtra(Intent.EXTRA_SUBJECT));

		// Both WeChat calls and ShareApp take the target package and activity from these two
		// fields.
		String target = "\"pack\":\"com.tencent.mm\",\"target\":\"com.tencent.mm.ui.tools.ShareImgUI\"";
		activity.ShareWeChat("{\"path\":\"" + image + "\",\"title\":\"WeChat\",\"text\":\"t\",\"sub_ject\":\"s\"," + target + "}");
		Intent wechat = chosen("WeChat");
		assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), wechat.getComponent());
		assertTrue(wechat.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
		// Without not_flages, the WeChat share sets FLAG_ACTIVITY_NEW_TASK; the mask keeps any
		// other flags out of the check.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, wechat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// Setting not_flages to true leaves FLAG_ACTIVITY_NEW_TASK off the text share.
		activity.ShareWeChatText("{\"title\":\"WeChatText\",\"text\":\"t\",\"sub_ject\":\"s\",\"not_flages\":\"true\"," + target + "}");
		Intent wechatText = chosen("WeChatText");
		assertEquals("t", wechatText.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(0, wechatText.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.ShareApp("{\"title\":\"App\",\"text\":\"t\",\"sub_ject\":\"s\",\"not_flages\":\"\"," + target + "}");
		// ShareApp's wrapped intent names com.ids2.mb2 and this activity class, not the pack and
		// target fields it was given.
		assertEquals(new ComponentName("com.ids2.mb2", "com.dorlato.sdk.MainActivity"), chosen("App").getComponent());
	}

	@Test
	public void callNumberDialsAndShowHtmlBrowses()
	{
		launch();
		// The number opens the dialer through a tel: Uri; it is not called directly.
		activity.CallNumber("{\"number\":\"10086\"}");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());

		activity.ShowHtml("{\"url\":\"https://example.com/page\"}");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/page"), view.getData());
	}

	@Test
	public void bridgeChecksAnswer() throws Exception
	{
		launch();
		activity.Test1("{\"str\":\"hi\"}");
		activity.Test2("{\"str\":\"hi\"}");
		assertEquals("test1 result", last("OnTest1").getString("param"));
		assertEquals("test2 result", last("OnTest2").getString("param"));
	}

	@Test
	public void linksReachTheGameOnResumeUntilCleaned() throws Exception
	{
		// A launch through the veltavik scheme delivers the param query value and the scheme on
		// resume, with no call from the game.
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("veltavik://open?param=room42")));
		JSONObject link = last("GetUrlSchemeResult");
		assertEquals("room42", link.getString("param"));
		assertEquals("veltavik", link.getString("scheme"));
		// Asking again resends the stored link, which makes two results.
		activity.GetUrlSchemeInfo();
		assertEquals(2, game("GetUrlSchemeResult").size());

		// After cleaning, a pause and resume followed by a fresh request sends nothing, so the
		// count stays at two.
		activity.CleanUrlSchemeInfo();
		controller.pause().resume();
		activity.GetUrlSchemeInfo();
		assertEquals(2, game("GetUrlSchemeResult").size());

		// A new link intent, delivered while paused, reaches the game on the following resume.
		controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("veltavik://open?param=room7"))).resume();
		assertEquals("room7", last("GetUrlSchemeResult").getString("param"));
	}

	@Test
	public void clipboardIsSetThenRead() throws Exception
	{
		launch();
		activity.SetClipboard("{\"str\":\"abc\"}");
		assertTrue(last("SetClipboardResult").getBoolean("is_ok"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		activity.GetClipboard();
		assertEquals("abc", last("GetClipboardResult").getString("str"));
	}

	@Test
	public void batteryBroadcastsReachTheGame() throws Exception
	{
		launch();
		// A level of 45 on a scale of 50 is reported as power 90.0, and a charging status as
		// is_charging true. The idle lets the broadcast reach the receiver.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
				.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
		idle();
		assertEquals(90.0, last("OnBatteryChange").getDouble("power"), 0.001);
		assertTrue(last("OnBatteryChange").getBoolean("is_charging"));
		// The power request resends the last reading, so a second OnBatteryChange with the same
		// 90.0 appears.
		activity.GetBatterPowerInfo();
		assertEquals(2, game("OnBatteryChange").size());
		assertEquals(90.0, last("OnBatteryChange").getDouble("power"), 0.001);

		// A low-battery broadcast carries no level or status, and the last reported values must
		// stay at 90 and charging.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		idle();
		assertEquals(90.0, last("OnBatteryChange").getDouble("power"), 0.001);
		assertTrue(last("OnBatteryChange").getBoolean("is_charging"));
	}

	@Test
	public void feedbackVibratorVibratesForTheDuration()
	{
		launch();
		activity.FeedbackVibrator("{\"duration\":50}");
		// The duration is passed through to the vibrator in milliseconds.
		assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void pushMessagesReachTheGameOnceTheReceiverIsRegistered() throws Exception
	{
		launch();
		// Push messages reach the game only after registerMessageReceiver; the text comes back
		// under the key messge and the extras under extras.
		activity.registerMessageReceiver();
		activity.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.KEY_MESSAGE, "hello")
				.putExtra(MainActivity.KEY_EXTRAS, "{}"));
		idle();
		JSONObject message = last("OnReceiveMessage");
		assertEquals("hello", message.getString("messge"));
		assertEquals("{}", message.getString("extras"));
	}

	@Test
	public void aCallWithAMissingFieldIsReportedAndTheAppGoesOn() throws Exception
	{
		launch();
		// An empty object has no str, so org.json's getString fails with "No value for str". That
		// text reaches the game in err, and the activity is not finished.
		activity.SetClipboard("{}");
		assertTrue(last("SetClipboardResult").getString("err").contains("No value for str"));
		assertFalse(activity.isFinishing());
		// The next call still works and sends exactly one OnTest1.
		activity.Test1("{\"str\":\"again\"}");
		assertEquals(1, game("OnTest1").size());
	}

	@Test
	public void lifecycleAndInputGoToUnityAndDestroyEndsTheAds() throws Exception
	{
		launch();
		// Key and touch input are still taken while paused, each dispatch returning true.
		controller.pause();
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		// The ad calls post their work to the main looper, so an idle after each lets the init and
		// the video load finish.
		activity.InitMobgiads("{\"id\":\"app1\"}");
		idle();
		activity.ReadVideoAd("{\"id\":\"video1\"}");
		idle();
		assertTrue(MobileAds.getRewardedVideoAdInstance(activity).isLoaded());
		// Destroying the activity destroys the process-wide rewarded video, which clears its
		// loaded state.
		controller.stop().destroy();
		assertFalse(MobileAds.getRewardedVideoAdInstance(activity).isLoaded());
		List<String> unity = new ArrayList<>();
		// The UnityPlayer log records lifecycle calls in order: resume comes before pause, and
		// quit comes after pause.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
		{
			unity.add(item.msg);
		}
		assertTrue(unity.indexOf("resume") >= 0 && unity.indexOf("pause") > unity.indexOf("resume"));
		assertTrue(unity.indexOf("quit") > unity.indexOf("pause"));
	}
}
