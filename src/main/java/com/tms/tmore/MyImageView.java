/*
 * An ImageView that downloads a picture from a URL on a new thread and posts the decoded bitmap
 * back through the view's post. Each call starts its own thread. A failed download only logs an
 * error and leaves the current image in place.
 */
package com.tms.tmore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pp.sdk.PPLogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageURL(final String path) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
					// Only connecting is limited to 10 seconds; reading has no timeout set.
					conn.setConnectTimeout(10000);
					InputStream is = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, and that null is still
					// posted to the view.
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					post(new Runnable() {
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					PPLogUtil.e("MyImageView.setImageURL err:" + e.getMessage());
				}
			}
		}.start();
	}
}
