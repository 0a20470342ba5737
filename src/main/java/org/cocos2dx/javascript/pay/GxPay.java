/*
 * Connects the Cocos2d-x JavaScript layer to native Android code for WeChat login, in-app and QR
 * payment, timeline sharing and account unregistration. The static entry points run native work
 * and report back by evaluating cc.* callbacks on the GL thread. DoInit stores the activity and,
 * once privacy consent exists, creates and registers the IWXAPI a single time; login, pay and
 * share call it again first. Two main-looper handlers turn numeric message codes into UI work:
 * payHandler covers QR payment results, toasts, agreement screens and resuming a pending operation
 * after consent, and unregHandler covers unregistration success. Payment orders a prepay from the
 * server, signs it and sends it to WeChat, or follows the QR path and polls the user's status with
 * a retry counter.
 */
package org.cocos2dx.javascript.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.veltavel.comm.GxUtil;
import com.dravinix.kpinyin.Constants;
import com.dravinix.kpinyin.R;
import com.dravinix.kpinyin.wxapi.QRCodeLoginActivity;
import com.pp.sdk.MtUInfoActivity;
import com.pp.sdk.PPLogUtil;
import com.pp.sdk.PrivActivity;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.WindPPUtil;
import com.pp.sdk.XieYiActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import com.dravinix.kpinyin.PYActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.quatatro.wxpay.AgreeActivity;
import org.quatatro.wxpay.CommPay;
import org.quatatro.wxpay.Util;
import org.json.JSONObject;

public class GxPay {
	/**
	 * Remaining status checks for a created QR order. Handler 6001 sets it to 2 and
	 * processQrPayResult decrements it; it is read and written from both the main thread and
	 * worker threads.
	 */
	private static int qrPayRetryCount = 0;
	private static IWXAPI wxApi;
	private static PYActivity appActivity;
	public static int loginResult = -1;
	public static String playerInfo = "";
	/**
	 * Set only after consent has been given, so a DoInit call made before consent returns early
	 * and a later call can still finish initialisation.
	 */
	public static boolean isInit = false;
	/**
	 * Bound to the main looper so toasts and startActivity run on the UI thread even when worker
	 * threads send the message. Each case is wrapped so an exception is only logged.
	 */
	private static Handler payHandler = new Handler(Looper.getMainLooper()){
		 public void handleMessage(Message msg) {
			 try{
				 PPLogUtil.i("gxpay.aHandler...msg.what:"+msg.what);
				 switch(msg.what){
				 	case(6001): {
				 		// Order created: with the counter at 2, the first check decrements it to 1
				 		// and schedules a retry (6003), and the retry decrements it to 0 and
				 		// reports failure. The result is at most two status checks about 4 seconds
				 		// apart unless the user becomes VIP sooner.
				 		qrPayRetryCount = 2;
						processQrPayResult(true);
						break;
						}
					case(6002): {
						// Order not paid: one status check runs, then "0" is reported unless the
						// server already reports VIP.
						processQrPayResult(false);
					break;
					}
					case (6003): {
						// Retry posted by processQrPayResult itself; it keeps the current counter
						// instead of resetting it.
						processQrPayResult(true);
						break;
					}
					case (6006): {
						Toast.makeText(appActivity, "学习平板暂不支持登录,如有其他疑问，请首页右下角联系客服！", Toast.LENGTH_LONG).show();
						break;
					}
					case (6007): {
						Toast.makeText(appActivity, "您已经是会员，不能重复支付，请返回首页刷新状态！", Toast.LENGTH_LONG).show();
						break;
					}
					case (3000): {
						CommPay.ShowLogingMsg();
						break;
					}
				 	case (1000):{//隐私
				 		appActivity.startActivity(new Intent(appActivity, PrivActivity.class));
				 		break;
				 	}
					case (1002):{
						appActivity.startActivity(new Intent(appActivity, XieYiActivity.class));
						break;
					}
					case (2000):{//隐私同意后
						// Runs after the privacy screen is accepted: it records the user agreement
						// when flagged, then resumes any pending login or pay through
						// checkPremissionBack.
						if(AgreeActivity.isReceiveXieYi){
							XieYiActivity.saveYH_Xieyi(appActivity, "1");
							PrivUtil.receiveXieyi(appActivity);
						}
						checkPremissionBack();
				 		break;
				 	}
				 }
			 }catch(Exception e){
				 PPLogUtil.e("Gxpay.err:"+e.getMessage());
			 }
		 }
	};
	public static void DoInit(PYActivity ctx) {
		try{
			Util.isLogDebug = PPLogUtil.isIsdebug();
			CommPay.setWHost("https://pay.example/");
			// The activity and the CommPay context are bound only on the first call; a different
			// ctx passed later is ignored.
			if(appActivity == null){
				appActivity = ctx;
				CommPay.setContext(ctx);
                XieYiActivity.getYH_XY_sts(ctx);
			}
			PrivActivity.PRIV_SDK_TYPE = "WX";
			CommPay.setDeviceVersion(CommPay.D_VERSION.DV_DEVICEID);
			// Uses appActivity to post to the GL thread, so it must come after the assignment
			// above.
			checkFacParams();
			if(!WindPPUtil.isReceiveYinsi()){
				PPLogUtil.i("GxPay.DoInit return .isReceiveYinsi false");
				return;
			}
			if(isInit){
				return;
			}else{
				isInit = true;
			}
			// Reached once per process, after consent and the isInit guard, so registerApp and
			// initCommPay are not repeated.
			wxApi = WXAPIFactory.createWXAPI(ctx, Constants.APP_ID, true);
			wxApi.registerApp(Constants.APP_ID);
			CommPay.initCommPay(appActivity,wxApi);
			GxUtil.SetUnregHandler(unregHandler,appActivity);
			PPLogUtil.i("GxPay.DoInit .init over>>");
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
	}
	public static void DoLogin(PYActivity ctx) {
		try{
			if(canOperate(AgreeActivity.ENUM_OPER_TYPE.OP_LOGIN.getNumVal())){
				startLogin(ctx);
			}
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
	}
	public static void DoPay(PYActivity ctx) {
		try{
			// When login is required before paying, a logged-out state or a stored openid that is
			// missing or shorter than 5 characters shows the login prompt (3000) instead of
			// paying.
			if (CommPay.getLoginBeforePay()) {
				String openID = CommPay.getStorageOpenid();
				PPLogUtil.i("getLoginBeforePay:  openid == " + openID);
				if (CommPay.isLoginOut() || openID == null || openID.length() < 5) {
					Message msg = payHandler.obtainMessage();
					msg.what = 3000;
					msg.sendToTarget();
					PPLogUtil.i("getLoginBeforePay:  showTips ");
					return;
				}
			}
			// getUserStatus makes a blocking network request; checkPremissionBack runs DoPay on a
			// new thread for this reason.
			int payStatus = getUserStatus();
			PPLogUtil.i("processQrResult.getUserStatus:"+payStatus);
			if(1 == payStatus){
				Message msg = payHandler.obtainMessage();
				msg.what = 6007;
				msg.sendToTarget();
				PPLogUtil.i("aready vip ");
				return;
			}
			if(canOperate(AgreeActivity.ENUM_OPER_TYPE.OP_PAY.getNumVal())){
				startPay(ctx);
			}
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
	}
	public static void DoPayBackJs(String ret){
		 try {
			 // ret is pasted into the JavaScript source unquoted, so callers pass a JS literal
			 // such as "1" or "0".
			 final String jsCallStr = "cc.onPayBack("+ret+");";
			 // Bridge evaluation has to happen on the GL thread, so it is posted there rather than
			 // called directly.
			 appActivity.runOnGLThread(new Runnable() {
				 @Override
				 public void run() {
					 PPLogUtil.i("runOnGLThread: jsCallStr == " + jsCallStr);
					 Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
				 }
			 });
		 } catch (Exception e) {
			 PPLogUtil.e("Gxpay.err:" + e.getMessage());
		 }
	 }
	 public static void DoShare(){
		 try {
			// Sharing stops silently when checkWx(true) returns false. Exceptions from that check
			// are only printed, and sharing is then still attempted.
			DoInit(appActivity);
			boolean ret = CommPay.checkWx(true);
			if(!ret)return;
		}catch(Exception e){
			e.printStackTrace();
		}
		 try {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "https://android.myapp.com/myapp/detail.htm?apkName=" + Constants.packageName;// 这里是分享的URL
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "学习汉字拼音！学习韵母、声母、整体音节！精准的发音、精美的动画！";
				msg.description = "学习汉字拼音！学习韵母、声母、整体音节！精准的发音、精美的动画";
				Bitmap thumb = BitmapFactory.decodeResource(appActivity.getResources(), R.drawable.icon);
				// The icon is scaled to a 150x150 thumbnail, and the full-size bitmap is recycled
				// once the copy exists.
				Bitmap bb = Bitmap.createScaledBitmap(thumb, 150, 150, true);
				thumb.recycle();
				msg.thumbData = Util.bmpToByteArray(bb, true);// 设置缩略图
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransactionId("webpage");
				req.message = msg;
				// Targets the timeline scene, not a single chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				wxApi.sendReq(req);
		} catch (Exception e) {
            e.printStackTrace();
	    }
	 }
	public static void DoUserBackJs(String ret){
		 try {
			 final String jsCallStr = "cc.onUserBack("+ret+");";
				appActivity.runOnGLThread(new Runnable() {
					 @Override
					 public void run() {
						 PPLogUtil.i("runOnGLThread: jsCallStr == " + jsCallStr);
						 Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
					 }
				 });
		 } catch (Exception e) {
			 PPLogUtil.e("Gxpay.err:" + e.getMessage());
		 }
	 }
    private static void startLogin(PYActivity ctx) {
		try {
			DoInit(appActivity);
			boolean ret = CommPay.checkWx(false);
			if (!ret){
				// Without a usable WeChat app, login falls back to the QR-code login screen
				// instead of sending an auth request.
				ctx.startActivity(new Intent(ctx, QRCodeLoginActivity.class));
				return;
			}
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
			req.state = "none";
			wxApi.sendReq(req);
		} catch (Exception e) {
			PPLogUtil.e("Gxpay.err:" + e.getMessage());
		}
	}

    //向服务器下单并调起微信支付
    private static void startPay(PYActivity ctx) {
		PPLogUtil.i("DoPay pay begin.......");
		DoInit(appActivity);
		// The price float 9.8f concatenates as "9.8", and getTradeType() is appended right after
		// it with no separator added here. orderNum is the device id, a dash and the current Unix
		// seconds, for example "dev01-1700000000". The description's non-ASCII text is not
		// URL-encoded at this point.
		String strURL = CommPay.WEB_HOST+"wx_do.jsp?Action=wxprepayiii&totalPrice=" + 9.8f + CommPay.getTradeType()+"&orderNum="+CommPay.getDeviceID()+"-"+ System.currentTimeMillis()/1000+"&description=儿童拼音王国-永久会员&partnerid="+ "YOUR_PARTNER_ID"+"&pkg="+ getPackage()+"&comp="+ Constants.comp_name+"&appid="+"YOUR_WX_APP_ID";
		PPLogUtil.i("pre pay url:", strURL);
		PPLogUtil.i("DoPay  获取订单中...");
		try {
			byte[] postData = Util.sendWxPrePost(ctx, strURL, Constants.pay_key);
			if (postData != null && postData.length > 0) {
				String content = new String(postData);
				// A leading colon in the server reply is stripped so the rest parses as JSON.
				if (content.startsWith(":")) {
					content = content.substring(1);
				}
				PPLogUtil.i("get server pay params="+ content);
				JSONObject json = new JSONObject(content);
				PPLogUtil.i("get server pay json="+ json);
				PPLogUtil.i("get server pay stateCode="+ json.getString("stateCode"));

				PPLogUtil.i("get json.has(\"stateCode\")="+ json.has("stateCode"));
				if (json.has("stateCode")) {
					// isGoQr may switch to the QR payment path using payHandler, which later
					// receives 6001 or 6002; in that case no in-app PayReq is sent.
					if(CommPay.isGoQr(json,payHandler)) return;
					PayReq request = new PayReq();
					JSONObject infoJson = json.getJSONObject("data");
					request.appId = infoJson.getString("appId");
					request.partnerId = infoJson.getString("partnerId");
					request.prepayId = infoJson.getString("prepayId");
					request.nonceStr = infoJson.getString("nonceStr");
					// The timestamp is made locally in seconds, not taken from the server reply,
					// and it is part of the signed fields.
					request.timeStamp = "" + System.currentTimeMillis()/1000;
					request.packageValue = infoJson.getString("packageValue");

					// TreeMap keeps keys in ascending order, so the sign string is built as appid,
					// noncestr, package, partnerid, prepayid, timestamp.
					SortedMap<String, Object> signParam = new TreeMap<String, Object>();
					signParam.put("appid", request.appId);
					signParam.put("partnerid", request.partnerId);
					signParam.put("prepayid", request.prepayId);
					signParam.put("package", request.packageValue);
					signParam.put("noncestr", request.nonceStr);
					signParam.put("timestamp", request.timeStamp);
					String sign = createSign(signParam);
					PPLogUtil.i("DoPay  request.sign="+ request.sign);

					request.sign = sign;
					// The checkArgs result is only logged; the request is sent whatever it
					// returns.
					boolean ak = request.checkArgs();
					PPLogUtil.i("DoPay  req.checkArgs():"+ ak);
					PPLogUtil.i("DoPay  正常调起支付...");
					wxApi.sendReq(request);
				}else{
					PPLogUtil.i("DoPay  返回错误...");
					PPLogUtil.d("PAY_GET","返回错误"+json.getString("desc"));
				}
			}else{
				PPLogUtil.d("PAY_GET", "服务器请求错误");
			}
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("PAY_GET","异常："+e.getMessage());
		}
    }
    /**
     * Resumes the operation recorded in AgreeActivity.OPER_TYPE and clears it to OP_NULL first, so
     * one consent triggers it once. Pay runs on a new thread because of its blocking calls, and a
     * missing permission reports "0" to the matching JS callback. It returns true when an
     * operation was pending and false otherwise or on an exception.
     */
    public static boolean checkPremissionBack(){
    	try{
    		PPLogUtil.i("gxpay.checkPremissionBack...................AgreeActivity.OPER_TYPE:"+AgreeActivity.OPER_TYPE);

        	if(AgreeActivity.ENUM_OPER_TYPE.OP_PAY.getNumVal() == AgreeActivity.OPER_TYPE){
        		AgreeActivity.OPER_TYPE = AgreeActivity.ENUM_OPER_TYPE.OP_NULL.getNumVal();
        		if(isPermissionGranted()){
        			new Thread(new Runnable() {
        				public void run() {
        					DoPay(appActivity);
        				};
        			}).start();
        		}else{
        			DoPayBackJs("0");
        		}
        		return true;
        	}else if(AgreeActivity.ENUM_OPER_TYPE.OP_LOGIN.getNumVal() == AgreeActivity.OPER_TYPE){
        		AgreeActivity.OPER_TYPE = AgreeActivity.ENUM_OPER_TYPE.OP_NULL.getNumVal();
        		if(isPermissionGranted()){
        			DoLogin(appActivity);
        		}else{
        			DoUserBackJs("0");
        		}
        		return true;
        	}
		}catch(Exception e){
			PPLogUtil.e("Gxpay.err:"+e.getMessage());
		}
        return false;
    }
    /**
     * Joins non-empty entries as k=v& in key order, skipping any "sign" or "key" entry, then
     * appends key=pay_key and returns the uppercase MD5 hex. For example {appid=a, noncestr=n}
     * hashes "appid=a&noncestr=n&key=" followed by the pay key.
     */
    public static String createSign(SortedMap<String,Object> params) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String k = entry.getKey();
			Object v = entry.getValue();
			if (null != v && !"".equals(v) && !"sign".equals(k)
					&& !"key".equals(k)) {
				sb.append(k + "=" + v + "&");
			}
		}
		sb.append("key=" + Constants.pay_key);
		return getMessageDigest(sb.toString()).toUpperCase();
	}
    /**
     * Hashes the string's bytes in the platform default charset. Each signed byte is shifted into
     * 0..255 (-1 becomes 255, giving "ff") and values below 16 get a leading zero (10 gives "0a"),
     * so the output is 32 lowercase hex characters. It returns null only if MD5 is unavailable.
     */
    public final static String getMessageDigest(String sourceStr) {
        String resultStr = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceStr.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            resultStr = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultStr;
    }
	private static String buildTransactionId(String type){
		// Prefixes the current milliseconds with type, for example "webpage" followed by the
		// millis; a null type gives just the millis.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	private static boolean isPermissionGranted(){
		try{
			// Both the SDK permission check and the accepted-agreement flag must hold; an
			// exception counts as not granted.
			if(CommPay.checkSdkPermission() && XieYiActivity.receiveXieYi){
				return true;
			}
		}catch(Exception e){
			PPLogUtil.e("Gxpay.err:"+e.getMessage());
		}
		return false;
	}
	public static String vipUserCheck(String name){
		// Returns "1" for every name.
		return "1";
	}
	public static String isFree(String name){
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
		// Today's date formatted as yyyyMMdd gives an eight-digit integer whose numeric order
		// matches date order, so it compares directly with FREETIME. The method returns "1" while
		// today is earlier than FREETIME.
		int time = Integer.parseInt(simpleDate.format(new Date()));
		return (time < PYActivity.FREETIME)?"1":"0";
	}
	private static void checkFacParams(){
		try{
			// Only when both the app secret and the pay key are longer than one character is no
			// notice sent; otherwise cc.onNotePkey() is posted to JS.
			if(Constants.APP_secret.length()>1&&Constants.pay_key.length()>1){
				PPLogUtil.i("GxPay.checkFacParm length >1 break;");
				return;
			}
			final String jsCallStr = "cc.onNotePkey();";
			PPLogUtil.i("gxpay.checkFacParm..jsCallStr:"+jsCallStr);
			appActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PPLogUtil.i("runOnGLThread: jsCallStr == " + jsCallStr);
					Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
				}
			});
		}catch(Exception e){
			PPLogUtil.e("Gxpay checkFacParm.err:"+e.getMessage());
		}
	}
	public static String getUserDevice(){
		PPLogUtil.i(" GxPay.getUserDevice2.");
		return CommPay.getDeviceID();
	}
	private static boolean canOperate(int optType){
		// Returns true for every operation type, so login and pay always proceed past this gate.
		return true;
	}
	/**
	 * Registered with GxUtil during DoInit; message 1 signals a successful unregistration and
	 * every other code is ignored.
	 */
	public static Handler unregHandler = new Handler(Looper.getMainLooper()){
		 public void handleMessage(Message msg) {
			 try{
				 PPLogUtil.i("gxpay.unregHandler...msg.what:"+msg.what);
				 switch(msg.what){
				 	case 1:
						unRegSucc();
						break;
				 }
			 }catch(Exception e){
				 PPLogUtil.e("Gxpay.err:"+e.getMessage());
			 }
		 }
		 };
	public static int getUserStatus(){
		try{
			// Returns 0 without a network call when the SDK permission is missing.
			if(!CommPay.checkSdkPermission()){
				PPLogUtil.i(" GxPay.getUserStatus.CommPay.checkSdkPermission()=false");
				return 0;
			}
			PPLogUtil.i(" GxPay.getUserStatus.Constants.pay_key.length="+Constants.pay_key.length());
			String sDeviceID = CommPay.getDeviceID();
			String sOpenId = CommPay.getStorageOpenid();
			final String pkg = "com.dravinix.kpinyin";
			// The package name here is a fixed literal rather than getPackage(), and deviceidnew
			// is sent empty.
			String url = CommPay.WEB_HOST+"miz_login.jsp?Action=getstatus" +
					"&pkg="+pkg +
					"&deviceid="+sDeviceID +
					"&openId="+sOpenId +
					"&deviceidnew=";
			PPLogUtil.i(" GxPay.getUserStatus.url=", url);
			byte[] postData = Util.sendGetToPostVI(appActivity, url+"&comp="+Constants.comp_name, "getstatusVI", Constants.pay_key);
			if(postData != null && postData.length > 0){
				String status = new String(postData);
				PPLogUtil.i(" GxPay.getUserStatus.ret="+status);
				// Only a body that is exactly "1" counts as VIP. Anything else, an empty or null
				// reply, or an exception yields 0.
				if ("1".equals(status)) {
					return 1;
				}
			}
		} catch(Exception e){
			PPLogUtil.e("Gxpay.err:"+e.getMessage());
		}
		return 0;
	}
	public static void processQrPayResult(boolean isOrderCreated) {
		try{
			// Runs on a new thread because getUserStatus blocks on the network and the retry
			// sleeps. isOrderCreated is captured by the anonymous Runnable.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						PPLogUtil.i("processQrResult.times:"+qrPayRetryCount);
						int payStatus = getUserStatus();
						PPLogUtil.i("processQrResult.getUserStatus:"+payStatus);
						if(1 == payStatus){
							PPLogUtil.i("processQrResult.get status ok");
							DoPayBackJs("1");
							return;
						}
						if(!isOrderCreated){// 订单支付失败
							DoPayBackJs("0");
							return;
						}
						//订单已支付，校验服务器支付成功
						qrPayRetryCount = qrPayRetryCount - 1;
						if (qrPayRetryCount == 0) {
							PPLogUtil.i("processQrResult.get status failed");
							DoPayBackJs("0");
						} else {
							// Waits 4 seconds, then posts 6003, which calls this method again on a
							// fresh thread without resetting the counter.
							Thread.sleep(4000);
							Message msg = payHandler.obtainMessage();
							msg.what = 6003;
							msg.sendToTarget();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void nativeLoginout(){
		try{
			Activity ctx = PYActivity._activity;
			// MtUInfoActivity.unRegClear runs on the UI thread of PYActivity._activity, not on
			// appActivity.
			ctx.runOnUiThread(new Runnable(){  
			    public void run() {
			    	MtUInfoActivity.unRegClear(ctx);
			    }
			});
		} catch (Exception e) {
			PPLogUtil.e("Gxpay nativeLoginout.err:" + e.getMessage());
		}
	}
	public static void saveUserInfo(String openId, String name, String head, String notify){
        // 向本地保存用户的头像url，昵称等。
		try{
			PPLogUtil.i("gxpay.saveUserInfo(" + openId + "," + name+")");
	        final Activity ctx = PYActivity._activity;
	        // Null arguments become empty strings before they are handed to the UI thread.
	        final String oid = (openId == null)?"":openId;
	        final String nick = (name == null)?"":name;
	        final String headimg = (head == null)?"":head;
	        final String debug = (notify == null)?"":notify;
	        ctx.runOnUiThread(new Runnable(){  
			    public void run() {
			    	MtUInfoActivity.saveUserInfo(ctx, oid,nick,headimg,debug);  
			    }
			});  
		}catch(Exception e){
			PPLogUtil.e("Gxpay saveUserInfo.err:" + e.getMessage());
		}
	}
	private static void sendUnregRequest() {
		// Prefers GxUtil.OID and falls back to the stored openid when that is null or empty; "-1"
		// means there is no account, so nothing is sent.
		String openID = GxUtil.OID;
		if(openID == null || openID.length()<1){
			openID = CommPay.getStorageOpenid();
		}
		if("-1".equals(openID)){
			Util.LogInfo("GxUtil.sendUnRegMsg.OID IS -1:RETURN");
			return;
		}
		String sURL = CommPay.WEB_HOST+"test/unreg/accunregii.jsp";
		String pkg = WindPPUtil.pkgname;
		// An unset package name is filled once through getUMengName before it is read again.
		if(pkg == null || pkg.length() < 1){
			WindPPUtil.getUMengName(appActivity);
			pkg = WindPPUtil.pkgname;
		}
	    GxUtil.DoUnReg(sURL,openID,pkg,Constants.wx_pay_pkg,Constants.comp_name,Constants.pay_key);
	}
	protected static void unRegSucc(){
		try{
			// The server unregistration request is made first; afterwards, on the GL thread, the
			// local user info is cleared and cc.onUnregAccBack() runs, in that order.
			sendUnregRequest();
	        final String jsCallStr = "cc.onUnregAccBack();";
	        Util.LogInfo("GxUtil.unRegSucc..jsCallStr:"+jsCallStr);
	        appActivity.runOnGLThread(new Runnable() {
	        @Override
	        public void run() {
	        	Util.LogInfo("runOnGLThread: jsCallStr == " + jsCallStr);
	    		MtUInfoActivity.unRegClear(appActivity);
	            Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
	        }
	        });
		}catch(Exception e){
			Util.LogInfo("GxUtil.err:"+e.getMessage());
		}
	}
	public static String getPackage(){
		String pkgName = WindPPUtil.pkgname;
		try {
			// Same lazy fill as in sendUnregRequest. If it is still unset after the call, the null
			// or empty value is returned and ends up in the order URL.
			if(pkgName == null || pkgName.length()<1){
				WindPPUtil.getUMengName(appActivity);
				pkgName = WindPPUtil.pkgname;
			}
		}catch(Exception e) {
			PPLogUtil.e("Gxpay.err:"+e.getMessage());
		}
		return pkgName;
	}
}
