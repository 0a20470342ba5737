/*
 * Shows the app name, a filing number read from a string resource and a link text, inside the
 * shared privacy layout. popAgent starts this screen from any activity. The terms link of that
 * layout is hidden, and the close button finishes the screen.
 */
package com.pp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pp.sdk.u.R;

/*
 * @ClassName AgentCommActivity
 * @describe 运营者信息：应用名称与APP备案号
 */
public class AgentCommActivity extends Activity {

	public static void popAgent(Activity activity) {
		activity.startActivity(new Intent(activity, AgentCommActivity.class));
	}

	public static String getBeiAnNoByName(Activity activity) {
		return activity.getString(R.string.app_beian);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_priv);
		// Runs before WindPPUtil.APP_NAME is read into the text below.
		WindPPUtil.getUMengName(this);
		((TextView) findViewById(R.id.ad_title)).setText("运营者信息");
		TextView tv = (TextView) findViewById(R.id.ad_description);
		tv.setText(Html.fromHtml("应用名称：" + WindPPUtil.APP_NAME + "<br>APP备案号："
				+ getBeiAnNoByName(this) + "<br>" + WindPPUtil.beianlink));
		// Set before processClick, which receives only the TextView.
		PrivUtil._activity = this;
		PrivUtil.processClick(tv);
		// The layout is shared with the privacy screen, where this view opens the user agreement;
		// here it is not shown.
		findViewById(R.id.tv_xieyi).setVisibility(View.GONE);
		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
