/*
 * Builds and posts a signed deregistration request and links the deregistration screens back to
 * the host. DoUnReg joins package suffixes with '|', builds a form string, signs it with an
 * uppercase MD5 of the data plus a key, and posts it on a new thread. The host must call
 * SetUnregHandler first. unRegAcc opens AccInfoActivity from the stored activity, and unRegSucc
 * sends message 1 to the stored handler, or only logs when none is set.
 */
package com.veltavel.comm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pp.sdk.PPLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GxUtil {

	private static Handler unregHandler = null;
	public static String OID="";
	protected static Activity ccActivity = null;
	public static void DoUnReg(String gateway, String openid, String packagename, String[] pkgEndfix, String comp, String key) {
		try {
			String pkgs = "";
			// Suffixes are joined with '|' and no trailing separator, so {"a", "b"} becomes "a|b".
			// A null or empty array leaves pkgendfix empty.
			if (pkgEndfix != null && pkgEndfix.length > 0) {
				for(int i=0; i<pkgEndfix.length; i++)
				{
					pkgs += pkgEndfix[i];
					if(i < pkgEndfix.length-1) pkgs += "|";
				}
			}

			// Seconds since the epoch, cast to int, go into the signed data as ts.
			int n = (int) (System.currentTimeMillis() / 1000);
			String datastr = "respCode=00&openid=" + openid + "&package=" + packagename
					+ "&pkgendfix=" + pkgs 
					+ "&comp=" + comp + "&" 
					+ "ts=" + n
					+ "&a=a";
			
			// The key is appended only for hashing. The body sent is datastr without the key, and
			// the signature travels in the URL query.
			String signstr = GxUtil.getMessageDigest(datastr+key);
			final String urlnew = gateway + "?sign=" + signstr.toUpperCase();
			PPLogUtil.i("DoUnReg.urlnew :" + urlnew);
			PPLogUtil.i("DoUnReg.datastr:" + datastr);

			// The POST runs off the calling thread and its result is dropped, so DoUnReg returns
			// before the request ends and never reports how it went.
			new Thread() {
				public void run() {

					submitPostData(urlnew, datastr);
				}
			}.start();
		} catch (Exception ex) {
			PPLogUtil.e("Gxpay.err:" + ex.getMessage());
		}

	}
	/**
	 * unRegAcc and unRegSucc both read these fields, so this must be called before either of them.
	 */
	public static void SetUnregHandler(Handler handle, Activity acti) {
		unregHandler = handle;
		ccActivity = acti;
	}

	/**
	 * Reads the whole stream in 1 KB chunks and decodes it with the platform default charset. A
	 * read error keeps the bytes gathered so far, and null is returned only if building the string
	 * itself fails.
	 */
	public static String dealResponseResult(InputStream inputStream)
	{
		String resultData = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int len = 0;
			try {
				while ((len = inputStream.read(data)) != -1) {
					byteArrayOutputStream.write(data, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			resultData = new String(byteArrayOutputStream.toByteArray());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return resultData;
	}

	public static final String getMessageDigest(String string) {
		String tmp = null;
		try {
			byte[] bytes = string.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] md5 = md.digest();

			StringBuffer hexValue = new StringBuffer("");
			for (int i = 0; i < md5.length; i++) {
				// Java bytes are signed, so negatives are shifted up by 256, and values below 16
				// get a leading 0. Byte -1 becomes 255 and prints ff; byte 10 prints 0a. The
				// result is always 32 lowercase hex characters.
				int c = md5[i];
				if (c < 0)
					c += 256;
				if (c < 16)
					hexValue.append("0");
				hexValue.append(Integer.toHexString(c));
			}
			tmp = hexValue.toString();
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		// Returns null if MD5 is unavailable. DoUnReg's toUpperCase call then throws, and its
		// catch block logs the error.
		return tmp;
	}

	public static String submitPostData(String urlPath, String phoneMesg){
		try
		{
			PPLogUtil.i("submitPostData:url"+urlPath);
			try
			{
				// The whole form string is URL-encoded, so its '=' and '&' are sent
				// percent-encoded. If encoding fails, the raw string is sent.
				phoneMesg = URLEncoder.encode(phoneMesg, "UTF-8");
			}
			catch (Exception e)
			{
			}
			byte[] data = phoneMesg.getBytes();
			//建立连接
			try
			{
				URL url = new URL(urlPath);
				HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
				//设置参数
				httpURLConnection.setConnectTimeout(3000);     //设置连接超时时间
				httpURLConnection.setDoInput(true);                  //打开输入流，以便从服务器获取数据
				httpURLConnection.setDoOutput(true);                 //打开输出流，以便向服务器提交数据
				httpURLConnection.setRequestMethod("POST");     //设置以Post方式提交数据
				httpURLConnection.setUseCaches(false);               //使用Post方式不能使用缓存
				//设置请求体的类型是文本类型

				httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				//设置请求体的长度
				httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
				//获得输出流，向服务器写入数据
				OutputStream outputStream = httpURLConnection.getOutputStream();

				outputStream.write(data);
				outputStream.close();

				int response = httpURLConnection.getResponseCode();            //获得服务器的响应码
				// Only HTTP 200 returns the body. Any other status, or any exception, ends with
				// "-1".
				if(response == HttpURLConnection.HTTP_OK) 
				{
					InputStream inputStream = httpURLConnection.getInputStream();
					String ret = dealResponseResult(inputStream);                     //处理服务器的响应结果
					inputStream.close();
					PPLogUtil.i("submitPostData ret:"+ret);
					return ret;
				}
				httpURLConnection.disconnect();
			}
			catch (IOException e) 
			{
				PPLogUtil.i("submitPostData ret:-1");		
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "-1";
	}
	/**
	 * Stores the id in the public OID field before showing the agreement screen, so later steps
	 * can read it from there.
	 */
	public static void unRegAcc(String oid){
		PPLogUtil.i("Gxutil.unregAcc..." );
		OID = oid;
		AccInfoActivity.PopAccInfo(ccActivity);
	}
	
	protected static void unRegSucc(){
		try
		{
			if(unregHandler==null)
			{
				PPLogUtil.i("GxUtil unRegSucc.unregHandler isunll " );
				return;
			}
			Message msg = unregHandler.obtainMessage();
			// what = 1 is the only message code this class sends to the registered handler.
			msg.what = 1;
			msg.sendToTarget();
		}catch(Exception ex){
			PPLogUtil.i("GxUtil.err:"+ex.getMessage());
		}
	}

}
