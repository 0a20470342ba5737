/*
 * Shows a full-screen WebView that loads the URL last passed to SetLoadUrl. The URL lives in a
 * static field, so SetLoadUrl must run before the activity starts, or it loads an empty string.
 */
package com.pp.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/*
 * @ClassName MtWvActivity
 * @describe 打开协议中链接的网页Activity
 */
public class MtWvActivity extends Activity {

	private static String loadUrl = "";

	public static void SetLoadUrl(String url) {
		loadUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		PPLogUtil.i("MtWvActivity.loadUrl:" + loadUrl);
		webView.loadUrl(loadUrl);
	}
}
