/*
 * A Cocos2d-x game activity that configures the WindPPUtil SDK and GxPay in onCreate and turns
 * back presses into a WindPPUtil dialog. info() takes numeric codes and posts them to a Handler
 * that hides or shows a banner. Every static method reads the static _activity, which onCreate
 * sets. onPause, onResume and the handler share the counter icount, which decides when
 * ControlSound is called.
 */
package com.dravinix.kpinyin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pp.sdk.DynamicPriv;
import com.pp.sdk.PrivActivity;
import com.pp.sdk.WindPPUtil;
import com.veltavel.comm.DaTingUtil;

import org.cocos2dx.javascript.pay.GxPay;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PYActivity extends Cocos2dxActivity{
	/*填联运收到的id*/
	private static final String qidcha="YOUR_GDT_INTERSTITIAL_ID";
	private static final String qidcha2="";
	private static final String qidkai="YOUR_GDT_SPLASH_ID";
	private static final String qidbanner_="YOUR_GDT_BANNER_ID";
	private static final String qidbanner_2="";
	/*填米盟收到的id*/
	private static final String midcha="YOUR_MI_INTERSTITIAL_ID";
	private static final String midkai="YOUR_MI_SPLASH_ID";
	private static final String midbanner_="YOUR_MI_BANNER_ID";

	private static final String mid="YOUR_MI_APP_ID";
	private static final String qid_="YOUR_GDT_APP_ID";
	
	public static PYActivity _activity;
	/*免费期截止日期 yyyyMMdd*/
	public static final int FREETIME=20200815;
	@Override
	public Cocos2dxGLSurfaceView onCreateView(){
		return new Cocos2dxGLSurfaceView(this);
	}

	@Override
	public void onBackPressed(){
		backButtonClicked();
	}
	/**
	 * Static, so any thread can call it; runOnUiThread makes sure the dialog is built on the UI
	 * thread.
	 */
	public static void backButtonClicked(){
		_activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				
				WindPPUtil.dialog(_activity,R.drawable.icon);// 非语音版
			}
		});
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the SDK calls and any static method, since they all read _activity.
		_activity=this;
		WindPPUtil.SetShowCommAgent(true);
		WindPPUtil.InitUmeng(_activity, "YOUR_UMENG_APPKEY");
		WindPPUtil.version=WindPPUtil.GDTVERSION.V_V2_0.getValue();
		WindPPUtil.needGetPriv=true;
		PrivActivity.COMP_TYPE=1;
		WindPPUtil.LogOnOff(false);

		WindPPUtil.BannerFull(false);
		boolean showminus = false;
		boolean showlose = false;
		boolean showwake = false;
		WindPPUtil.showOnOf(showminus, showlose, showwake);
		WindPPUtil.Init(this,qid_,"","",qidkai,20200815);

		GxPay.DoInit(this);


	}
	

	public static int getOpenday(){
    	// Returns 0 when WindPPUtil.canShow() is true, else 30201025; the "mi" channel always gets
    	// 30201025.
    	int bbb=WindPPUtil.canShow()?0:30201025;
    	if("mi".equals(WindPPUtil.canal_str))
    	{
    		bbb=30201025;
    	}
		return bbb;
	}
	

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		WindPPUtil.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
	}

	private static Handler aHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {  
			switch (msg.what) {  
				case 1000:  {
					// Resetting to 0 makes the next onPause skip ControlSound(0), or the next
					// onResume return early if it comes first.
					icount=0;
	    			WindPPUtil.ProcessAd(_activity);
					WindPPUtil.HidBanner(false);
					break;  
				}  
				case 1001: {
					 WindPPUtil.HidBanner(true);
					break;  
				}
				case 1002: {
					WindPPUtil.HidBanner(false);
					break;
				}
			}  
		}
	};  
	private static int icount=0;
	public static void info(int what) 
    {
    	// Codes of 2000 and above go to DaTingUtil on the caller's thread. For example, info(5)
    	// posts 1000, info(1001) posts 1001, and info(1500) posts 1500, which no case handles.
    	if(what>=2000)
    	{
    		DaTingUtil.info(_activity, what);
    		return;
    	}
    	Message msg=aHandler.obtainMessage();
    	// codes below 1000 are all handled as 1000
    	if(what<1000)
    	{
        	msg.what=1000;
    	}
    	else
    	{
    		msg.what=what;
    	}
		msg.sendToTarget();  
    }
	@Override
	protected void onPause(){
		super.onPause();
		// Post-increment tests the old value: after startup onResume leaves icount at 1, so the
		// first pause calls ControlSound(0).
		if(icount++>0){
			ControlSound(0);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		DynamicPriv.PopPriv(_activity,WindPPUtil.pkgname);
		// skip the first resume after start
		if(icount++<1){
			return;
		}
		WindPPUtil.SplashInitBanner(_activity);
		ControlSound(1);
	}
	/**
	 * Called with 0 on pause and 1 on resume.
	 */
	public static native void ControlSound(int agree);

}
