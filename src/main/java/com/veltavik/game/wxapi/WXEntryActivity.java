/*
 * Receives callbacks from the WeChat SDK and forwards them as JSON objects to
 * MainActivity.CallLua, keyed by an event name. The activity uses the IWXAPI instance held in
 * MainActivity's static wxApi field, so that field must be set before WeChat launches this
 * activity. Each incoming intent goes to handleIntent, which calls back onReq or onResp on this
 * handler, and the activity closes itself after a response.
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Taken from MainActivity.wxApi in onCreate rather than created here; onNewIntent relies on
     * onCreate having set it.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = MainActivity.wxApi;
        // Any exception from handleIntent is printed and swallowed, so no callback runs and the
        // activity stays open.
        try {
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the one that
		// first started the activity.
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
            // Requests are forwarded under WechatReq with type, transaction and openId; unlike
            // onResp, the activity is not finished here.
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
            JSONObject result = new JSONObject();
            result.put("type", resp.getType());
            result.put("errCode", resp.errCode);
            result.put("errStr", resp.errStr);

            // The response type picks the event name: login results go to WechatLoginResult, share
            // results go to WechatShareResult, and anything else goes to WechatResp.
            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    // Auth fields are added only on success, where the cast is valid because
                    // COMMAND_SENDAUTH responses are SendAuth.Resp; on a cancel or denial,
                    // WechatLoginResult still fires with only type, errCode and errStr.
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        SendAuth.Resp login_resp = (SendAuth.Resp) resp;
                        result.put("code", login_resp.code);
                        result.put("state", login_resp.state);
                        result.put("url", login_resp.url);
                        result.put("lang", login_resp.lang);
                        result.put("country", login_resp.country);
                    }
                    MainActivity.CallLua("WechatLoginResult", result);
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    MainActivity.CallLua("WechatShareResult", result);
                    break;
                default:
                    MainActivity.CallLua("WechatResp", result);
                    break;
            }
        } catch (JSONException e) {
            MainActivity.CatchError("wechat onResp", e);
        }

        // Runs for every response, even after a JSONException, so the activity closes once the
        // result has been handed off.
        finish();
    }
}
