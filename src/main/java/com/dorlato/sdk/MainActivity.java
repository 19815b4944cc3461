/*
 * Hosts the Unity player as the activity's only view and exposes public methods that the game
 * calls by name to reach the WeChat, QQ and Alipay SDKs, the ad and share helpers, the clipboard,
 * the vibrator and the battery state. Results go back through CallLua, which wraps a function name
 * and a JSON payload and sends them to the Unity object "SDK". Failures go through CatchError,
 * which sends the stack trace text the same way. onCreate must run first: it builds the player,
 * registers the battery receiver and creates the helper objects that most forwarding methods use
 * without null checks. Lifecycle and input callbacks are passed to the player, and each resume
 * re-reads a VIEW intent's URI into the scheme fields.
 */
package com.dorlato.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.valretix.ValretixAds;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
{
	/**
	 * Created in onCreate and used by every lifecycle and input override below, so those calls
	 * assume onCreate has already run.
	 */
	protected UnityPlayer mUnityPlayer;

	/**
	 * Static, so it outlives a single activity instance. WechatInit sets it only once, and
	 * WechatLogin, WechatShare and WechatPay dereference it directly, so WechatInit has to be
	 * called before any of them.
	 */
	public static IWXAPI wxApi;

	/**
	 * QQInit creates it once and QQLogin uses it. onActivityResult forwards QQ results only while
	 * it is non-null.
	 */
	public static Tencent qq_api;

	public TestUtil test_util;

	public ValretixMain valretix_main;

	public OriginalShare original_share;

	/**
	 * Set to true in onResume and to false in onStart; no other code in this class reads it.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.e("minigame_sdk", "onCreate");
		// A window feature has to be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		// The player is the whole content view, and it takes focus so key events reach it.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		InitSDK();

		/******************************************电池初始化*********************************************/
		batteryChangedReceiver = new BatteryChangedReceiver();
		// The receiver is unregistered in onDestroy. Because ACTION_BATTERY_CHANGED is a sticky
		// broadcast, the receiver gets the current battery state right after registering, which
		// replaces the default cached values.
		registBatter();

		test_util = new TestUtil(this);

		valretix_main = new ValretixMain(this);

		original_share = new OriginalShare(this);

		// The share helper receives its own create call after construction, once the player view
		// is already in place.
		original_share.OnCreate();
	}

	/**
	 * This method checks valretix_main for null. The ReadXxx and ShowXxx forwarders below do not,
	 * so they rely on onCreate having created it.
	 */
	public void InitMobgiads(String json_str)
	{
		if (valretix_main != null)
		{
			valretix_main.InitMobgiads(json_str);
		}
	}

	/**
	 * Replies with GetIsInitValretixResult and {"is_init": ...}, taken from valretix_main's
	 * init_valretix field. It sends nothing at all when valretix_main is null.
	 */
	public void GetIsInitValretix()
	{
		if (valretix_main != null)
		{
			JSONObject json = new JSONObject();
			try
			{
				json.put("is_init", valretix_main.init_valretix);
				CallLua("GetIsInitValretixResult", json);
			} catch (Exception err)
			{
				CatchError("OnInitValretix onReceive", err);
			}
		}
	}

	public void ReadInterstitialAd(String json_str)
	{
		valretix_main.ReadInterstitialAd(json_str);
	}

	public void ReadVideoAd(String json_str)
	{
		valretix_main.ReadVideoAd(json_str);
	}

	public void ShowInterstitialAd(String json_str)
	{
		valretix_main.ShowInterstitialAd(json_str);
	}

	public void ShowVideoAd(String json_str)
	{
		valretix_main.ShowVideoAd(json_str);
	}

	/**
	 * The share, call and HTML forwarders pass the game's JSON string to original_share unchanged
	 * and do no parsing here.
	 */
	public void ShareText(String json_str)
	{
		original_share.ShareText(json_str);
	}

	public void ShareImage(String json_str)
	{
		original_share.ShareImage(json_str);
	}

	public void ShareLink(String json_str)
	{
		original_share.ShareLink(json_str);
	}

	public void CallNumber(String json_str)
	{
		original_share.CallNumber(json_str);
	}

	public void ShowHtml(String json_str)
	{
		original_share.ShowHtml(json_str);
	}

	public void ShareUrl(String json_str)
	{
		original_share.ShareUrl(json_str);
	}

	public void ShareWeChat(String json_str)
	{
		original_share.ShareWeChat(json_str);
	}

	public void ShareWeChatText(String json_str)
	{
		original_share.ShareWeChatText(json_str);
	}

	public void ShareApp(String json_str)
	{
		original_share.ShareApp(json_str);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent lets the onResume that follows this call read the new URI in
		// CheckAndGetSchemeInfo, instead of reading the launch intent again.
		setIntent(intent);
	}

	public void HandlerIntent(Intent intent)
	{

	}

	/**
	 * Turns MESSAGE_RECEIVED_ACTION broadcasts into an OnReceiveMessage call that carries the
	 * message and extras strings. Exceptions are only logged and are not passed to CatchError. It
	 * is active only after registerMessageReceiver has been called.
	 */
	public class MessageReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.e("minigame_sdk", "1111111111111");
			try
			{
				Log.e("minigame_sdk", "22222222222222222");
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction()))
				{
					Log.e("minigame_sdk", "333333333333333");
					String message = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					JSONObject json = new JSONObject();
					json.put("messge", message);
					json.put("extras", extras);
					CallLua("OnReceiveMessage", json);
					Log.e("minigame_sdk", "444444444444444444");
				}
			} catch (Exception err)
			{
				Log.e("minigame_sdk", "555555555555555");
			}
		}
	}

	public static final String MESSAGE_RECEIVED_ACTION = "com.dorlato.sdk.MESSAGE_RECEIVED_ACTION";

	public static final String KEY_TITLE = "title";

	public static final String KEY_MESSAGE = "message";

	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver()
	{
		// Each call registers a fresh receiver instance, so after N calls every matching broadcast
		// is delivered N times.
		registerReceiver(new MessageReceiver(), new IntentFilter(MESSAGE_RECEIVED_ACTION));
	}

	/**
	 * An empty string means there is no pending scheme data. GetUrlSchemeInfo reports only when
	 * both scheme_param and scheme are non-empty.
	 */
	String scheme_param = "";

	String scheme = "";

	public void Test1(String json_str)
	{
		TestUtil.Test1(this, json_str);
	}

	public void Test2(String json_str)
	{
		test_util.Test2(json_str);
	}

	/**
	 * The game can call this to ask for the stored scheme data again. It sends GetUrlSchemeResult
	 * with param and scheme, or nothing when either is empty.
	 */
	public void GetUrlSchemeInfo()
	{
		if (!"".equals(scheme_param) && !"".equals(scheme))
		{
			JSONObject json = new JSONObject();
			try
			{
				json.put("param", scheme_param);
				json.put("scheme", scheme);
				CallLua("GetUrlSchemeResult", json);
			} catch (Exception err)
			{
				CatchError("GetUrlSchemeResult onReceive", err);
			}
		}
	}

	/**
	 * For a VIEW intent whose URI query holds param=abc, this stores "abc" and the URI's scheme,
	 * then reports them at once. Intents with other actions, or without data, leave the fields
	 * unchanged.
	 */
	private void CheckAndGetSchemeInfo()
	{
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action))
		{
			Uri uri = intent.getData();
			if (uri != null)
			{
				scheme_param = uri.getQueryParameter("param");
				scheme = uri.getScheme();
				GetUrlSchemeInfo();
			}
		}
	}

	/**
	 * Clearing the data on the current intent matters because onResume re-reads that same intent.
	 * Without it, the next resume would report the old URI again.
	 */
	public void CleanUrlSchemeInfo()
	{
		scheme_param = "";
		scheme = "";

		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action))
		{
			intent.setData(null);
		}
	}

	@Override
	protected void onDestroy()
	{
		Log.e("minigame_sdk", "onDestroy");
		// Logs the current call stack at debug level to show which path led to destruction.
		Log.d("minigame_sdk", Log.getStackTraceString(new Throwable()));

		// Teardown order: the ad SDK exit call first, then the battery receiver, then the empty
		// DestroySDK hook, and the player quits before the framework's onDestroy.
		ValretixAds.onAppExit();
		unRegistBatter();
		DestroySDK();
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		Log.e("minigame_sdk", "onPause");
		mUnityPlayer.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		Log.e("minigame_sdk", "onResume");
		isForeground = true;
		// Scheme data is read and sent before the player resumes.
		CheckAndGetSchemeInfo();
		mUnityPlayer.resume();
		super.onResume();
	}

	@Override
	public void onStart()
	{
		Log.e("minigame_sdk", "onStart");
		isForeground = false;
		super.onStart();
	}

	@Override
	public void onStop()
	{
		Log.e("minigame_sdk", "onStop");
		super.onStop();
	}

	@Override
	protected void onRestart()
	{
		Log.e("minigame_sdk", "onRestart");
		mUnityPlayer.resume();
		super.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to the player. All other key events use normal
		// dispatch, which reaches the onKeyDown and onKeyUp overrides below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	/**
	 * Empty hook, called from onCreate before the battery receiver and the helpers are created.
	 */
	public void InitSDK()
	{

	}

	/**
	 * Empty hook, called from onDestroy after the battery receiver is unregistered.
	 */
	public void DestroySDK()
	{

	}

	/**
	 * Static so the inner receivers, the listeners and the helpers can reach it. For example,
	 * CallLua("OnBatteryChange", {"power":90.0,...}) sends
	 * {"func_name":"OnBatteryChange","param":{...}} as a string to the method CallLua on the
	 * object SDK.
	 */
	public static void CallLua(String func_name, JSONObject param)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("func_name", func_name);
			json.put("param", param);
			UnityPlayer.UnitySendMessage("SDK", "CallLua", json.toString());
		} catch (JSONException e)
		{
			CatchError("CallLua", e);
		}
	}

	/**
	 * Sends {"type": label, "err": full stack trace text} to CatchError on the object SDK after
	 * printing the trace to the log. If building that message fails, the new exception is only
	 * printed.
	 */
	public static void CatchError(String type, Exception err)
	{
		try
		{
			err.printStackTrace();
			JSONObject json = new JSONObject();
			json.put("type", type);
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			err.printStackTrace(pw);
			json.put("err", sw.toString());
			sw.close();
			pw.close();
			UnityPlayer.UnitySendMessage("SDK", "CatchError", json.toString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void SDKQuitGame()
	{
		// Ends the process at once, so onDestroy and its cleanup do not run.
		System.exit(0);
	}

	/**
	 * Expects {"app_id": ...}. Once the static API exists, later calls with any app id are parsed
	 * and then ignored.
	 */
	public void WechatInit(String json_str)
	{
		Log.e("minigame_sdk", "[MainActivity] WechatInit:" + json_str);
		try
		{
			JSONObject json = new JSONObject(json_str);
			String app_id = json.getString("app_id");
			if (wxApi == null)
			{
				wxApi = WXAPIFactory.createWXAPI(MainActivity.this, app_id, true);
				Log.e("minigame_sdk", "[MainActivity] registerApp");
				wxApi.registerApp(app_id);
			}
		} catch (JSONException e)
		{
			CatchError("WechatInit", e);
		}
	}

	/**
	 * Sends only the authorization request with the user-info scope. This method reports nothing
	 * through CallLua.
	 */
	public void WechatLogin()
	{
		Log.e("minigame_sdk", "[MainActivity] WechatLogin");

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";

		wxApi.sendReq(req);
	}

	/**
	 * "type" chooses the media object: text, image or web. Any other value throws and is reported
	 * through CatchError, and no request is sent. "title" and "description" are required for every
	 * type.
	 */
	public void WechatShare(String json_str)
	{
		Log.e("minigame_sdk", "WechatShare " + json_str);

		try
		{
			JSONObject json = new JSONObject(json_str);

			String type = json.getString("type");

			WXMediaMessage.IMediaObject media_object;

			if (type.equals("text"))
			{
				media_object = new WXTextObject(json.getString("text"));
			} else if (type.equals("image"))
			{
				// "image" is a file path that is decoded from storage.
				Bitmap bitmap = BitmapFactory.decodeFile(json.getString("image"));
				media_object = new WXImageObject(bitmap);
				bitmap.recycle();
			} else if (type.equals("web"))
			{
				media_object = new WXWebpageObject(json.getString("url"));
			} else
			{
				throw new Exception("unknow type");
			}

			WXMediaMessage msg = new WXMediaMessage(media_object);

			msg.title = json.getString("title");
			msg.description = json.getString("description");

			if (json.has("thumb"))
			{
				Bitmap bitmap = BitmapFactory.decodeFile(json.getString("thumb"));

				// shrink the thumbnail until its PNG data is below 32000 bytes
				double rate = 120.0 / Math.sqrt(bitmap.getWidth() * bitmap.getHeight());
				// Worked example for a 480x300 thumb: sqrt(144000) is about 379.5, so rate is
				// about 0.316, which gives 151x94, about 120x120 pixels in area. If the PNG is
				// still too large, rate becomes about 0.253, giving 121x75, and each pass cuts the
				// area to 64 percent.
				while (true)
				{
					int width = (int) (bitmap.getWidth() * rate);
					int height = (int) (bitmap.getHeight() * rate);

					Log.e("minigame_sdk", "WechatShare1 " + rate);
					Log.e("minigame_sdk", "WechatShare2 " + width);
					Log.e("minigame_sdk", "WechatShare3 " + height);

					// Every pass scales from the untouched source bitmap and recycles the scaled
					// copy after compressing it. The source is recycled only once a size is
					// accepted.
					Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);

					ByteArrayOutputStream output = new ByteArrayOutputStream();

					thumb.compress(Bitmap.CompressFormat.PNG, 100, output);

					thumb.recycle();

					byte[] bytes = output.toByteArray();

					Log.e("minigame_sdk", "WechatShare4 " + bytes.length);

					if (bytes.length < 32000)
					{
						msg.thumbData = bytes;
						bitmap.recycle();
						break;
					}

					rate *= 0.8;
				}
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is the type followed by the current time in milliseconds, for
			// example "text" and then the millis value.
			req.transaction = type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
			req.message = msg;
			// Only the presence of the "pengyouquan" key matters, not its value. Present selects
			// the timeline scene, absent selects a chat session.
			req.scene = json.has("pengyouquan") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			wxApi.sendReq(req);
		} catch (Exception e)
		{
			CatchError("WechatShare", e);
		}
	}

	/**
	 * All seven order fields must be present in the JSON, or getString throws and the request is
	 * not sent. The values are copied unchanged, and the payment response is not reported from
	 * this method.
	 */
	public void WechatPay(String json_str)
	{
		Log.e("minigame_sdk", "WechatPay " + json_str);
		try
		{
			JSONObject json = new JSONObject(json_str);

			PayReq request = new PayReq();

			request.appId = json.getString("appid");
			request.partnerId = json.getString("partnerid");
			request.prepayId = json.getString("prepayid");
			request.packageValue = json.getString("package");
			request.nonceStr = json.getString("noncestr");
			request.timeStamp = json.getString("timestamp");
			request.sign = json.getString("sign");

			wxApi.sendReq(request);
		} catch (Exception err)
		{
			CatchError("WechatPay", err);
		}
	}

	/**
	 * The JSON is parsed only on the first call, so app_id is not read after the API exists.
	 */
	public void QQInit(String json_str)
	{
		Log.e("minigame_sdk", "[MainActivity] QQInit:" + json_str);
		try
		{
			if (qq_api == null)
			{
				JSONObject json = new JSONObject(json_str);
				String app_id = json.getString("app_id");
				qq_api = Tencent.createInstance(app_id, getApplicationContext());
			}
		} catch (Exception err)
		{
			CatchError("QQInit", err);
		}
	}

	/**
	 * One listener shared by QQLogin and onActivityResult. onComplete casts the response to
	 * JSONObject, adds is_ok true and forwards it as QQLoginResult. onError packs the error code,
	 * message and detail into an exception so they reach the game through CatchError. A cancel is
	 * only logged.
	 */
	public IUiListener qq_login_result = new IUiListener()
	{

		@Override
		public void onComplete(Object response)
		{
			Log.e("minigame_sdk", "[MainActivity] QQLogin: onComplete");
			try
			{
				((JSONObject) response).put("is_ok", true);
				CallLua("QQLoginResult", (JSONObject) response);
			} catch (Exception err)
			{
				CatchError("QQLogin onComplete", err);
			}
		}

		@Override
		public void onError(UiError e)
		{
			Log.e("minigame_sdk", "[MainActivity] QQLogin onError:");
			try
			{
				throw new Exception(e.errorCode + " " + e.errorMessage + " " + e.errorDetail);
			} catch (Exception err)
			{
				CatchError("QQLogin onError", err);
			}

		}

		@Override
		public void onCancel()
		{
			Log.e("minigame_sdk", "[MainActivity] QQLogin onCancel:");
		}
	};

	public void QQLogin(String json_str)
	{
		Log.e("minigame_sdk", "[MainActivity] QQLogin:" + json_str);
		try
		{
			qq_api.login(this, "all", qq_login_result);
		} catch (Exception e)
		{
			CatchError("QQLogin", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e("minigame_sdk", "[MainActivity] onActivityResult:" + requestCode + " " + resultCode);
		// When qq_api is null, no QQ result is forwarded, even for matching request codes.
		if (qq_api != null)
		{
			// QQ login / app bar request codes
			if (requestCode == 11101 || requestCode == 10102)
			{
				Tencent.onActivityResultData(requestCode, resultCode, data, qq_login_result);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Expects {"str": ...}. On success it echoes the same JSON back with is_ok true added.
	 */
	public void SetClipboard(String json_str)
	{
		try
		{
			JSONObject json = new JSONObject(json_str);
			String str = json.getString("str");

			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData textCd = ClipData.newPlainText("data", str);
			clipboard.setPrimaryClip(textCd);

			json.put("is_ok", true);
			CallLua("SetClipboardResult", json);
		} catch (Exception err)
		{
			CatchError("SetClipboardResult", err);
		}
	}

	/**
	 * Replies with an empty string when there is no clip or the clip is not plain text. Only the
	 * first item of the clip is read.
	 */
	public void GetClipboard()
	{
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		String str = "";

		if (clipboard != null && clipboard.hasPrimaryClip())
		{
			if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
			{
				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
				str = item.getText().toString();
			}
		}

		try
		{
			JSONObject json = new JSONObject();
			json.put("str", str);
			CallLua("GetClipboardResult", json);
		} catch (Exception err)
		{
			CatchError("GetClipboardResult", err);
		}
	}

	public void AlipayInit(String json_str)
	{
		Log.e("minigame_sdk", "[MainActivity] AlipayInit:" + json_str);
		try
		{
			JSONObject json = new JSONObject(json_str);
			// The sandbox is chosen only when the key is present and true. A later call with false
			// does not switch the environment back.
			if (json.has("sandbox") && json.getBoolean("sandbox")) EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
		} catch (Exception e)
		{
			CatchError("AlipayInit", e);
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there, even though the
	 * pay result comes from a worker thread.
	 */
	public Handler alipay_pay_result = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.e("minigame_sdk", "[MainActivity] alipay_pay_result");
			// msg.obj is the result map from payV2, and it is converted to JSON field by field.
			JSONObject json = new JSONObject((Map) msg.obj);
			CallLua("AlipayPayResult", json);
		}
	};

	public void AlipayPay(String json_str)
	{
		Log.e("minigame_sdk", "[MainActivity] AlipayPay:" + json_str);

		try
		{
			final String query = new JSONObject(json_str).getString("query");

			// payV2 runs on a new thread, and its result map reaches the game only through
			// alipay_pay_result.
			Runnable payRunnable = new Runnable()
			{

				@Override
				public void run()
				{
					PayTask alipay = new PayTask(MainActivity.this);
					Map<String, String> result = alipay.payV2(query, true);

					Message msg = new Message();
					msg.obj = result;
					alipay_pay_result.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();

		} catch (Exception e)
		{
			CatchError("QQLogin", e);
		}
	}

	/**
	 * Starts at 100 and is_charging starts at false until a battery broadcast arrives.
	 * GetBatterPowerInfo reports these cached values and does not query the system.
	 */
	float last_batter_power = 100.0f;

	boolean is_charging = false;

	BatteryChangedReceiver batteryChangedReceiver;

	/************************************************以下为电量监听******************************************************/
	public void registBatter()
	{
		IntentFilter intentFilter = getFilter();
		registerReceiver(batteryChangedReceiver, intentFilter);
	}

	public void unRegistBatter()
	{
		this.unregisterReceiver(batteryChangedReceiver);
	}

	public void GetBatterPowerInfo()
	{
		SendBatteryInfoToLua(last_batter_power, is_charging);
	}

	private IntentFilter getFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_BATTERY_OKAY);
		return filter;
	}

	public void SendBatteryInfoToLua(float power, boolean cur_is_charging)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("power", power);
			json.put("is_charging", cur_is_charging);
			CallLua("OnBatteryChange", json);
		} catch (Exception err)
		{
			CatchError("BatteryChangedReceiver onReceive", err);
		}
	}

	public class BatteryChangedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Both are stored as floats so the division below is floating point; integer division
			// would give 0 for any level below scale.
			float level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			float scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Percentage from the sticky battery extras. Example: level 45 with scale 50 gives
			// 90.0. A broadcast without them (battery low or okay) keeps the cached value.
			float power = scale > 0 ? level / scale * 100.0f : last_batter_power;

			last_batter_power = power;

			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// A full or discharging battery counts as not charging, and a missing status keeps the
			// cached state.
			is_charging = status == -1 ? is_charging : status == BatteryManager.BATTERY_STATUS_CHARGING;

			// Every accepted broadcast is pushed to the game right away, even when the values have
			// not changed.
			SendBatteryInfoToLua(power, is_charging);
		}
	}
	/************************************************结束****************************************************************/

	/************************************************手机震动************************************************************/
	public void FeedbackVibrator(String json_str)
	{
		try
		{
			// "duration" is passed to vibrate as milliseconds. A missing or non-integer value
			// throws before vibrate is called and is reported through CatchError.
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			int duration = new JSONObject(json_str).getInt("duration");

			Log.e("FeedbackVibrator", json_str);
			vibrator.vibrate(duration);

		} catch (Exception err)
		{
			CatchError("FeedbackVibrator", err);
		}
	}
	/************************************************结束****************************************************************/
}
