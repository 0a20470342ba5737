/*
 * Holds the endpoint, a fallback app table and the network code for the app list. ReqNet runs
 * fetchMoreJson on an AsyncTask worker, URL-decodes a response longer than 100 characters and
 * posts it to the given Handler as message 1000 under TmoreAct.PRI_MSG; parseData later turns that
 * text into the mordata array. PrivActivity.COMP_TYPE picks the base domain for both the list and
 * relative icon paths.
 */
package com.tms.tmore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.PrivActivity;
import com.pp.sdk.u.R;

import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TmoreUtil {
	
	private static String moreListPath="/wx/commImg/micons/moreappV2.txt?V=260201";
	
	protected static String moreImg_endfix = "/wx/commImg/micons/";
	/**
	 * Indexed by PrivActivity.COMP_TYPE, so that value must lie between 0 and 2 for the lookup to
	 * succeed.
	 */
	protected static String[] more_domains = new String[]{
			"http://h5.primary.example",
			"http://h5.secondary.example",
			"http://h5.secondary.example",
			};
	
	
	/**
	 * Positions line up with appTxts, appResId and TmoreAct's local grid; TmoreAct opens
	 * appids[position] when no secondary list has been fetched.
	 */
	public static String[] appids={
		"com.touchtech.ertongxue",
		"com.touchtech.tangshi",
		"com.touchtech.idiom",
		"com.toucher.babyen",
		"com.mizhong.programa",
		"com.langtaosha.jiaotong",
		"com.wordtiger.babyshuzi",
		"com.songbei.jianBi",
		"com.dravinix.bbwhy",
		"com.touchtech.babyKantu"};
	public static String[] appTxts={"儿童识汉字","唐诗三百首","动画成语故事","宝宝英语启蒙","儿童编程启蒙","交通工具","宝宝数字启蒙","画画简笔画","十万个为什么","看图识字"};
	public static int[] appResId=new int[]{R.drawable.ertongxue,R.drawable.tangshi,R.drawable.idiom,R.drawable.babyen,R.drawable.programa,R.drawable.icrzjt,R.drawable.shuxue,R.drawable.jbh,R.drawable.bbwhy,R.drawable.icktsz};
	
	/**
	 * The result comes back only through the handler: nothing is sent when the body has 100
	 * characters or fewer, which includes the empty string fetchMoreJson returns on any failure.
	 */
	public static void ReqNet(final Handler lyhandler){
		AsyncTask<Void, Void, Boolean> downtask = new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				String newstr = fetchMoreJson();
				
				if(newstr.length()>100){
					try {
						// Decoding runs on the worker thread, and sendToTarget then delivers the
						// message on the handler's own thread.
						newstr=URLDecoder.decode(newstr,"utf-8");
						Message message = lyhandler.obtainMessage() ;
						message.what = 1000;
						Bundle data = new Bundle();
						data.putString(TmoreAct.PRI_MSG, newstr);
						message.setData(data);
						message.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						PPLogUtil.e(e.toString());
					} 
				}else{
					PPLogUtil.i("RequestNetPriv too shot .newstr="+newstr);
				}
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
			}	
			
		};
		downtask.execute();
	}
	
	
	/**
	 * Returns the body of a 200 response decoded as UTF-8, or the empty string for any other
	 * status or an exception; the finally block shuts down the client's connection manager
	 * whatever happens.
	 */
	private static String fetchMoreJson(){		
		 String resString = "";
		 String url = more_domains[PrivActivity.COMP_TYPE] + moreListPath;
		 try{
			 PPLogUtil.i("RequestNetMore url="+url);
			 HttpClient hc = new DefaultHttpClient();
			 HttpGet get = new HttpGet(url);
			 try{
				 HttpResponse hr = hc.execute(get);
				 if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					 resString = EntityUtils.toString(hr.getEntity(), "utf-8");
					 if(resString!=null&&resString.length()>30){
						 PPLogUtil.i("RequestNetMore resString (30...)="+resString.substring(0,30));
					 }else{
						 PPLogUtil.i("RequestNetMore resString ="+resString);
					 }
					 
				 }				 
			 }catch(Exception ee){
				 PPLogUtil.i("发送GET请求出现异常！" + ee.getMessage());
				 ee.printStackTrace();
			 }finally{
				 hc.getConnectionManager().shutdown();
			 }
		 }catch(Exception ee){
			 PPLogUtil.i("发送GET请求出现异常！" + ee.getMessage());
			 ee.printStackTrace();     
		 }
		 return resString;
	}
	
  	/**
  	 * Expects a JSON object whose mordata field is an array; malformed text or a missing field is
  	 * logged and gives null, which handleNetData treats as no data.
  	 */
  	public static JSONArray parseData(String json){		
		try {
			JSONObject obj = new JSONObject(json);
			PPLogUtil.i("parseData.parseData obj="+obj.toString());
			JSONArray apps = obj.getJSONArray("mordata");
			PPLogUtil.i("parseData.parseData apps.size="+apps.length());
			PPLogUtil.i("parseData.parseData apps="+apps.toString());
			return apps;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
		
	}
}
