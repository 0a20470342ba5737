/*
 * Shows a payment QR code and reports the user's answer to a Handler. InitQr must run before the
 * activity starts, because onCreate and the dialog buttons read the static content and handler it
 * sets. The home image and the back key both open a confirm dialog. Each dialog button sends
 * QR_PAY_OK or QR_PAY_CANCEL to the handler, then finishes the activity.
 */
package org.quatatro.wxpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class QrActivity extends Activity{
	/**
	 * Static so InitQr can set it before any instance exists; all instances share it, and the last
	 * InitQr call wins.
	 */
	private static Handler s_handler;
	private static String qrContent = "";
	public static final int QR_PAY_OK = 6001;   // 支付完成
	public static final int QR_PAY_CANCEL = 6002;   // 取消支付

	public static String msg_page = "微信扫描二维码支付，扫码支付完成后请按返回键退出。 "
			+ "        如有遇到问题，在APP首页右下角联系客服！";
	public static String msg_tip = "未支付请点击[放弃支付]，已支付请点击]支付完成]。遇到问题请在APP首页右下角联系客服！";

	/**
	 * 扫码支付：设置二维码内容和接收支付结果的 Handler
	 */
	public static void InitQr(String content, Handler handler) {
		qrContent = content;
		s_handler = handler;
	}
	private ImageView  qrImage;
	
	/**
	 * Built once on first use; each later showPayDialog call creates a new dialog from the same
	 * builder.
	 */
	private AlertDialog.Builder dialogBuilder = null;
	
	private void loadQrCode(){
		Bitmap qrBitmap = QRCodeUtils.createQRCode(qrContent, 300, false);

		qrImage.setImageBitmap(qrBitmap);
		ImageView home = (ImageView) findViewById(R.id.btnhome);

		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPayDialog();
			}
		});
	}
	
	 private void showPayDialog() {
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(QrActivity.this);
			dialogBuilder.setTitle("支付信息");
			dialogBuilder.setMessage(msg_tip);
			dialogBuilder.setPositiveButton("支付完成",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Requires a handler from InitQr; obtainMessage binds the message to
							// s_handler, so sendToTarget delivers it there.
							Message tmpMsg = s_handler.obtainMessage();
							tmpMsg.what = QR_PAY_OK;
							tmpMsg.sendToTarget();
							dialog.dismiss();
							QrActivity.this.finish();
						}
					});
			dialogBuilder.setNegativeButton("放弃支付",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Message tmpMsg = s_handler.obtainMessage();
							tmpMsg.what = QR_PAY_CANCEL;
							tmpMsg.sendToTarget();
							dialog.dismiss();
							QrActivity.this.finish();
						}
					});
		}    	
		dialogBuilder.create().show();
	}
	
	/**
	 * super is not called, so the back key never closes the screen directly; leaving goes through
	 * a dialog button.
	 */
	@Override
	public void onBackPressed() {
		showPayDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_qr);
		this.qrImage = (ImageView) findViewById(R.id.img_qr);
		TextView msgView = (TextView) findViewById(R.id.tv_msgqr);
		msgView.setText(msg_page);

		// Must follow the qrImage lookup above, since loadQrCode draws into it.
		loadQrCode();
	}
}
