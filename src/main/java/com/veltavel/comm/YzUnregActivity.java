package com.veltavel.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.u.R;

/**
 注销账号的的情况 卡的是 x*y=?的情况:
 fmi_enter

 **/
public class YzUnregActivity extends Activity 
{

	private static String unregSuccessText="账号注销成功！";
	private static int[] buttonIds=new int[10];
	
	private TextView dhlbl1;
	private TextView dhlbl2;
	private TextView dhlblans;
	int productxy=0;

	int digitCount=1;//答案位数
	
	@Override 
	public void onBackPressed() { 
		super.onBackPressed(); 
		finish();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {

        super.onCreate(savedInstanceState);
		setContentView(R.layout.fmi_enter);

		try{
			
			RelativeLayout rll1=(RelativeLayout)this.findViewById(R.id.rlay_main);
			rll1.setBackgroundResource(R.drawable.acc_kuang);
			
			buttonIds[0] = R.id.fmibtn0;
			buttonIds[1] = R.id.fmibtn1; 
			buttonIds[2] = R.id.fmibtn2;
			buttonIds[3] = R.id.fmibtn3;
			buttonIds[4] = R.id.fmibtn4;
			buttonIds[5] = R.id.fmibtn5;
			buttonIds[6] = R.id.fmibtn6;
			buttonIds[7] = R.id.fmibtn7;
			buttonIds[8] = R.id.fmibtn8;
			buttonIds[9] = R.id.fmibtn9;
			String[] szztxts={"零","壹","贰","叁","肆","伍","陆","柒","捌","玖"};

			for(int zi=0;zi<buttonIds.length;zi++)
	        {
	            RelativeLayout fmiBtn1 = (RelativeLayout) findViewById(buttonIds[zi]);
	            fmiBtn1.setOnClickListener(shuziClicklister);

	            try {
	                LinearLayout linearLayout = (LinearLayout) fmiBtn1.getChildAt(0);
	                TextView textView = (TextView) linearLayout.getChildAt(0);
	                textView.setText(szztxts[zi]);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
        	
			ImageView img55=(ImageView) this.findViewById(R.id.img_close);
			img55.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) { 
	            	PPLogUtil.i("YzUnregActivity.colse...");
	            	finish(); 
	            }  
	        });	

			
			dhlbl1=(TextView) this.findViewById(R.id.lbl0);
			dhlbl2=(TextView) this.findViewById(R.id.lbl1);
			dhlblans=(TextView) this.findViewById(R.id.lblAns);

			this.getRandomRpt();
		}catch(Exception e){
			e.printStackTrace();
			PPLogUtil.e("yzunreg.catch: "+e.getMessage());
		}
	}

    
    int rptCnt=1;
    private View.OnClickListener shuziClicklister = new View.OnClickListener() { 
    	//数字点击事件
		public void onClick(View v) { 
			int btn_num = -1;
			try { 
				for(int i = 0; i < buttonIds.length; i++) 
				{ 
					if (v.getId() == buttonIds[i]) 
					{ 
						System.out.println("shuziClicklister:"+(i)); 
						btn_num=i;
					} 
				}

				// 第一次点击记下十位数字，第二次点击与其组成两位数答案
				if(collectData>0)
				{
					btn_num+=collectData*10;
				}
				else collectData=btn_num;
					
				dhlblans.setText(""+btn_num);
				
				rptCnt--;
				if (rptCnt==0) {
					if(btn_num==productxy)
					{
						YzUnregActivity.this.showUnregConfirmDialog();
					}
					else {
						
						YzUnregActivity.this.getRandomRpt();
						
					}
				}
				
				return; 
			} 
			catch (Exception e) { 
				e.printStackTrace(); 
			    PPLogUtil.e("fmientact "+e.getMessage());
			} 
		} 
	}; 
	
	  /**
     * 显示注销账号的确认窗口
     */
    protected void showUnregConfirmDialog() {
        PPLogUtil.i("YanzhengOk. ...");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注销账号");
        builder.setMessage("确定注销账号吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
        		try {
        			Toast.makeText(GxUtil.ccActivity , unregSuccessText,Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
        		
        		try {

        			GxUtil.unRegSucc();
                	
        			dialog.dismiss();
        			YzUnregActivity.this.finish();
        			
				} catch (Exception e) {
					e.printStackTrace();
				}
        		
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	YzUnregActivity.this.finish();
            }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
    }


	private void  getRandomRpt() 
	{
		
		try {
			collectData=0;
			int xx,yy;
			xx=(int) (Math.random()*5+5);
			yy=(int) (Math.random()*5+5);
			dhlbl1.setText(""+xx);
			dhlbl2.setText(""+yy);
			dhlblans.setText("?");
			productxy=xx*yy;
			
			if (productxy<10) {
				digitCount=1;
			}
			else {
				digitCount=2;
			}
			rptCnt=digitCount;
			
		} catch (Exception e) {
			e.printStackTrace(); PPLogUtil.e("fmientact "+e.getMessage());
		}
	}
	
	int collectData=0;
	
}
