/*
 * Provides a debug-gated log, PNG encoding of bitmaps, and signed POSTs to the payment server.
 */
package org.quatatro.wxpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.veltavel.comm.GxUtil;

import java.io.ByteArrayOutputStream;

public class Util {

	public static boolean isLogDebug = false;

	public static void LogInfo(String msg) {
		if (isLogDebug) Log.i("wxpay", msg);
	}

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so 100 changes nothing.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/** 向支付服务器提交：url的参数以POST提交，sign为参数与key的MD5，同GxUtil.DoUnReg */
	public static byte[] sendWxPrePost(Context ctx, String url, String key) {
		int q = url.indexOf('?');
		String params = url.substring(q + 1);
		String sign = GxUtil.getMessageDigest(params + key).toUpperCase();
		String ret = GxUtil.submitPostData(url.substring(0, q) + "?sign=" + sign, params);
		// A result of "-1" from submitPostData marks a failed request and becomes null.
		return "-1".equals(ret) ? null : ret.getBytes();
	}

	public static byte[] sendGetToPostVI(Context ctx, String url, String action, String key) {
		// action is appended before signing, so the signature covers it.
		return sendWxPrePost(ctx, url + "&action=" + action, key);
	}
}
