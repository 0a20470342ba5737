/*
 * Shows a privacy policy dialog at startup that cannot be dismissed without choosing, unless
 * consent is not needed or was already given. Agreeing records consent and the user agreement,
 * then runs WindPPUtil.InitII. Refusing records the refusal and only closes the dialog. The dialog
 * is kept in a static field, so a call while it is showing does nothing.
 */
package com.pp.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

/*
 * @ClassName DynamicPriv
 * @describe 启动时的隐私政策同意弹窗
 */
public class DynamicPriv {

	private static AlertDialog privDialog = null;

	public static void PopPriv(final Activity activity, String pkgname) {
		PPLogUtil.i("DynamicPriv.PopPriv:" + pkgname);
		if (!WindPPUtil.needGetPriv || PrivUtil.isReceiveXieyi(activity)) {
			return;
		}
		if (privDialog != null && privDialog.isShowing()) {
			return;
		}
		TextView tv = new TextView(activity);
		// The text comes from the local copy of the policy, and the ScrollView keeps long text
		// reachable.
		PrivUtil.bindText(PrivUtil.getRawLocalPriv(activity), tv, activity);
		ScrollView sv = new ScrollView(activity);
		sv.addView(tv);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("隐私政策");
		builder.setView(sv);
		// With cancelling off, back and outside taps do nothing; only the two buttons close it.
		builder.setCancelable(false);
		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PrivUtil.receiveXieyi(activity);
				XieYiActivity.saveYH_Xieyi(activity, "1");
				dialog.dismiss();
				// Runs only after both consent flags are saved.
				WindPPUtil.InitII();
			}
		});
		builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PrivUtil.rejectXieyi(activity);
				dialog.dismiss();
			}
		});
		privDialog = builder.create();
		privDialog.show();
	}
}
