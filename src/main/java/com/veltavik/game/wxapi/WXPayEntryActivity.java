/*
 * Receives WeChat SDK callbacks for payments and forwards them as JSON to MainActivity.CallLua, in
 * the same way as the login and share entry activity. It uses the shared static MainActivity.wxApi
 * instance, and handleIntent on each intent dispatches to onReq or onResp. The activity closes
 * after a response.
 */
package com.veltavik.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorlato.sdk.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = MainActivity.wxApi;
        try {
			// Exceptions from handleIntent are only printed, so no callback runs and the activity
			// stays open.
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that getIntent matches the one being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onPause() {
		Log.i("minigame_sdk_WX","onPause---");
		super.onPause();
	}
	@Override
	protected void onResume() {		
		Log.i("minigame_sdk_WX","onResume---");
		super.onResume();
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("minigame_sdk_WX","onReq---");
		try {
			JSONObject result = new JSONObject();
			result.put("type", req.getType());
			result.put("transaction", req.transaction);
			result.put("openId", req.openId);
			MainActivity.CallLua("WechatReq", result);
		} catch (JSONException e) {
			MainActivity.CatchError("wechat onReq", e);
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("minigame_sdk_WX","errCode" + resp.errCode);
		try {
			// errCode carries the payment outcome, such as BaseResp.ErrCode.ERR_OK on success; no
			// fields beyond type, errCode and errStr are added for payments.
			JSONObject result = new JSONObject();
			result.put("type", resp.getType());
			result.put("errCode", resp.errCode);
			result.put("errStr", resp.errStr);

			// Only COMMAND_PAY_BY_WX responses go to WechatPayResult; any other type falls back to
			// the generic WechatResp event.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				MainActivity.CallLua("WechatPayResult", result);
			} else {
				MainActivity.CallLua("WechatResp", result);
			}
		} catch (JSONException e) {
			MainActivity.CatchError("wechat onResp", e);
		}
		// Closes the activity after every response, including when building the JSON fails.
		finish();
	}
}
