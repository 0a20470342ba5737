/*
 * Stores the WeChat openid, nickname and avatar under three fixed keys through PrivUtil.SaveData.
 * unRegClear writes empty strings to all three, which CommPay.isLoginOut reads as logged out.
 */
package com.pp.sdk;

import android.app.Activity;

/*
 * @ClassName MtUInfoActivity
 * @describe 本地保存的微信用户信息（openid、昵称、头像）
 */
public class MtUInfoActivity {

	public static final String KEY_OPENID = "WX_U_OPENID";
	public static final String KEY_NICK = "WX_U_NICK";
	public static final String KEY_HEAD = "WX_U_HEAD";

	public static void saveUserInfo(Activity activity, String openid, String nick, String head, String debug) {
		// debug only labels the log line and is not stored.
		PPLogUtil.i("MtUInfoActivity.saveUserInfo:" + openid + " " + debug);
		PrivUtil.SaveData(activity, KEY_OPENID, openid);
		PrivUtil.SaveData(activity, KEY_NICK, nick);
		PrivUtil.SaveData(activity, KEY_HEAD, head);
	}

	public static void unRegClear(Activity activity) {
		saveUserInfo(activity, "", "", "", "unRegClear");
	}
}
