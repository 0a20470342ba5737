/*
 * Limits continuous play time by keeping a session start time, a last-tick time and a resting flag
 * in the host activity's private SharedPreferences, under keys prefixed with FAMI_. initFamiCtr
 * must run first: it stores the activity that every read, write and popup uses, then runs onLoad,
 * which loads the limits and either starts a new session or shows the rest screen again. Each
 * scalcuTime call moves the last tick forward and leaves idle gaps out of the play total. Once the
 * limit is reached, it sets the resting flag and shows a full-screen popup whose only button ends
 * the process. Times are epoch seconds, divided by TIME_DANWEI to get units.
 */
package com.pp.sdk.fmi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.PrivActivity;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.u.R;

import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FmiCtrUtil {
	/**
	 * Prefix added to every stored key; together with timeKeyPrefix, the limit setting is stored
	 * under FAMI_TIME_.
	 */
	private static String  keyPrefix= "FAMI_";
	private static String timeKeyPrefix="TIME_";

	private static String currTsKey="TS_CURR";
	private static String startTsKey="TS_START";
	private static String isRestKey="TS_ISREST";
	/**
	 * Play limits in units, indexed by the first number of the stored "a_b" setting; REST_SPLIT is
	 * indexed by the second number.
	 */
	protected static final int[] PLAY_SPLIT={15,30,45};
	protected static final int[] REST_SPLIT={5,15,30};
	public static Activity _activity=null;
	/**
	 * Seconds per unit; at 60, all limits and gaps are counted in minutes.
	 */
	public static int TIME_DANWEI=60;
	/**
	 * These defaults match the setting "2_0" (45 play, 5 rest) until getLocalData overwrites them.
	 */
	private static int playLimit=45;
	private static int restLimit=5;
	public static boolean OPEN_ATENG_FAMI=false;
	public static boolean OPEN_ICON_FAMI=false;

	/**
	 * The argument is passed as the default value, so this always reads FAMI_TIME_ and returns key
	 * when that entry is unset.
	 */
	public static String GetFamiData_time(String key){
		return getFamiData(timeKeyPrefix,key);
	}
	/**
	 * Blocking GET that returns the UTF-8 body only on status 200; any other status or a failed
	 * request gives an empty string, including a call from the main thread, which Android rejects.
	 */
	public static String RequestNetContact(String fileid){
		HttpClient httpClient = null;
		HttpGet httpRequest = null;
		HttpResponse response = null;
		String resString="";
		String url = PrivUtil.priv_domains[PrivActivity.COMP_TYPE]+"/songpriv/privapi/htmlcontact"+fileid+".txt";
		PPLogUtil.i("RequestNetContact url="+url);
		try
		{
			httpClient = new DefaultHttpClient();
			// 获取请求实例
			httpRequest = new HttpGet(url);
			try
			{
				response = httpClient.execute(httpRequest);
				if(response.getStatusLine().getStatusCode() == 200)
				{
					resString = EntityUtils.toString(response.getEntity(),"utf-8");
					PPLogUtil.i("RequestNetContact resString="+resString);
				}
			}
			catch(Exception e)
			{
				PPLogUtil.i("RequestNetContact 发送GET请求出现异常！"+e.getMessage());
				e.printStackTrace();
			}
			finally
			{
				// Releases the client's connections whether the request succeeded or not.
				httpClient.getConnectionManager().shutdown();
			}
			return resString;
		}
		catch(Exception e)
		{
			PPLogUtil.i("发送GET请求出现异常！"+e.getMessage());
			e.printStackTrace();
			return "";
		}

	}
	public static void SaveFamiData_time(String v){
		saveFamiData(timeKeyPrefix, v);
	}
	private static String getPrefString(final Activity act, String key, String value)
	{
		// Mode 0 is private, and getPreferences keeps a separate file per activity class, so the
		// stored state belongs to the activity given to initFamiCtr.
		SharedPreferences dataRecord = act.getPreferences(0);
		// 对配置文件进行读操作
		String restoredText = dataRecord.getString(key, value);
		PPLogUtil.i("fami GetData.key ="+key+" restoredText:"+restoredText);
		return restoredText;
	}
	/**
	 * The null check only logs; with no activity the read throws, and the exception goes to the
	 * caller's catch block.
	 */
	private static String getFamiData(String key,String value){
		if(_activity==null){
			PPLogUtil.e("GetFamiData erro act nul.");
		}
		return getPrefString(_activity,keyPrefix+key,value);
	}

	private static int getFamiIntData(String key,int value){
		try {
			
	
		if(_activity==null){
			PPLogUtil.e("GetIntData erro act nul.");
		}
		// Values are stored as text; a missing entry returns the default, and text that does not
		// parse or does not fit in an int leaves value unchanged.
		String ts=getPrefString(_activity,keyPrefix+key,""+value);
		try {
			value=Integer.parseInt(ts);
		}catch(Exception e){
			e.printStackTrace();
		}
 
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
		}
		return value;
	}
	private static void putPrefString(final Activity act, String key, String value)
	{
		try {
			PPLogUtil.i("fami SaveData.key ="+key+" VALUE:"+value);
			SharedPreferences dataRecord = act.getPreferences(0);
			// 对配置文件进行写操作
			SharedPreferences.Editor dataEditor = dataRecord.edit();
			dataEditor.putString(key, value);
			// 提交更新
			dataEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
		  
		}
	}
	private static void saveFamiData(String key,String value){
		try {
		
		if(_activity==null){
			PPLogUtil.e("SaveFamiData erro act nul.");
		}
		putPrefString(_activity, keyPrefix+key,value);
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
		 
		}
	}

	/**
	 * Anchor view for the rest popup; each showRestUI call adds a new one to the content view.
	 */
	private static RelativeLayout restLayout=null;
	/**
	 * A start of 0 (nothing stored yet), or a gap since the last tick of at least restLimit units,
	 * starts a new session. Otherwise a stored resting flag shows the rest screen again, and an
	 * active session keeps its old start. Example: a last tick 240 s ago with TIME_DANWEI 60 gives
	 * a gap of 4, which is under 5, so the session goes on.
	 */
	private static void onLoad(){
		 
		long ts=System.currentTimeMillis()/1000;
		try {
			PPLogUtil.i("  onLoadTime TIME_DANWEI:["+TIME_DANWEI+"] ts:"+ts);

			getLocalData();
			int is_rest=getFamiIntData(isRestKey, 0);
			int ts_start=getFamiIntData(startTsKey, 0);
			int ts_curr=getFamiIntData(currTsKey, 0);
			if(ts_start<1){
				PPLogUtil.i("  onLoadTime first begin:"+ts_start);
				resetTime(ts);
				return;
			}
			// Integer division truncates, so 299 s counts as 4 units.
			int ts_split=(int)((ts-ts_curr)/TIME_DANWEI); //距上一次记时的时长
			if(ts_split >= restLimit){
				PPLogUtil.i("  onLoadTime rest enough:"+ts_split);
				resetTime(ts);
				return;
			}
			if(is_rest==1){
				PPLogUtil.i("  onLoadTime rest not enough:"+ts_split);
				popRestUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
			 
		}
		
	}

	/**
	 * Parses the stored "a_b" setting into indexes. Example: "1_2" gives playLimit
	 * PLAY_SPLIT[1]=30 and restLimit REST_SPLIT[2]=30. Text without "_" or with fewer than two
	 * parts keeps the defaults 2 and 0, and a part that fails to parse keeps its own default.
	 */
	protected static void getLocalData() {
		try {	
		
		int[]ls={2,0};//默认
		String s_data=GetFamiData_time("2_0");
		if(s_data!=null&&s_data.length()>0){
			if(s_data.indexOf("_")>-1){
				String[] ls_str=s_data.split("_");
				if(ls_str.length>=2){
					for(int i=0;i<2;i+=1){
						try {
							ls[i]=Integer.parseInt(ls_str[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// An index outside 0..2 throws here and is caught; if only ls[1] is out of range,
		// playLimit has already changed while restLimit keeps its old value.
		playLimit=PLAY_SPLIT[ls[0]];
		restLimit=REST_SPLIT[ls[1]];
		PPLogUtil.i("  FmiCtrUtil getLocalData max_play:"+playLimit);
		PPLogUtil.i("  FmiCtrUtil getLocalData max_rest:"+restLimit);
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
			 
		}
	}

	private static void showRestUI() {
		 
		try {
	 
			PPLogUtil.i("popRestUI.popRestUINow-----------");
			// Pauses through FamiApi before the popup is built.
			FamiApi.setIsPause(true);
			DisplayMetrics dm = new DisplayMetrics();
			Display d = _activity.getWindowManager().getDefaultDisplay();
			// On API 17 and up, real metrics include the system bar areas, so the popup covers the
			// whole screen.
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				d.getRealMetrics(dm);
			} else {
				d.getMetrics(dm);
			}
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// Full-size layout added to the content view only to serve as the anchor for
			// showAtLocation.
			restLayout=new RelativeLayout(_activity);
			RelativeLayout.LayoutParams rm = new RelativeLayout.LayoutParams(-1, -1);
			rm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rm.addRule(RelativeLayout.CENTER_HORIZONTAL);
			_activity.addContentView(restLayout, rm);

			PopupWindow pop = new PopupWindow(_activity);
			View view = LayoutInflater.from(_activity).inflate(R.layout.fmi_rest, null);
			pop.setContentView(view);
			pop.setWidth(screenWidth);
			pop.setHeight(screenHeight);
			// Not focusable, not touchable outside, and not clipped, so it can extend past the
			// window bounds.
			pop.setFocusable(false);
			pop.setOutsideTouchable(false);
			pop.setClippingEnabled(false);
			pop.setBackgroundDrawable(_activity.getResources().getDrawable(R.color.colorWhite));
			pop.showAtLocation(restLayout, Gravity.CENTER, 0, 0);
			// Closing finishes the activity and kills the process; nothing here dismisses the
			// popup or clears the resting flag.
			ImageView closeImg = (ImageView) view.findViewById(R.id.img_close);
			closeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					_activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
			 
		}
	}
 
	/**
	 * Clears the resting flag and sets both start and last tick to ts, so the play total starts
	 * again from zero.
	 */
	private static void resetTime(long ts){
		 
		
		try {
			PPLogUtil.i("  fmictrutil.resetTime:"+ts);
			saveFamiData(isRestKey,"0");//已休息
			saveFamiData(startTsKey,""+ts);
			saveFamiData(currTsKey,""+ts);
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
		 
		}
	}
	/**
	 * Must be called before any other method, since it sets the shared _activity.
	 */
	public static void initFamiCtr(Activity a,boolean isopen_ateng,boolean is_open_icon,TimerTask timerTask){
	
		try {
			_activity=a;
			OPEN_ATENG_FAMI=isopen_ateng;
			OPEN_ICON_FAMI=is_open_icon;

			onLoad();
			 
		}catch(Exception e){
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
		 
		}
		
	}
	public static void popFmiUI(int type){
		try {
			PPLogUtil.i("FmiCtrUtil popFmiUI.fromjs");
			// Returns without doing anything if initFamiCtr has not run.
			if(_activity==null){return;}
			Intent intent=new Intent(_activity,FmiEtrActivity.class);
			_activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
			 
		}
		 
	}
	public static void popRestUI(){
		 
		try {
			PPLogUtil.i("popRestUI.-----------");
			// Posting to the main looper means callers on any thread can trigger the popup; the UI
			// is built 800 ms later.
			final Handler mainHandler=new Handler(Looper.getMainLooper());
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						PPLogUtil.i("popRestUI.postDelayed-----------");
						showRestUI();
					} catch (Exception e) {
						e.printStackTrace();
						PPLogUtil.e("fmctrutil "+e.getMessage());
					}
				}
			},800);
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
		}
	}
	public static void scalcuTime(){
		
		
		
		try {
			long ts=System.currentTimeMillis()/1000;
			PPLogUtil.i("   ts:"+ts);
			int is_rest=getFamiIntData(isRestKey, 0);
			int ts_start=getFamiIntData(startTsKey, 0);
			int ts_curr=getFamiIntData(currTsKey, 0);
			int ts_split=(int)((ts-ts_curr)/TIME_DANWEI); //距上一次记时的时长
			PPLogUtil.i("   ts ts_split curr:"+ts_split);
			// Uses a strict comparison, unlike onLoad: with restLimit 5, a gap of exactly 5 units
			// does not reset here.
			if(ts_split>restLimit){
				PPLogUtil.i("   ts ts_split curr> max_rest enough rest[reset]:"+ts_split);
				resetTime(ts);
				return;
			}
			// While resting, neither time is updated, so the gap keeps growing until it passes
			// restLimit and the session resets.
			if(is_rest==1){//休息中
				return;
			}
			// Leaves idle time out of the play total. Example: start 10000, last tick 11000, ts
			// 11240 gives a gap of 4, so start moves to 10240 and the last tick to 11240.
			if(ts_split>2){
				PPLogUtil.i("   ts ts_split curr>2 addbegin:"+ts_split);
				ts_start=ts_start+(ts_split*TIME_DANWEI); //扣除全力玩中，休息的时间
				saveFamiData(startTsKey, ""+ts_start); //记录开始时间
				saveFamiData(currTsKey, ""+((int)ts));//记录休息刷新最后一次记时
			}
			// Continuing the example: (11240-10240)/60 gives 16 units played, under the 45 limit.
			ts_split=(int)((ts-ts_start)/TIME_DANWEI); //游戏总时长
			PPLogUtil.i("   ts ts_split beigin:"+ts_split);
			// At the limit, the flag and tick are saved before the popup, so later calls return at
			// the resting check.
			if(ts_split>=playLimit){
				saveFamiData(isRestKey, "1"); //要休息 1
				saveFamiData(currTsKey, ""+(ts));
				popRestUI();
				return;
			}
			// Normal tick: only the last-tick time advances.
			saveFamiData(currTsKey, ""+ts);//记录休息刷新最后一次记时
		} catch (Exception e) {
			e.printStackTrace();
			PPLogUtil.e("fmctrutil "+e.getMessage());
		}
		
		
		 
	}
	/**
	 * Changes the unit length; for example, setTest(1) counts limits in seconds, so play ends
	 * after 45 s.
	 */
	public  static void setTest(int t) {
		TIME_DANWEI = t;
	}
	public static void pauseTime(boolean isPause){
	}
}
