/*
 * Encodes text as a QR code with ZXing and copies the module matrix into a square ARGB bitmap,
 * black where a module is set and white elsewhere. It returns null when encoding fails, so callers
 * must check the result.
 */
package org.quatatro.wxpay;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtils {

	/**
	 * 生成二维码图片
	 * @param content 二维码内容
	 * @param size 图片边长(像素)
	 * @param noMargin 是否去掉白边
	 */
	public static Bitmap createQRCode(String content, int size, boolean noMargin) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// MARGIN counts modules: 0 drops the white border, 2 keeps two modules of white around
			// the code.
			hints.put(EncodeHintType.MARGIN, noMargin ? 0 : 2);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			// size is both width and height, so for size 300 the array holds 90000 pixels. The
			// index y*size+x lays them out row by row, matching the stride createBitmap uses.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
