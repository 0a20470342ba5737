/*
 * Shows the privacy policy from the local copy first. It then asks PrivUtil.ReqNet for the online
 * version and redraws the text when a message with what 1000 arrives on updateHandler. The terms
 * link opens XieYiActivity, and the close button finishes the screen.
 */
package com.pp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pp.sdk.u.R;

/*
 * @ClassName PrivActivity
 * @describe 隐私政策Activity
 */
public class PrivActivity extends Activity {

	public static int COMP_TYPE = 0;
	public static String PRIV_SDK_TYPE = "";

	private TextView descriptionText;

	// 收到网络隐私政策后刷新页面
	private Handler updateHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread building the activity, here
		// the main thread. Other message codes are ignored, and the text under PrivUtil.PRI_MSG
		// replaces the local copy.
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				PrivUtil.bindText(msg.getData().getString(PrivUtil.PRI_MSG), descriptionText, PrivActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_priv);
		descriptionText = (TextView) findViewById(R.id.ad_description);
		((TextView) findViewById(R.id.ad_title)).setText("隐私政策");
		PrivUtil.bindText(PrivUtil.getRawLocalPriv(this), descriptionText, this);

		findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PrivActivity.this, XieYiActivity.class));
			}
		});
		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Requested only after descriptionText is found, because the handler writes into it.
		PrivUtil.ReqNet(updateHandler);
	}
}
