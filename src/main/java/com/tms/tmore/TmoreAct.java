/*
 * Shows a two-tab grid of other apps and sends a tap to an app-market details page. onCreate
 * builds the grid and tab images, then either starts a background fetch through TmoreUtil.ReqNet,
 * whose result reaches handler as message 1000, or reuses lists kept from an earlier fetch.
 * handleNetData splits fetched entries by posid into primaryApps (tab 1) and secondaryApps (tab 0,
 * which replaces the built-in list once it is non-empty). Those lists, allData and hasSecondary
 * are static and outlive the activity, while currentTab and tabImages belong to each instance and
 * are filled in onCreate before any click or fetch result uses them.
 */
package com.tms.tmore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.veltavel.comm.MtDialog;
import com.pp.sdk.PPLogUtil;
import com.pp.sdk.PrivActivity;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.WindPPUtil;
import com.pp.sdk.u.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TmoreAct extends Activity {
	
	/**
	 * Bundle key under which TmoreUtil.ReqNet stores the fetched text.
	 */
	public static String PRI_MSG = "netPriStr";
	
	private GridView gridView;
	private int currentTab = 0;
	private ArrayList<ImageView> tabImages = new ArrayList<ImageView>();
	
	/**
	 * Created along with the activity on the main thread, so it is bound to the main looper and
	 * handleNetData may touch views; what 1000 is the code ReqNet sends for a response longer than
	 * 100 characters.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				if(msg.what == 1000){
					PPLogUtil.i("tmoreHand.1000");
					Bundle data = msg.getData();
					handleNetData(data.getString(PrivUtil.PRI_MSG));
				}
			}catch(Exception e){e.printStackTrace();}
		}
	};
	private void close(){
		finish();
	}
	
	/**
	 * Reselecting the current tab does nothing. Otherwise the chosen tab image gets topMargin -62
	 * and the other -122, then index 1 shows primaryApps and any other index gets the tab-0
	 * content from refreshGrid.
	 */
	private void selectTab(int index){
		try{
			System.out.println("btnClick:"+ index);
			if(currentTab == index){
				return;
			}
			currentTab = index;
			ImageView iv;
			ViewGroup.MarginLayoutParams tabParams ;
			// The fixed count of 2 relies on initTabs having added exactly two images.
			for (int i = 0; i < 2; i++) {
				iv = tabImages.get(i);
				tabParams = (ViewGroup.MarginLayoutParams)iv.getLayoutParams();
				tabParams.topMargin = -62;
				if(index != i){
					tabParams.topMargin = -122;
				}
	            iv.setLayoutParams(tabParams);
			}
			
			if(index == 1){
				showPrimaryGrid();
			}else{
				refreshGrid();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the fallback tab-0 items from bundled icons and titles read at the same index, so
	 * both arrays must stay the same length and in the order of TmoreUtil.appids, which
	 * openMarketDetail indexes by the same grid position.
	 */
	private List<Map<String, Object>> buildLocalItems() {
		try{
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			Map<String, Object> map;
			
			int[] iconResids=new int[]{R.drawable.ertongxue,R.drawable.tangshi,R.drawable.idiom,R.drawable.babyen,R.drawable.programa,R.drawable.icrzjt,R.drawable.shuxue,R.drawable.jbh,R.drawable.bbwhy,R.drawable.icktsz};
			String[] txts = new String[]{"儿童识汉字","唐诗三百首","动画成语故事","儿童英语启蒙","儿童编程启蒙","交通工具","宝宝数字启蒙","画画简笔画","十万个为什么","看图识字"};
			for (int i = 0; i < iconResids.length; i++) {
				map = new HashMap<String, Object>();
				map.put("itemImage", iconResids[i]);
				map.put("itemName", txts[i]);
				items.add(map);
			}
			return items;
		}catch(Exception e){e.printStackTrace();}		
		return null;
	}
	
	/**
	 * refreshGrid gives tab 0 its first content, and each grid tap passes its position on to
	 * onItemClicked.
	 */
	private void initGridView(){
		try{
			gridView = (GridView)this.findViewById(R.id.gridView);
			refreshGrid();
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,	int idx, long id) {
					try {
						onItemClicked(idx);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});		
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Not assigned in this class; while it is false, each tap first shows a notice dialog and only
	 * its OK button opens the market.
	 */
	private static boolean skipDialog;
	private void onItemClicked(final int idx){
		try{
			if(skipDialog){
				openMarketDetail(idx);
				return;
			}
	        
	        final MtDialog dialog = new MtDialog(this);
	        dialog.show();
	        dialog.initText("温馨提示", "1、学习天地和乐园为本公司其它APP，点确定会导航到手机应用市场展示页。\n" +
    				"2、如果您【不】希望导航到应用市场，请点击【取消】按钮。\n" +
    				"3、部分学习机不支持导航到应用市场，点击可能没反应，敬请谅解。"
	        		).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	PPLogUtil.i("MtDialog btn ok presssed;");
	            	openMarketDetail(idx);
	            	dialog.dismiss();
	            }
	        });
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	private void openMarketDetail(int idx) {
		try{
			String pkg = "";
			if(currentTab == 1){//LEYUAN
				pkg = primaryApps.getJSONObject(idx).getString("packagename");
				if(pkg==null||pkg.length()<=1){
					pkg = "";
				}
			}else{//XXT
				if(!hasSecondary){
					pkg = TmoreUtil.appids[idx];
				}else{
					pkg = secondaryApps.getJSONObject(idx).getString("packagename");
					if(pkg==null||pkg.length()<=1){
						pkg = "";
					}
				}
			}
			PPLogUtil.i("itemclick.curr_pos:"+currentTab +" idx:"+idx +" "+pkg);
			String uri = "market://details?id=" + pkg;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)); 						
			// If the helper returns a market package, the intent is pinned to it; otherwise the
			// system picks any handler for the market URI, and a failure inside startActivity is
			// only logged by the catch.
			String mkt = WindPPUtil.hasAnyMarketInstalled(TmoreAct.this);
			if(mkt!=null && mkt.length()>0){
				intent.setPackage(mkt); 
			}
    		startActivity(intent);
		}catch(Exception e){e.printStackTrace();}
	}
	
	private static JSONArray primaryApps;
	private static JSONArray secondaryApps;
	private static JSONArray allData = null;
	private static boolean hasSecondary = false;
	/**
	 * Parses the fetched text, drops the entry for this app's own package, prefixes relative icon
	 * URLs with the more_domains entry for PrivActivity.COMP_TYPE plus moreImg_endfix, and sorts
	 * entries by posid. Example: posid 5 with iconurl a.png becomes
	 * <domain>/wx/commImg/micons/a.png in primaryApps, while posid 100 or more goes to
	 * secondaryApps. A null parse returns early and leaves the earlier lists untouched.
	 */
	private void handleNetData(String newstr){
		try{
			JSONArray data = TmoreUtil.parseData(newstr);
			if(data==null){
				return;
			}
			allData = data;
			
			primaryApps = new JSONArray();
			secondaryApps = new JSONArray();
			
			String urt=TmoreUtil.more_domains[PrivActivity.COMP_TYPE]+TmoreUtil.moreImg_endfix;
			try{
				PPLogUtil.i("parseData urt="+urt);
				PPLogUtil.i("WindPPUtil.pkgname  ="+WindPPUtil.pkgname);
				// Looks the package name up again when it is missing or shorter than five
				// characters, so the self-filter below has a value to compare against.
				if(WindPPUtil.pkgname==null||WindPPUtil.pkgname.length()<5){
					WindPPUtil.getUMengName(this);
					PPLogUtil.i("WindPPUtil.pkgnam2  ="+WindPPUtil.pkgname);
				}
			}catch(Exception e){e.printStackTrace();}
			// The inner catch skips an entry that lacks a field or has a non-integer posid without
			// dropping the rest.
			for(int i=0;i<data.length();i++){
				try{
					JSONObject item = data.getJSONObject(i);
					String pkg = item.getString("packagename");
					String iconurl = item.getString("iconurl");
					if(pkg .equals(WindPPUtil.pkgname )){
						continue;
					}
					if(!iconurl.startsWith("http")){
						item.put("iconurl", urt+iconurl);
					}
					if(item.getInt("posid")>=100){
						secondaryApps.put(item);
					}else{
						primaryApps.put(item);
					}
				}catch(Exception e){e.printStackTrace();}				
			}
			PPLogUtil.i("leyuanlen  ="+primaryApps.length());
			PPLogUtil.i("xxtdlen  ="+secondaryApps.length());
			
			// Tab 1 starts hidden in initTabs and is revealed only when at least one primary entry
			// exists.
			if(primaryApps.length() > 0){
				tabImages.get(1).setVisibility(View.VISIBLE);
			}
			// Setting hasSecondary switches tab 0 from the bundled list to the fetched one, and
			// refreshGrid then swaps the grid's adapter.
			if(secondaryApps.length()>0){
				hasSecondary = true;
				refreshGrid();
			}
		}catch(Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the two tab images in index order, wires each one to selectTab with its own index,
	 * and hides tab 1 until primary data arrives.
	 */
	private void initTabs(){
		try{
			int[] tabResIds = new int[]{R.id.ma00 , R.id.ma10};
			for (int i = 0; i < 2; i++) {
				ImageView iv=(ImageView) this.findViewById(tabResIds[i]);
				tabImages.add(i, iv);
				final int index=i;
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectTab(index);
					}
				});
				if(i==1){
					iv.setVisibility(View.INVISIBLE);
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}
	


	
	private void showPrimaryGrid(){
		try{
			gridView.setAdapter(new TmoreGridAdapter(TmoreAct.this, primaryApps));
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	/**
	 * Tab-0 content: SimpleAdapter over the bundled items until secondary data has arrived, then a
	 * TmoreGridAdapter over secondaryApps.
	 */
	private void refreshGrid(){
		try{
			BaseAdapter adapter;
			if(!hasSecondary){
				List<Map<String, Object>> items = buildLocalItems();
				// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
				adapter = new SimpleAdapter(this, items,
						R.layout.tmoregriditem,
						new String[] { "itemImage", "itemName" }, new int[] {
								R.id.itemImage, R.id.itemName });
			}else{
				adapter = new TmoreGridAdapter(TmoreAct.this, secondaryApps);
			}
			gridView.setAdapter(adapter);
			
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Gate for startTmore; static booleans default to false, so nothing opens until
	 * setShowMore(true) has been called.
	 */
	private static boolean showMore;
	public static void setShowMore(boolean showMore) {
		TmoreAct.showMore = showMore;
	}
	/**
	 * Returns false without starting anything when showMore is off; otherwise it returns true,
	 * even if the launch threw and was only logged, and keeps the caller in hostActivity.
	 */
	public static boolean startTmore(Activity activity,String extra){
		try{
			if(!showMore){
				return false;
			}
			hostActivity = activity;
			Intent intent=new Intent();
			intent.setClass(hostActivity, TmoreAct.class);
			hostActivity.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}	
    private static  Activity hostActivity = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	try{
    		super.onCreate(savedInstanceState);
           setContentView(R.layout.tmoregrid);
           
           ImageView btnhome = (ImageView) this.findViewById(R.id.btntmorehome);
           btnhome.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});

           initGridView();
           initTabs();
           
           // A new request is sent only when no earlier fetch produced data; otherwise the static
           // lists are reused and only tab 1's visibility must be restored, because initTabs has
           // just hidden it again.
           if(allData==null || allData.length()<1){
        	   PPLogUtil.i("tmore get more.");
        	   TmoreUtil.ReqNet(handler);
           }else{
        	   if(primaryApps.length()>0){
        		   tabImages.get(1).setVisibility(View.VISIBLE);
        	   } 
        	   PPLogUtil.i("tmore get more.ready.");
           }
           
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
}
