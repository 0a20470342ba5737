/*
 * Checks the privacy consent dialog raised on a fresh start. Rejecting shows a toast, leaves
 * consent unrecorded, holds GxPay init back and asks again on resume. Agreeing records consent in
 * both PrivUtil and XieYiActivity, lets GxPay initialise, and stops the dialog on later starts.
 */
package com.dravinix.kpinyin;

import android.app.AlertDialog;
import android.widget.TextView;

import com.pp.sdk.PrivUtil;
import com.pp.sdk.XieYiActivity;

import org.cocos2dx.javascript.pay.GxPay;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyConsentTest extends AppTestBase {

    @Test
    public void rejectAsksAgainAgreeIsKept() {
        ActivityController<PYActivity> c = Robolectric.buildActivity(PYActivity.class).setup();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        assertEquals("隐私政策", shadowOf(consent).getTitle());
        // The policy text is the first child of the dialog's custom view.
        TextView policy = (TextView) ((android.view.ViewGroup) shadowOf(consent).getView()).getChildAt(0);
        assertTrue(policy.getText().toString().contains("应用名称：儿童拼音王国"));
        assertTrue(policy.getText().toString().contains("示例乙科技有限公司"));

        clickAlert(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您拒绝了隐私协议"));
        assertFalse(PrivUtil.isReceiveXieyi(c.get()));
        GxPay.DoInit(c.get());
        assertFalse(GxPay.isInit); // held back until consent
        // After a rejection, it is the resume that brings a new consent dialog up.
        c.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(consent, again);
        assertTrue(again.isShowing());

        clickAlert(AlertDialog.BUTTON_POSITIVE);
        assertTrue(PrivUtil.isReceiveXieyi(c.get()));
        assertTrue(XieYiActivity.getYH_XY_sts(c.get()));
        GxPay.DoInit(c.get());
        assertTrue(GxPay.isInit);
        c.pause().resume();
        // A fresh launch after consent must raise no dialog, so the latest one stays the dialog
        // that was answered.
        Robolectric.buildActivity(PYActivity.class).setup();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }
}
