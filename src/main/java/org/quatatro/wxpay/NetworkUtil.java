/*
 * Runs one HTTP GET per call on a new thread and hands the response text to a handler as message
 * what, with the text stored under RESULT. On any failure it sends an empty message with the same
 * what, so a receiver can tell failure only by the missing result.
 */
package org.quatatro.wxpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veltavel.comm.GxUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

	public static final String RESULT = "result";

	/** 在后台线程GET请求url，结果以消息what发给handler */
	public static void sendWxAPI(final Handler handler, final String url, final int what) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Only connecting is limited to 10 seconds.
					conn.setConnectTimeout(10000);
					String result = GxUtil.dealResponseResult(conn.getInputStream());
					Message msg = handler.obtainMessage(what);
					Bundle data = new Bundle();
					data.putString(RESULT, result);
					msg.setData(data);
					msg.sendToTarget();
				} catch (Exception e) {
					Util.LogInfo("NetworkUtil.sendWxAPI err:" + e.getMessage());
					handler.sendEmptyMessage(what); // 无结果：handler按失败回调
				}
			}
		}.start();
	}
}
