/*
 * Holds the ad SDK state for one activity and moves each request onto the main looper.
 * InitMobgiads must come first: init_valretix becomes true only once its posted runnable has run,
 * and only then can the interstitial and video objects be built. Each read or show stores its JSON
 * in a pending field, which stays non-empty until its runnable finishes, so a second request of
 * the same kind arriving in between is dropped with no reply. Replies and ad events go to Lua as
 * JSON through MainActivity.CallLua, and exceptions go to MainActivity.CatchError.
 */
package com.dorlato.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valretix.ValretixAds;
import com.valretix.ValretixInterstitialAd;
import com.valretix.ValretixVideoAd;

import org.json.JSONObject;

/**
 * Bridges the Valretix ad SDK to the Lua side: Lua-facing entry points stash a JSON request and post
 * the real work to the main looper, and results come back through MainActivity.CallLua.
 */
public class ValretixMain
{
	/**
	 * Raw init JSON and the "id" parsed from it; app_key is read later on the main thread by
	 * __InitMobgiads.
	 */
	public String app_key_json_str = "";
	public String app_key = "";
	/**
	 * Set to true only in __InitMobgiads and never cleared; both Init*Data methods check it.
	 */
	public boolean init_valretix = false;

    /**
     * Pending interstitial read and show JSON. Each is the "" literal whenever nothing is queued,
     * which the identity checks in ReadInterstitialAd and ShowInterstitialAd compare against.
     */
    public String temp_load_insert_json_str = "",temp_play_insert_json_str = "";
    /**
     * True once mValretixInterstitialAd and mListener exist; while false, read and show try the
     * build again.
     */
    public boolean is_init_interstitial_data = false;
    public ValretixInterstitialAd mValretixInterstitialAd;
    public ValretixInterstitialAd.AdInteractionListener mListener;


	/**
	 * Same pending pair for video ads, with the same "" convention.
	 */
	public String temp_load_video_json_str = "",temp_play_video_json_str = "";
    public boolean is_init_video_data = false;
	public ValretixVideoAd mValretixVideoAd;
	public ValretixVideoAd.AdListener mVideoListener;

	public MainActivity activity;
	public ValretixMain(MainActivity mainActivity)
	{
		activity =  mainActivity;
		Log.e("minigame_sdk", "ValretixMain Init:");
	}


	/**
	 * Parses {"id": appKey} synchronously but runs the SDK init on the main thread; once
	 * init_valretix is set, later calls return at once.
	 */
	public void InitMobgiads(String appkey_json_str)
	{
		// init_valretix is only set inside the posted runnable, so two calls made before it runs will
		// both post an init.
		if (init_valretix) return;
		app_key_json_str = appkey_json_str;
		try
		{
			JSONObject jsonObject = new JSONObject(app_key_json_str);
			// A missing "id" throws here, so no init is posted, init_valretix stays false and a
			// later call can retry.
			app_key = jsonObject.getString("id");

 			// Posting to the main looper makes the SDK init run on the UI thread, whichever thread
 			// called in.
 			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable()
			{
				@Override
				public void run() {
					__InitMobgiads();
				}
			});
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("InitMobgiads ", ex);
		}
	}
	/**
	 * Runs on the main looper. The success or failure of ValretixAds.init reaches Lua only through
	 * OnInitMobgiads, since the ad objects below are built right away without waiting for the
	 * callback.
	 */
	public void __InitMobgiads()
	{
		Log.e("minigame_sdk", "appkey = "+app_key);
		Log.e("minigame_sdk", "Tag1 ");
		ValretixAds.init(activity.getApplicationContext(), app_key, new ValretixAds.InitCallback()
		{
			@Override
			public void onSuccess()
			{
				Log.e("minigame_sdk", " ValretixAds.init onSuccess");
				InitMobgiadsResult(true);
			}

			@Override
			public void onError(Throwable throwable)
			{
				Log.e("minigame_sdk", " ValretixAds.init onError");
				InitMobgiadsResult(false);
			}
		});
		// Must be set before the two Init*Data calls, which do nothing while init_valretix is false.
		init_valretix = true;

        InitInterstitialValretixData();
        InitValretixVideoData();

		Log.e("minigame_sdk", "Tag2 ");
	}

	/**
	 * Builds the interstitial ad and its listener once the SDK init has been issued; every
	 * listener event is forwarded to Lua as ValretixInterstitialAdEvent with a node name.
	 */
	public void InitInterstitialValretixData()
    {
        if (init_valretix)
        {
            // The ad is built here, but the listener is handed over only later, with each show
            // call.
            mValretixInterstitialAd = new ValretixInterstitialAd(activity);
            mListener = new ValretixInterstitialAd.AdInteractionListener()
            {
                @Override
                public void onAdClicked()
                {
                    Log.e("minigame_sdk", " ValretixAds. onAdClicked");
                    ValretixInterstitialAdEvent("on_click",0,"");
                }

                @Override
                public void onAdDisplayed()
                {
                    Log.e("minigame_sdk", " ValretixAds. onAdDisplayed");
                    ValretixInterstitialAdEvent("on_display",0,"");
                }

                @Override
                public void onAdDismissed()
                {
                    Log.e("minigame_sdk", " ValretixAds. onAdDismissed");
                    ValretixInterstitialAdEvent("on_dismiss",0,"");

                }

                @Override
                public void onAdError(int errorCode, String message)
                {
                    // Only onAdError forwards a real code and message; the other events send 0 and
                    // "".
                    ValretixInterstitialAdEvent("on_error",errorCode,message);
                }
            };
			// Set only after both objects exist, so code that checks this flag finds a non-null
			// ad.
			is_init_interstitial_data = true;

			Log.e("minigame_sdk", "InitInterstitialValretixData");
        }
    }

 	/**
 	 * Lua receives {"success": true} or {"success": false} as OnInitMobgiads.
 	 */
 	void InitMobgiadsResult(Boolean is_init_success)
	{
		try
		{
			JSONObject jsonNode = new JSONObject();
			jsonNode.put("success", is_init_success);
			MainActivity.CallLua("OnInitMobgiads", jsonNode);
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("OnInitMobgiads", ex);
		}
	}

	/**
	 * Queues one readiness check; while an earlier one is pending, this json_str is dropped and no
	 * OnReadInterstitialAdResult is sent for it.
	 */
	public void ReadInterstitialAd(String json_str)
    {
		if (temp_load_insert_json_str == ""){
			Handler mainHandler = new Handler(Looper.getMainLooper());
			temp_load_insert_json_str = json_str;
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					__ReadInterstitialAd();
				}
			});
		}
    }
    /**
     * Before init, InitInterstitialValretixData does nothing, mValretixInterstitialAd stays null
     * and isReady throws. The catch then clears the pending string and reports the error, so Lua
     * gets no result. Clearing on both paths lets the next ReadInterstitialAd be queued.
     */
    public void  __ReadInterstitialAd()
	{
		if(!is_init_interstitial_data)
		{
			InitInterstitialValretixData();
		}
		try
		{
			JSONObject jsonObject = new JSONObject(temp_load_insert_json_str);
			String blockId = jsonObject.getString("id");
			boolean is_ready = mValretixInterstitialAd.isReady(blockId);
			Log.e("minigame_sdk", "ReadInterstitialAd id = "+blockId );
			Log.e("minigame_sdk", "ReadInterstitialAd isReady = "+is_ready );

			ReadInterstitialAdResult(is_ready);
			temp_load_insert_json_str = "";
		}
		catch (Exception ex)
		{
			temp_load_insert_json_str = "";
			MainActivity.CatchError("OnReadInterstitialAdResult", ex);
		}
	}

	/**
	 * Sends {"is_ready": bool} to Lua as OnReadInterstitialAdResult.
	 */
	public void ReadInterstitialAdResult(boolean is_ready)
	{
		try
		{
			JSONObject jsonNode = new JSONObject();
			jsonNode.put("is_ready", is_ready);
			MainActivity.CallLua("OnReadInterstitialAdResult", jsonNode);
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("OnReadInterstitialAdResult", ex);
		}
	}


	/**
	 * Uses its own pending string, so one read and one show can be queued at the same time.
	 */
	public void ShowInterstitialAd(String json_str)
	{
		if (temp_play_insert_json_str == "")
		{
			temp_play_insert_json_str = json_str;
			Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    __ShowInterstitialAd();
                }
            });
		}


	}
	/**
	 * If the interstitial data is not yet built, this call only builds it and shows nothing; the
	 * pending string is cleared, so later ShowInterstitialAd calls still run.
	 */
	public void  __ShowInterstitialAd()
	{
        Log.e("minigame_sdk", "ShowInterstitialAd is_init_data = "+is_init_interstitial_data );
        if(!is_init_interstitial_data)
        {
            InitInterstitialValretixData();
            temp_play_insert_json_str = "";
        }
        else
        {
            try
            {
                JSONObject jsonObject = new JSONObject(temp_play_insert_json_str);
                String blockId = jsonObject.getString("id");
                boolean is_ready = mValretixInterstitialAd.isReady(blockId);
                Log.e("minigame_sdk", "ShowInterstitialAd id = "+blockId);
                Log.e("minigame_sdk", "ShowInterstitialAd isReady= "+is_ready);
                // Readiness is checked again at show time; when it is false, no show is tried and
                // Lua gets on_error with code 0 and "not is_ready".
                if(is_ready)
                {
                    // Passing mListener routes this show's display, click, dismiss and error
                    // callbacks into ValretixInterstitialAdEvent.
                    mValretixInterstitialAd.show(activity, blockId, mListener);
                }
                else
                {
                    Log.e("minigame_sdk", "__ShowInterstitialAd  not is_ready");
                    ValretixInterstitialAdEvent("on_error",0,"not is_ready");
                }
                temp_play_insert_json_str = "";
            }
            catch (Exception ex)
            {
                temp_play_insert_json_str = "";
                MainActivity.CatchError("OnReadInterstitialAdResult", ex);
            }
        }
	}

	/**
	 * Payload {"node", "code", "message"}, where node is on_click, on_display, on_dismiss or
	 * on_error.
	 */
	public void ValretixInterstitialAdEvent(String node,int code,String str_msg)
	{
		try
		{
			JSONObject jsonNode = new JSONObject();
			jsonNode.put("node", node);
			jsonNode.put("code", code);
			jsonNode.put("message", str_msg);
			MainActivity.CallLua("ValretixInterstitialAdEvent", jsonNode);
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("ValretixInterstitialAdEvent", ex);
		}
	}

	///video

	public void InitValretixVideoData()
	{
		// The listener is built first because it is passed to the ValretixVideoAd constructor
		// below.
		if (init_valretix)
		{
			mVideoListener = new ValretixVideoAd.AdListener() {
				@Override
				public void onAdLoaded() {
					ValretixVideoAdEvent("on_load","",0,"",false);
				}


				@Override
				public void onAdLoadFailed(int code, String message) {
					// The SDK's failure code and message are not forwarded; Lua sees 0 and "" for
					// on_load_fail.
					ValretixVideoAdEvent("on_load_fail","",0,"",false);
				}

				/**
				 * 广告展示回调
				 * @param blockId
				 */
				@Override
				public void onAdDisplayed(String blockId) {
					ValretixVideoAdEvent("on_display",blockId,0,"",false);
				}

				/**
				 * 广告点击回调
				 */
				@Override
				public void onAdClicked(String blockId) {
					ValretixVideoAdEvent("on_click",blockId,0,"",false);
				}

				/**
				 * 广告关闭回调
				 */
				@Override
				public void onAdDismissed(String blockId, boolean isComplete) {
					// isComplete is forwarded as "reward"; every other event sends false.
					ValretixVideoAdEvent("on_dismiss",blockId,0,"",isComplete);
				}

				/**
				 * 广告展示出错回调
				 */
				@Override
				public void onAdError(String blockId, int code, String message) {
					ValretixVideoAdEvent("on_error",blockId,code,message,false);
				}

			};
			mValretixVideoAd = new ValretixVideoAd(activity, mVideoListener);
			is_init_video_data = true;
			Log.e("minigame_sdk", "InitValretixVideoData");
		}
	}

	/**
	 * Same single-pending guard as ReadInterstitialAd, applied to video readiness.
	 */
	public void ReadVideoAd(String json_str)
	{
		if (temp_load_video_json_str == ""){
			Handler mainHandler = new Handler(Looper.getMainLooper());
			temp_load_video_json_str = json_str;
			Log.e("minigame_sdk", "Read json_str = "+json_str);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					__ReadVideoAd();
				}
			});
		}
	}
	/**
	 * Builds video data lazily. Before init the ad stays null, isReady throws, and the catch
	 * clears the pending string and reports the error instead of replying.
	 */
	public void  __ReadVideoAd()
	{

		if(!is_init_video_data)
		{
			InitValretixVideoData();
		}
		try
		{
			JSONObject jsonObject = new JSONObject(temp_load_video_json_str);
			String blockId = jsonObject.getString("id");
			Log.e("minigame_sdk", "temp_load_video_json_str = "+temp_load_video_json_str );
			Log.e("minigame_sdk", "Read id = "+blockId );
			boolean is_ready = mValretixVideoAd.isReady(blockId);

			ReadVideoAdResult(is_ready);
			temp_load_video_json_str = "";
		}
		catch (Exception ex)
		{
			temp_load_video_json_str = "";
			MainActivity.CatchError("OnReadInterstitialAdResult", ex);
		}
	}

	/**
	 * Lua receives {"is_ready": bool} as OnReadVideoAdResult.
	 */
	public void ReadVideoAdResult(boolean is_ready) {
		try {
			JSONObject jsonNode = new JSONObject();
			jsonNode.put("is_ready", is_ready);
			MainActivity.CallLua("OnReadVideoAdResult", jsonNode);
		} catch (Exception ex) {
			MainActivity.CatchError("OnReadVideoAdResult", ex);
		}
	}


	/**
	 * Queues one video show; calls made while it is pending are dropped.
	 */
	public void ShowVideoAd(String json_str)
	{
		if (temp_play_video_json_str == "")
		{
			temp_play_video_json_str = json_str;
			Log.e("minigame_sdk", "Show json_str = "+json_str);
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					__ShowVideoAd();
				}
			});
		}
	}
	/**
	 * As with interstitials, when the video data was not built yet this call only builds it and
	 * clears the pending show string.
	 */
	public void  __ShowVideoAd()
	{
		Log.e("minigame_sdk", "is_init_video_data = "+is_init_video_data);
		if(!is_init_video_data)
		{
			InitValretixVideoData();
			temp_play_video_json_str = "";
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(temp_play_video_json_str);
				Log.e("minigame_sdk", "temp_play_video_json_str= "+temp_play_video_json_str);
				String blockId = jsonObject.getString("id");
				Log.e("minigame_sdk", "Show id = "+blockId);
				boolean is_ready = mValretixVideoAd.isReady(blockId);
				if(is_ready)
				{
					mValretixVideoAd.show(activity ,blockId );
				}
				else
				{
					Log.e("minigame_sdk", "__ShowVideoAd  not is_ready");
					// The local not-ready case sends code -999 with the real blockId, while the
					// interstitial path sends code 0.
					ValretixVideoAdEvent("on_error",blockId,-999,"not is_ready",false);
				}
				temp_play_video_json_str = "";
			}
			catch (Exception ex)
			{
				temp_play_video_json_str = "";
				MainActivity.CatchError("ShowVideoAd", ex);
			}
		}
	}

	/**
	 * Every video event reaches Lua as OnValretixVideoAdEvent with node, blockId, code, message
	 * and reward; blockId is "" for on_load and on_load_fail.
	 */
	public void ValretixVideoAdEvent(String node,String str_id,int code,String str_msg,boolean isComplete)
	{
		try
		{
			JSONObject jsonNode = new JSONObject();
			jsonNode.put("node", node);
			jsonNode.put("blockId", str_id);
			jsonNode.put("code", code);
			jsonNode.put("message", str_msg);
			jsonNode.put("reward", isComplete);
			MainActivity.CallLua("OnValretixVideoAdEvent", jsonNode);
		}
		catch (Exception ex)
		{
			MainActivity.CatchError("OnValretixVideoAdEvent", ex);
		}
	}
}
