/*
 * Static helpers for login and payment that share a stored activity and WeChat API object.
 * initCommPay, or setContext for the activity alone, must run before any method that shows a
 * toast, reads storage or starts an activity. Whether WeChat is installed decides both the trade
 * type and whether login comes before paying. Without WeChat the order uses NATIVE, and its reply
 * carries a code_url that isGoQr turns into the QR screen. Login state is the stored openid, and
 * the device id is generated once and then kept.
 */
package org.quatatro.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.pp.sdk.MtUInfoActivity;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.WindPPUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

import java.util.UUID;

public class CommPay {

	/** 支付服务器地址；系统属性 kpinyin.payhost 可指向其它服务器 */
	public static String WEB_HOST = "";
	private static Activity context;
	private static IWXAPI wxApi;

	public enum D_VERSION {
		DV_DEVICEID
	}

	private static D_VERSION deviceVersion = D_VERSION.DV_DEVICEID;
	private static final String KEY_DEVICEID = "WX_DEVICEID";

	public static void setWHost(String host) {
		// A kpinyin.payhost system property overrides host; without it the given host is used as
		// is.
		WEB_HOST = System.getProperty("kpinyin.payhost", host);
	}

	public static void setContext(Activity ctx) {
		context = ctx;
	}

	public static void setDeviceVersion(D_VERSION version) {
		deviceVersion = version;
	}

	public static void initCommPay(Activity activity, IWXAPI api) {
		context = activity;
		wxApi = api;
	}

	/** 本机设备号：首次生成后保存，之后不变 */
	public static String getDeviceID() {
		String id = PrivUtil.GetData(context, KEY_DEVICEID, "");
		// On the first call nothing is stored, so a random UUID with its dashes removed (32 hex
		// characters) is saved; later calls return that same id.
		if (id.length() < 1) {
			id = UUID.randomUUID().toString().replace("-", "");
			PrivUtil.SaveData(context, KEY_DEVICEID, id);
		}
		return id;
	}

	/** 是否安装了微信；未安装且isShowMsg时提示用户 */
	public static boolean checkWx(boolean isShowMsg) {
		// A null wxApi counts as not installed, so this is false until initCommPay has run.
		boolean installed = wxApi != null && wxApi.isWXAppInstalled();
		if (!installed && isShowMsg) {
			Toast.makeText(context, "您还没有安装微信，请先安装微信！", Toast.LENGTH_LONG).show();
		}
		return installed;
	}

	/** 已安装微信用APP支付，否则扫码支付 */
	public static String getTradeType() {
		// The value starts with & so it can be appended to an existing query string.
		return checkWx(false) ? "&trade_type=APP" : "&trade_type=NATIVE";
	}

	/** 下单结果带二维码链接时，转到扫码支付页面 */
	public static boolean isGoQr(JSONObject json, Handler handler) {
		String url = json.optString("code_url");
		// A missing or empty code_url returns false and starts nothing.
		if (url.length() < 1) {
			return false;
		}
		// The handler is handed to the QR screen before that screen starts.
		QrActivity.InitQr(url, handler);
		context.startActivity(new Intent(context, QrActivity.class));
		return true;
	}

	/** 未安装微信(如学习平板)无法登录，按设备号支付 */
	public static boolean getLoginBeforePay() {
		return checkWx(false);
	}

	public static String getStorageOpenid() {
		return PrivUtil.GetData(context, MtUInfoActivity.KEY_OPENID, "");
	}

	public static boolean isLoginOut() {
		// An empty openid, as left by unRegClear, counts as logged out.
		return getStorageOpenid().length() < 1;
	}

	public static void ShowLogingMsg() {
		Toast.makeText(context, "请先登录微信，再开通会员！", Toast.LENGTH_LONG).show();
	}

	public static boolean checkSdkPermission() {
		return WindPPUtil.isReceiveYinsi();
	}
}
