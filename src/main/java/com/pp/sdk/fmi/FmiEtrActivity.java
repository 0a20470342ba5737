/*
 * Reuses the parent's verification screen. Where the parent would show its unregister
 * confirmation, this opens the play time settings and closes itself instead.
 */
package com.pp.sdk.fmi;

import android.content.Intent;

import com.veltavel.comm.YzUnregActivity;

/**
 家长验证 x*y=? (fmi_enter)，答对后进入防沉迷时间设置
 **/
public class FmiEtrActivity extends YzUnregActivity {

	@Override
	protected void showUnregConfirmDialog() {
		startActivity(new Intent(this, FmiCtrActivity.class));
		finish();
	}
}
