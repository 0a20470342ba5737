/*
 * Walks the account removal flow. After a WeChat user is saved, unRegAcc opens an info screen that
 * refuses to continue until the agreement box is ticked. Next comes a multiplication gate and then
 * a confirm dialog. On confirming, the test waits for the game callback, an empty stored openid
 * and the stub server's record of the openid.
 */
package com.dravinix.kpinyin;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pp.sdk.u.R;
import com.veltavel.comm.AccInfoActivity;
import com.veltavel.comm.GxUtil;
import com.veltavel.comm.XyunregActivity;
import com.veltavel.comm.YzUnregActivity;

import org.cocos2dx.javascript.pay.GxPay;
import org.junit.Test;
import org.quatatro.wxpay.CommPay;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnregisterTest extends AppTestBase {

    @Test
    public void agreeGateConfirmThenServerAndGameToldAndUserCleared() throws Exception {
        // Keys are given before launch so the unregister request's MD5 sign matches the key the
        // stub server checks against.
        Constants.msgPkeyToNative("secret", PAY_KEY);
        consentGiven();
        launch();
        GxPay.saveUserInfo("oid1", "nick", "", "");
        idle();

        GxUtil.unRegAcc("oid1");
        AccInfoActivity info = next(AccInfoActivity.class);
        assertTrue(((TextView) info.findViewById(R.id.id_acc_context)).getText().toString()
                .contains("注销[儿童拼音王国]的微信账号"));
        info.findViewById(R.id.id_acc_btnTy).performClick();
        assertEquals("请先勾选同意协议", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.id_acc_tvxieyi).performClick();
        // The agreement link opens its own screen, while the checkbox is ticked on the info
        // screen, which stays open.
        next(XyunregActivity.class);
        ((CheckBox) info.findViewById(R.id.ckb_main)).setChecked(true);
        info.findViewById(R.id.id_acc_btnTy).performClick();
        assertTrue(info.isFinishing());

        YzUnregActivity gate = next(YzUnregActivity.class);
        TextView ans = gate.findViewById(R.id.lblAns);
        // This reuses the wrong-answer trick from PlayTimeSettingsTest, and the label must stay
        // "?".
        PlayTimeSettingsTest.answer(gate, PlayTimeSettingsTest.question(gate) % 10 * 10 + 1);
        assertEquals("?", ans.getText().toString());
        PlayTimeSettingsTest.answer(gate, PlayTimeSettingsTest.question(gate));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注销账号", shadowOf(confirm).getTitle());
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals("账号注销成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isFinishing());

        waitFor(() -> js().contains("evalString: cc.onUnregAccBack();"));
        assertEquals("", CommPay.getStorageOpenid());
        // The server records the openid only after the request arrives, so the list is polled.
        waitFor(() -> server.unregisteredOpenids.contains("oid1"));
        // The game is not asked for keys because they were set before launch.
        assertFalse(js().contains("cc.onNotePkey();"));
    }
}
