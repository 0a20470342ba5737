/*
 * Shows a long text on a screen, first from a bundled raw resource and then from a copy fetched
 * over HTTP when that copy is longer than 100 characters. ReqNet runs fetchXieYiText on a
 * background thread, URL-decodes the body and posts it as message 1000 to updateHandler. The
 * handler stores the text in the static xieYiContent and binds it into descriptionText of the
 * current screen, so later screens reuse it and skip the fetch. Separately, getYH_XY_sts and
 * saveYH_Xieyi read and write a stored status under statusKey and cache a "1" in receiveXieYi.
 */
package com.pp.sdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pp.sdk.u.R;

import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/*
 * @ClassName XieYiActivity
 * @describe 服务协议Activity
 */
public class XieYiActivity extends Activity {

	/**
	 * In-memory copy of a stored status of "1"; once true, getYH_XY_sts returns without reading
	 * storage again.
	 */
	public static boolean receiveXieYi = false;
	/**
	 * 100 picks the alternate raw resource and title in onCreate and turns off the fetch; any
	 * other value uses the default text.
	 */
	public static int XieYiVersion = 1;
	private static ImageView closeImage;
	private static TextView descriptionText;
	private static String xieYiContent="";
	private static String msgKey = "XieYi_MSG";
	private static String statusKey = "YONGHU_XieYi_STS";

	/**
	 * Set in onCreate so the static handler binds fetched text against the screen that was created
	 * last.
	 */
	private static Activity currentActivity;

	/**
	 * Posts nothing when the body has 100 characters or fewer, so the empty result of a failed
	 * request leaves the bundled text shown.
	 */
	public static void ReqNet(final Handler handler) {
		new AsyncTask<Void, Void, Boolean>() {
			protected Boolean doInBackground(Void... args) {
				String newstr = fetchXieYiText();
				if (newstr.length() > 100) {
					try {
						String msg = URLDecoder.decode(newstr, "utf-8");
						Message m = handler.obtainMessage();
						m.what = 1000;

						Bundle b = new Bundle();
						b.putString(msgKey, msg);
						m.setData(b);
						m.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						PPLogUtil.e(e.toString());
					}

				} else {
					PPLogUtil.i("RequestNetPriv too shot .newstr=" + newstr);
				}
				return true;
			}

			protected void onPostExecute(Boolean result) {
			}
		}.execute();
	}

	/**
	 * Returns the body for status 200 and an empty string for any other status or any exception.
	 */
	private static String fetchXieYiText() {
		String resString = "";
		// Example: with COMP_TYPE 1 and priv_version 2, the domain chosen by COMP_TYPE is followed
		// by "/songpriv/privapi/v2/htmxieyi_1.txt".
		String url = PrivUtil.priv_domains[PrivActivity.COMP_TYPE]
				+ "/songpriv/privapi/v" + PrivUtil.priv_version
				+ "/htmxieyi_" + PrivActivity.COMP_TYPE + ".txt";
		PPLogUtil.i("RequestNetYHXYPriv url=" + url);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			try {
				HttpResponse httpResponse = httpclient.execute(httpget);
				int res = httpResponse.getStatusLine().getStatusCode();
				if (res == 200) {
					resString = EntityUtils.toString(httpResponse.getEntity(),
							"utf-8");
					PPLogUtil.i("RequestNetYHXYPriv resString=" + resString);
				}
			} catch (Exception e) {
				PPLogUtil.i("发送GET请求出现异常！" + e.getMessage());
				e.printStackTrace();
			} finally {
				// Shuts the client down whether or not the request succeeded; the outer catch
				// covers failures while creating the client.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			PPLogUtil.i("发送GET请求出现异常！" + e.getMessage());
			e.printStackTrace();
		}
		return resString;
	}

	// 响应onBackPressed事件(按返回键)
	public void onBackPressed() {
		PPLogUtil.i("xieYiActivity.onBackPressed");
		closeActivity();
	}

	// 关闭当前Activity
	private void closeActivity() {
		finish();
	}

	// 收到网络协议内容后刷新页面
	private static Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				Bundle b = msg.getData();
				xieYiContent = b.getString(msgKey);
				PrivUtil.bindText(xieYiContent, descriptionText,currentActivity);
			}
		}
	};

	/**
	 * 这里是查询用户是否同意了用户协议
	 */
	public static boolean getYH_XY_sts(Activity currentActivity) {
		try {
			PPLogUtil.i("getYH_XY_sts receiveXieYi:"+receiveXieYi+"|");
			if (receiveXieYi) {
				return true;
			} else {
				// Reads with an empty default; only the exact string "1" counts, so a missing or
				// other value falls through to false.
				String ret = PrivUtil.GetData(currentActivity,
						XieYiActivity.statusKey, "");
				try {
					PPLogUtil.i("getYH_XY_sts ret:"+ret+"|");
					if (ret != null && "1".equals(ret)) {
						receiveXieYi = true;
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("XieYiActivity.getYH_XY_sts err:" + e.getMessage());
		}
		return false;
	}

	/**
	 * 保存用户协议数据
	 */
	public static void saveYH_Xieyi(Activity currentActivity, String ret) {
		// Any value is written, but only "1" sets the flag; writing another value does not clear a
		// flag that is already true.
		if(ret!=null&&"1".equals(ret))
			receiveXieYi = true;
		PrivUtil.SaveData(currentActivity, XieYiActivity.statusKey, ret);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_priv);
		currentActivity = this;
		descriptionText = (TextView) findViewById(R.id.ad_description);
		TextView idTitle = (TextView) findViewById(R.id.ad_title);

		idTitle.setText("用户服务协议");
		int rawResID = R.raw.htmxieyi;
		if (XieYiVersion == 100) {
			idTitle.setText("用户&会员服务协议");
			rawResID = R.raw.htmxieyihy;
		}
		// Binds the bundled text first so the screen has content while a fetch is pending.
		String rawlocalText = PrivUtil.getRawLocalXieyi(this, rawResID);
		PrivUtil.bindText(rawlocalText, descriptionText, this);
		TextView xy = (TextView) findViewById(R.id.tv_xieyi);
		if (xy != null) {
			xy.setVisibility(View.GONE);
		}

		closeImage = (ImageView) findViewById(R.id.img_close);
		closeImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PPLogUtil.i("xieYiActivity.imgclose");
				closeActivity();
			}
		});

		// Variant 100 keeps the bundled text and never fetches.
		if (XieYiVersion == 100) {
			PPLogUtil.i("RequestNetPriv newstr is XieYiVersion100.return.");
			return;
		} else {
			// A cached copy longer than 100 characters replaces the bundled text at once;
			// otherwise a fetch starts and its result arrives through updateHandler.
			if (XieYiActivity.xieYiContent != null
					&& XieYiActivity.xieYiContent.length() > 100) {
				PPLogUtil.i("RequestNetPriv newstr is ready.");
				PrivUtil.bindText(XieYiActivity.xieYiContent, descriptionText,
						this);
			} else {
				ReqNet(updateHandler);
			}
		}
	}

}
