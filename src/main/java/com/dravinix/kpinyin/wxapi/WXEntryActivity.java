/*
 * Receives WeChat SDK callbacks and completes a login in two network steps. On a successful
 * SendAuth response, onResp takes the auth code and asks NetworkUtil.sendWxAPI for an access
 * token, tagged what 1. MyHandler runs on the main looper and turns that reply into a userinfo
 * request, tagged what 2. The second reply is saved through GxPay.saveUserInfo, and then the game
 * is told 1. A refused auth, a failed request or a reply that cannot be parsed reports 0 to the
 * game, and the activity finishes after each request or response it handles.
 */
package com.dravinix.kpinyin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravinix.kpinyin.Constants;
import com.pp.sdk.PPLogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.pay.GxPay;
import org.json.JSONObject;
import org.quatatro.wxpay.NetworkUtil;

/** 微信回调：登录授权结果 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and created lazily in onResp, so the handler outlives this activity, which finishes
     * right after starting the token request.
     */
    public static Handler handler;
    private IWXAPI api;

    /** 处理access_token(1)和用户信息(2)的返回 */
    public static class MyHandler extends Handler {
        public MyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // When sendWxAPI fails it sends an empty message, so getString yields null and
                // building the JSONObject throws into the catch that reports 0. A reply without
                // access_token or openid also throws there, at getString.
                JSONObject json = new JSONObject(msg.getData().getString(NetworkUtil.RESULT));
                switch (msg.what) {
                    case 1: {
                        String userInfoUrl = String.format(
                                "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                json.getString("access_token"), json.getString("openid"));
                        // Passing this handler routes the second reply back here as what 2.
                        NetworkUtil.sendWxAPI(this, userInfoUrl, 2);
                        break;
                    }
                    case 2: {
                        // openid is required, while nickname and headimgurl fall back to empty
                        // strings through optString.
                        GxPay.saveUserInfo(json.getString("openid"), json.optString("nickname"),
                                json.optString("headimgurl"), "");
                        GxPay.DoUserBackJs("1");
                        break;
                    }
                }
            } catch (Exception e) {
                PPLogUtil.e("WXEntryActivity.MyHandler err:" + e.getMessage());
                GxPay.DoUserBackJs("0");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        PPLogUtil.i("WxEnt.onResp.resp.getType():" + resp.getType() + " errCode:" + resp.errCode);
        // Responses of any other type are only logged before the activity finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (null == handler) {
                    handler = new MyHandler();
                }
                String tokenUrl = String.format(
                        "https://api.weixin.qq.com/sns/oauth2/access_token"
                                + "?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                        Constants.APP_ID, Constants.APP_secret, ((SendAuth.Resp) resp).code);
                // The request runs on a background thread. The activity finishes just below, and
                // the result arrives later on the static handler.
                NetworkUtil.sendWxAPI(handler, tokenUrl, 1);
            } else {
                GxPay.DoUserBackJs("0");
            }
        }
        finish();
    }
}
