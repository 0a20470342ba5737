/*
 * Shows a WeChat QR code so the user can log in by scanning it on another device. onCreate starts
 * a background thread that fetches an access token with APP_ID and APP_secret, trades it for an
 * SDK ticket, and signs app id, nonce, ticket and timestamp with SHA-1. It then calls oauth.auth
 * on the UI thread through PYActivity._activity. The listener shows the QR bitmap, updates the tip
 * text once the code is scanned, and on success sends the auth code to the OAuth token endpoint
 * through NetworkUtil, then closes the activity. Every failure is only logged through showToast.
 */
package com.dravinix.kpinyin.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinix.kpinyin.Constants;
import com.dravinix.kpinyin.R;
import com.pp.sdk.PPLogUtil;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.dravinix.kpinyin.PYActivity;
import org.quatatro.wxpay.NetworkUtil;
import org.json.JSONObject;

public class QRCodeLoginActivity extends Activity {


    private ImageView qrcodeView;
    private TextView tipView;
    private IDiffDevOAuth oauth;

  

    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

   
    
   /**
    * Returns the SHA-1 digest of the key's bytes, in the platform default charset, as 40 lowercase
    * hex characters.
    */
   public static String getSHA(String key){
	   
           MessageDigest messageDigest = null;
           byte[] byteArray = null;
		try {
			messageDigest = MessageDigest.getInstance("SHA-1");
			   
			messageDigest.update(key.getBytes());
	        byteArray = messageDigest.digest();
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		
        return bytesToHex(byteArray);     

	    }
	    /**
	     * Masking with 0xFF treats each byte as unsigned, and one-digit results get a leading
	     * zero. For example, byte -1 becomes "ff" and byte 10 becomes "0a".
	     */
	    private static String bytesToHex(byte[] bytes){
	        String result = "";
	        String hexString;
	        for(byte b: bytes){
	            hexString = Integer.toHexString(0x00FF & b);
	            result += hexString.length()==1?"0"+hexString:hexString;
	        }
	        return result;
	    }
    
    /**
     * Builds 16 characters drawn from a 62-character alphabet of letters and digits.
     */
    private String randomNonce() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * 生成签名
     */
    private String buildSignature(String appId, String noncestr, String ticket, String timestamp) {
        // Keys are joined in alphabetical order with raw values and no URL encoding. The same
        // nonce, timestamp and APP_ID must be passed to oauth.auth, or the signature won't match.
        String temp = "appid=" + appId + "&noncestr=" + noncestr + "&sdk_ticket=" + ticket + "&timestamp=" + timestamp;
	   
        return getSHA(temp);
    }
	
    /**
     * 获取 access_token
     */
    private String fetchAccessToken() throws IOException {
        // execute() blocks, so this may only run off the main thread, as onCreate arranges.
        OkHttpClient client = new OkHttpClient();
        String tokenUrl = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential"
                +"&appid="+Constants.APP_ID+"&secret="+Constants.APP_secret;
        Request request = new Request.Builder()
                .url(tokenUrl)
                .build();

        
        // The response is closed by try-with-resources. A body that can't be read or parsed, or
        // lacks "access_token", yields null. Only an IOException from execute reaches the caller.
        try (Response response = client.newCall(request).execute()) {
            try {
                String json = response.body().string();
				PPLogUtil.i("getAccessToken.json received");
                JSONObject jsonObject = new JSONObject(json);
                String access_token=jsonObject.getString("access_token");
				
				PPLogUtil.i("getAccessToken.access_token received");
				
                return access_token;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 获取 ticket
     */
    private String fetchSdkTicket(String access_token) throws IOException {
        OkHttpClient client = new OkHttpClient();
        // The token is placed in the query string without encoding.
        String url = "https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token=" +access_token+ "&type=2";
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Same pattern as fetchAccessToken: null if the body is unreadable or has no "ticket" key.
        try (Response response = client.newCall(request).execute()) {
            try {
                String json = response.body().string();
			PPLogUtil.i("getSdkTicket.json received");
                JSONObject jsonObject = new JSONObject(json);
                String ticket=jsonObject.getString("ticket");
			PPLogUtil.i("getSdkTicket.ticket received");
			
                return ticket;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
	
	/**
	 * Only writes the text to the log; nothing is shown on screen.
	 */
	private void showToast(String tipinfo){
		PPLogUtil.i("showToast:" + tipinfo);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_login);
        PPLogUtil.i("QRCodeLoginActivity.oncreate." );
        qrcodeView = findViewById(R.id.iv_qrcode);
        tipView = findViewById(R.id.txt_qrcode);
        oauth = DiffDevOAuthFactory.getDiffDevOAuth();

        // Both HTTP calls block, so the token, ticket and signature are prepared on a worker
        // thread. Any exception ends the thread and is logged.
        new Thread(() -> {
            try {
                String accessToken = fetchAccessToken();
                // Null means the reply arrived but had no token. The thread then stops and no QR
                // code ever appears.
                if (accessToken == null) {
                    showToast("获取 access_token 失败");
                    return;
                }
		PPLogUtil.i("QRCodeLoginActivity.accessToken.ok");
                String ticket = fetchSdkTicket(accessToken);
                if (ticket == null) {
                    showToast("获取 ticket 失败");
                    return;
                }
		PPLogUtil.i("QRCodeLoginActivity.ticket.ok");
                String nonce = randomNonce();
                // Whole seconds since the epoch; for example, 12345678 ms becomes "12345".
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String signature = buildSignature(Constants.APP_ID, nonce, ticket, timestamp);

		 // Posts through PYActivity's static activity, so that reference must be set. If it is
		 // null, the NullPointerException is caught by the outer catch.
		 PYActivity._activity.runOnUiThread(new Runnable() {  
		      public void run() {
			      
                // auth returns false when it can't start; that case is only logged.
                if (!oauth.auth(Constants.APP_ID, "snsapi_userinfo", nonce, timestamp, signature, new OAuthListener() {
                    @Override
                    public void onAuthGotQrcode(String qrUrl, byte[] qrImageBuf) {
                        // A null buffer leaves the view unchanged. decodeByteArray returns null
                        // for bytes it cannot decode.
                        if (qrImageBuf != null) {
                            Bitmap bmp = BitmapFactory.decodeByteArray(qrImageBuf, 0, qrImageBuf.length);
                            qrcodeView.setImageBitmap(bmp);
                        }
                    }

                    @Override
                    public void onQrcodeScanned() {
                        showToast("已扫描，请在微信中确认登录");
                        tipView.setText("已扫描，请在微信中确认登录");
                    }

                    @Override
                    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                        if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
                            showToast("登录成功！authCode: " + authCode);
                            tipView.setText("登录中，请稍候 ...");

				PPLogUtil.i("WxEnt.onResp.resp.getType(): ConstantsAPI.COMMAND_SENDAUTH" );

						// Creates the shared static handler on first use, so sendWxAPI always gets
						// a non-null handler.
						if (null == WXEntryActivity.handler)
						{
							WXEntryActivity.handler = new WXEntryActivity.MyHandler();
						}
					
						// Builds the code-for-token request URL. Appending authCode to "" turns a
						// null code into the text "null".
						String tokenUrl = String.format(
							"https://api.weixin.qq.com/sns/oauth2/access_token"+
							"?appid=%s&secret=%s&code=%s"+
							"&grant_type=authorization_code",
							Constants.APP_ID, Constants.APP_secret, ""+authCode);

						NetworkUtil.sendWxAPI(WXEntryActivity.handler, tokenUrl, 1);
							// Closes this activity about 1.2 s later without blocking the UI
							// thread; an interrupt skips finish.
							new Thread(new Runnable() {
								public void run() {
									try {
										
										Thread.sleep(1200);
										finish();
										
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
				
                        } else {
                            // Any code other than WechatAuth_Err_OK is only logged, and the
                            // activity stays open.
                            showToast("授权失败，错误码: " + errCode);
                        }
                    }
                })) {
                    showToast("发起授权失败，请检查参数");
                }
		      }});
            } catch (Exception e) {
                e.printStackTrace();
                showToast("发生异常: " + e.getMessage());
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // oauth is null only if onCreate stopped before creating it. Listeners are removed before
        // stopping, so no callback reaches this destroyed activity's views.
        if (oauth != null) {
            oauth.removeAllListeners();
            oauth.stopAuth();
            oauth.detach();

        }
    }

}
