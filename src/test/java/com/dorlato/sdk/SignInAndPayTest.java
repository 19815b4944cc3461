/*
 * Checks the WeChat, QQ and Alipay bridges of MainActivity. Each call builds a request for its
 * SDK, and the answers that come back through the SDK's entry activities or activity results reach
 * the game as JSON messages. WeChat requests are caught by a proxy placed in the shared static
 * wxApi, so the order of calls fixes the list index of each request.
 */
package com.dorlato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.EnvUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.veltavik.game.wxapi.WXEntryActivity;
import com.veltavik.game.wxapi.WXPayEntryActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SignInAndPayTest extends GameCase
{
	@Test
	public void wechatLogsInSharesPaysAndTakesItsAnswers() throws Exception
	{
		launch();
		// wxApi is static and outlives a test, so it is cleared first to see WechatInit build the
		// SDK's own object, and cleared again at the end.
		MainActivity.wxApi = null;
		activity.WechatInit("{\"app_id\":\"wx1\"}");
		assertTrue(MainActivity.wxApi.getClass().getName().startsWith("com.tencent.mm.opensdk."));

		final List<BaseReq> sent = new ArrayList<>();
		// Records every sendReq request in call order, answering true to any boolean method and
		// null to the rest.
		MainActivity.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) ->
		{
			if (method.getName().equals("sendReq"))
			{
				sent.add((BaseReq) args[0]);
			}
			return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
		});
		activity.WechatLogin();
		assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

		// A 1200 by 800 thumbnail must be shrunk below 32000 bytes of thumbData. pengyouquan 1
		// sends the share to the timeline, while the web share without it goes to a chat session.
		String thumb = imageFile("thumb.png", 1200, 800);
		activity.WechatShare("{\"type\":\"image\",\"image\":\"" + imageFile("image.png", 32, 32) + "\",\"title\":\"t\",\"description\":\"d\",\"thumb\":\"" + thumb + "\",\"pengyouquan\":1}");
		SendMessageToWX.Req share = (SendMessageToWX.Req) sent.get(1);
		assertTrue(share.message.thumbData.length < 32000);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
		activity.WechatShare("{\"type\":\"web\",\"url\":\"https://example.com/\",\"title\":\"t\",\"description\":\"d\"}");
		assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) sent.get(2)).scene);

		// The JSON field prepayid becomes the request's prepayId.
		activity.WechatPay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pre1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
		assertEquals("pre1", ((PayReq) sent.get(3)).prepayId);

		// The entry activity passes the login code to the game as WechatLoginResult and then
		// finishes itself.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "code1";
		entry.onResp(login);
		assertEquals("code1", last("WechatLoginResult").getString("code"));
		assertTrue(entry.isFinishing());

		WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
		PayResp paid = new PayResp();
		// A payment errCode of -2 reaches the game unchanged.
		paid.errCode = -2;
		payEntry.onResp(paid);
		assertEquals(-2, last("WechatPayResult").getInt("errCode"));
		MainActivity.wxApi = null;
	}

	@Test
	public void qqLoginOpensTheLoginScreenAndReportsItsAnswer() throws Exception
	{
		launch();
		activity.QQInit("{\"app_id\":\"1101\"}");
		activity.QQLogin("{}");
		// The login screen is started for a result with request code 11101, which is
		// Tencent.REQUEST_LOGIN, and with the app id given to QQInit.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(11101, login.requestCode);
		assertEquals("1101", login.intent.getStringExtra(Tencent.KEY_APP_ID));
		// An OK result carrying the JSON openid o1 reports is_ok and that openid.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"openid\":\"o1\"}"));
		assertTrue(last("QQLoginResult").getBoolean("is_ok"));
		assertEquals("o1", last("QQLoginResult").getString("openid"));

		activity.QQLogin("{}");
		// A cancelled login ends in the listener's onCancel, so neither a second QQLoginResult nor
		// an onError message is sent.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, game("QQLoginResult").size());
		assertEquals(0, game("QQLogin onError").size());
	}

	@Test
	public void alipayPaysInTheSandboxAndAnswersUnpaid() throws Exception
	{
		launch();
		// The sandbox flag switches the Alipay environment into its sandbox.
		activity.AlipayInit("{\"sandbox\":true}");
		assertTrue(EnvUtils.isSandBox());
		activity.AlipayPay("{\"query\":\"app_id=1&biz_content=%7B%7D\"}");
		// The pay answer arrives asynchronously, so this waits up to 150 rounds of 100 ms, about
		// 15 seconds, draining the main looper each round. The reported status must not be 9000.
		for (int i = 0; i < 150 && game("AlipayPayResult").isEmpty(); i++)
		{
			Thread.sleep(100);
			idle();
		}
		assertNotEquals("9000", last("AlipayPayResult").getString("resultStatus"));
	}
}
