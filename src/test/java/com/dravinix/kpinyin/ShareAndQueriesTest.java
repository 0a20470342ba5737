/*
 * Launches the app, then checks the toast shown when sharing without WeChat installed. It also
 * checks the values the game queries through GxPay, WindPPUtil, FamiApi and DaTingUtil on a fresh
 * install, and how keys pushed from the game are stored.
 */
package com.dravinix.kpinyin;

import com.pp.sdk.WindPPUtil;
import com.pp.sdk.fmi.FamiApi;
import com.veltavel.comm.DaTingUtil;

import org.cocos2dx.javascript.pay.GxPay;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareAndQueriesTest extends AppTestBase {

    @Test
    public void shareWithoutWeChatTellsUserAndGameQueriesAnswer() {
        PYActivity app = launch();
        // Start-up asks the game for keys through the JS bridge, whose evalString lines js()
        // collects.
        assertTrue(js().contains("evalString: cc.onNotePkey();")); // no keys from the game yet

        GxPay.DoShare();
        idle();
        assertEquals("您还没有安装微信，请先安装微信！", ShadowToast.getTextOfLatestToast());

        assertEquals("0", GxPay.isFree(""));
        String device = GxPay.getUserDevice();
        // The device id is 32 characters long and unchanged on a second call.
        assertEquals(32, device.length());
        assertEquals(device, GxPay.getUserDevice());
        assertEquals("com.dravinix.kpinyin", GxPay.getPackage());
        assertEquals(0, PYActivity.getOpenday());
        assertEquals(0, WindPPUtil.getOpenday());
        assertEquals(0, WindPPUtil.getPkgType());
        assertEquals(1, WindPPUtil.IsShowCommAgent());
        assertEquals(1, FamiApi.showFamiCtrIcon());
        assertEquals(0, DaTingUtil.isShowFk());
        assertTrue(DaTingUtil.getFkStr().startsWith("意见反馈（服务器最新版）"));

        // The key is trimmed and the secret kept as given, so " key " is stored as "key".
        Constants.msgPkeyToNative("sec", " key ");
        assertEquals("sec", Constants.APP_secret);
        assertEquals("key", Constants.pay_key);
    }
}
