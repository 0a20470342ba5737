/*
 * Tracks total time in use and, once it passes a threshold, offers a dialog asking the user to
 * rate the app in a market app. setIsCommentOn(true) must come before initCommentUtil, which
 * records the package name and activity and loads the saved seconds once. Each doCommentinfo call
 * adds the whole seconds since the previous call, saves the total, and shows the dialog when over
 * the threshold. Showing or accepting the dialog sets the counter negative to push back the next
 * prompt.
 */
package com.veltavel.comm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.WindPPUtil;

public class tcCommentUtil {
	
	/**
	 * The counter must exceed 460 s to prompt.
	 */
	private static int commentThresholdSec=460;//累计使用超过该秒数后显示评论信息
	private static String commentMessage="您喜欢这个应用吗，去【应用市场】写个评论吧！";
	private static String packageName="";
	private static String marketPackage="";
	private static boolean commentEnabled=false;
	private static Activity currentActivity=null;
	/**
	 * -10000001 marks "not loaded yet"; initCommentUtil replaces it with the saved value or 0.
	 */
	private static int useSeconds=-10000001;
	/**
	 * 0 means no reference time yet, so the first doCommentinfo only records the time.
	 */
	private static long lastTimeMillis=0;

	
	public static void doCommentinfo(Activity activity,String tsCommentinfo)
	{
		try {
			
			PPLogUtil.i("doinfo..............."+tsCommentinfo);
			
			if (!commentEnabled) {
				PPLogUtil.i("doinfo..............return on."+commentEnabled);
				return;
			}
			
			// A custom message replaces the default only if it has at least two characters.
			if(tsCommentinfo!=null&&tsCommentinfo.length()>1){
				commentMessage=tsCommentinfo;
			}
			PPLogUtil.i("doinfo.tcCommentUtil.USE_SEC:"+useSeconds); 
			long tsnow=System.currentTimeMillis();
			
			PPLogUtil.i("doinfo.tsnow:"+tsnow); 
			if (lastTimeMillis==0) {
				lastTimeMillis=tsnow;
			}
			else {
				// Trace: a diff of 2500 ms adds 2 s and sets lastTimeMillis to now-500, so the
				// leftover 500 ms counts on the next call.
				long diff=(tsnow-lastTimeMillis);
				
				PPLogUtil.i("doinfo.tcCommentUtil.diff:"+diff); 
				
				useSeconds+=diff/1000;
				saveUseTime();
				lastTimeMillis=tsnow-diff%1000; //不足一秒的部分留到下次累计
			}
			
			if (useSeconds>commentThresholdSec) {
				// packageName stays empty until initCommentUtil runs.
				if(packageName.length()>1){
					showCommentDialog(activity);
				}
			}
			else {
				PPLogUtil.i("doinfo.tcCommentUtil  return lessthan:"+commentThresholdSec); 					
			}
		}
		catch (Exception e) {
			PPLogUtil.e("tccomment doinfo.err:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	private static void saveUseTime()
	{
		try {
			PPLogUtil.i("doinfo.saveUsetime.USE_SEC2:"+useSeconds); 
			writePreference(currentActivity, "USE_TIME_STR",""+useSeconds);
		} catch (Exception e) {
			PPLogUtil.e(" tccomment saveUsetime.err:"+e.getMessage());
			e.printStackTrace();
		}
	}
	private static void showCommentDialog(Activity activity)
	{
		
		PPLogUtil.i("doinfo.tcCommentUtil.pkgname_market 0:"+marketPackage);
		// The market package is looked up once and cached for later calls.
		if (marketPackage==null||marketPackage.length()<1) {
			marketPackage=WindPPUtil.hasAnyMarketInstalled_comment(activity);
		}
		PPLogUtil.i("doinfo.tcCommentUtil.pkgname_market 1:"+marketPackage); 
		
		if (marketPackage==null||marketPackage.length()<1) {
			PPLogUtil.i("doinfo..............return pkgname_market nl."); 	
			// With no market app, -400 days (-34,560,000 s) pushes any prompt far into the future.
			useSeconds=-400*24*60*60;
			saveUseTime();
			return;
		}
		
		final MtDialog dialog = new MtDialog(activity); 
		dialog.show();
		// Showing the dialog costs -7200 s, so about two more hours of use plus the threshold must
		// pass before the next prompt.
		useSeconds=-2*60*60;
		saveUseTime();
		
		 // initText returns the confirm button. The cancel button is only relabelled here and gets
		 // no listener.
		 Button okBtn=dialog.initText("应用评分",commentMessage);
		 
		 okBtn.setText(" 去评分 ");
		 Button cancelBtn=dialog.getCancelBtn();
		 cancelBtn.setText(" 不 了 ");
		 

		 
		 okBtn.setOnClickListener(new View.OnClickListener() {  

	            @Override  
	            public void onClick(View v) { 
	            	PPLogUtil.i("MtDialog btn ok presssed;");   
	            	// After the user agrees, the same -400 days as above applies before the market
	            	// page opens.
	            	useSeconds=-400*24*60*60;
	            	saveUseTime();
	            	WindPPUtil.showAppDetail(packageName,marketPackage);
	            	dialog.dismiss();
	            }  
	        });	
	}
	public static void initCommentUtil(Activity activity)
	{
		
		try {
			PPLogUtil.i("initCommentUtil.. ............begin"); 
			packageName=activity.getPackageName();
			currentActivity=activity;

			if (!commentEnabled) {
				return;
			}
			
			lastTimeMillis=System.currentTimeMillis();
			
			// The sentinel is replaced after the first load, so saved time is read at most once
			// per process.
			if (useSeconds==-10000001) {
				String saved=readPreference(currentActivity, "USE_TIME_STR", "");
				PPLogUtil.i("initCommentUtil..getPreference............."+saved);
				if (saved!=null&&saved.length()>0) {
						try {
							// Text that isn't a number restarts the count at 0.
							useSeconds=Integer.parseInt(saved);
						} catch (Exception e) {
							useSeconds=0;
						}
				} else {
					useSeconds=0;
				}
			}
			
			PPLogUtil.i("initCommentUtil.. ............end"); 
		} catch (Exception e) {
			PPLogUtil.e("tccomment initCommentUtil .err:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	private static String readPreference(Activity activity,String key,String defaultValue){
          // getPreferences is tied to the given activity, so reads and writes only match while the
          // same activity is passed.
          SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
          return preferences.getString(key,defaultValue);
    }
 
    private static void writePreference(Activity activity,String key,String val){
         SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString(key,val);
         // commit writes synchronously before returning.
         editor.commit();
    }


	
	public static void setIsCommentOn(boolean isOn)
	{
		commentEnabled=isOn;
	}
	
}
