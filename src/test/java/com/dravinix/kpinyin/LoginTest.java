package com.dravinix.kpinyin;

import com.dravinix.kpinyin.wxapi.QRCodeLoginActivity;
import com.dravinix.kpinyin.wxapi.WXEntryActivity;
import com.pp.sdk.WindPPUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.pay.GxPay;
import org.junit.Test;
import org.quatatro.wxpay.CommPay;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppTestBase {

    @Test
    public void loginWithoutWeChatOpensQrLoginAndStoredUserIsKeptOrCleared() throws Exception {
        // No consent dialog, so the launch leaves nothing to click.
        consentGiven();
        PYActivity app = launch();
        // Logging is switched on, so the log line waited for below gets written.
        WindPPUtil.LogOnOff(true);
        GxPay.DoLogin(app);
        QRCodeLoginActivity login = next(QRCodeLoginActivity.class);
        // WeChat's token service can't be reached here: the failure is logged and the screen stays
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("showToast:发生异常")));
        assertFalse(login.isFinishing());

        // WeChat hands back an auth code; exchanging it for a token fails here: the game is told
        SendAuth.Resp resp = new SendAuth.Resp();
        // A fresh Resp is an auth response with errCode 0, so the token request is made.
        resp.code = "code1";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        waitFor(() -> js().contains("evalString: cc.onUserBack(0);"));

        // A null debug value only reaches the log.
        GxPay.saveUserInfo("oid1", "nick", "http://head", null);
        idle();
        assertEquals("oid1", CommPay.getStorageOpenid());
        GxPay.nativeLoginout();
        idle();
        // Logout leaves an empty openid.
        assertEquals("", CommPay.getStorageOpenid());
    }
}
