/*
 * Guards account deletion behind a multiplication quiz. onCreate wires ten digit buttons labelled
 * with Chinese numerals, and newQuestion shows two random factors from 5 to 9. The click listener
 * builds the answer one digit at a time. Once enough digits are entered, it either opens the
 * confirm dialog or draws a new question. Confirming shows a toast, calls GxUtil.unRegSucc and
 * closes; cancelling, or tapping the close image, just closes.
 */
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
	/**
	 * Static and shared by all instances. The index equals the digit a button enters.
	 */
	private static int[] buttonIds=new int[10];
	
	private TextView xLabel;
	private TextView yLabel;
	private TextView answerLabel;
	/**
	 * Expected answer, set by newQuestion.
	 */
	int product=0;

	/**
	 * Always 2 in practice, since the smallest product is 25.
	 */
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
			
			// All setup runs in one try, so a missing view aborts the rest of setup and is only
			// logged.
			RelativeLayout mainLayout=(RelativeLayout)this.findViewById(R.id.rlay_main);
			mainLayout.setBackgroundResource(R.drawable.acc_kuang);
			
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
			// Index i holds the formal numeral for digit i, matching buttonIds.
			String[] digitTexts={"零","壹","贰","叁","肆","伍","陆","柒","捌","玖"};

			for(int zi=0;zi<buttonIds.length;zi++)
	        {
	            RelativeLayout digitButton = (RelativeLayout) findViewById(buttonIds[zi]);
	            digitButton.setOnClickListener(digitClickListener);

	            // Assumes each button's first child is a LinearLayout whose first child is a
	            // TextView. Any other layout only skips the label.
	            try {
	                LinearLayout linearLayout = (LinearLayout) digitButton.getChildAt(0);
	                TextView textView = (TextView) linearLayout.getChildAt(0);
	                textView.setText(digitTexts[zi]);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
        	
			ImageView closeImage=(ImageView) this.findViewById(R.id.img_close);
			closeImage.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) { 
	            	PPLogUtil.i("YzUnregActivity.colse...");
	            	finish(); 
	            }  
	        });	

			
			xLabel=(TextView) this.findViewById(R.id.lbl0);
			yLabel=(TextView) this.findViewById(R.id.lbl1);
			answerLabel=(TextView) this.findViewById(R.id.lblAns);

			this.newQuestion();
		}catch(Exception e){
			e.printStackTrace();
			PPLogUtil.e("yzunreg.catch: "+e.getMessage());
		}
	}

    
    /**
     * Presses still expected for the current answer; newQuestion resets it to digitCount.
     */
    int digitsLeft=1;
    private View.OnClickListener digitClickListener = new View.OnClickListener() { 
    	//数字点击事件
		public void onClick(View v) { 
			// Stays -1 if the clicked view matches no button id.
			int number = -1;
			try { 
				for(int i = 0; i < buttonIds.length; i++) 
				{ 
					if (v.getId() == buttonIds[i]) 
					{ 
						System.out.println("digitClickListener:"+(i)); 
						number=i;
					} 
				}

				// 第一次点击记下十位数字，第二次点击与其组成两位数答案
				if(firstDigit>0)
				{
					// Trace for 7×8=56: pressing 5 stores firstDigit=5 and shows 5; pressing 6
					// gives 6+50=56. Because the test is firstDigit>0, a first press of 0 is not
					// kept as a tens digit.
					number+=firstDigit*10;
				}
				else firstDigit=number;
					
				answerLabel.setText(""+number);
				
				digitsLeft--;
				// The check runs only when the count hits exactly zero. After a correct answer,
				// further presses push it below zero and never re-trigger the check. A wrong
				// answer calls newQuestion, which resets both counters.
				if (digitsLeft==0) {
					if(number==product)
					{
						YzUnregActivity.this.showUnregConfirmDialog();
					}
					else {
						
						YzUnregActivity.this.newQuestion();
						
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
        			// Uses GxUtil.ccActivity as the toast context. Its own try means a failed
        			// toast does not stop the unregistration.
        			Toast.makeText(GxUtil.ccActivity , unregSuccessText,Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
        		
        		try {

        			// If unRegSucc throws, the dismiss and finish calls are skipped and the dialog
        			// stays open.
        			GxUtil.unRegSucc();
                	
        			dialog.dismiss();
        			YzUnregActivity.this.finish();
        			
				} catch (Exception e) {
					e.printStackTrace();
				}
        		
            }
        });
        // Cancelling closes the quiz too, not just the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	YzUnregActivity.this.finish();
            }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
    }


	private void  newQuestion() 
	{
		
		try {
			// Clears the stored tens digit so the next press starts a new answer.
			firstDigit=0;
			int xx,yy;
			// Math.random() is in [0,1), so each factor is 5 to 9; for example, 0.99*5+5=9.95
			// casts to 9.
			xx=(int) (Math.random()*5+5);
			yy=(int) (Math.random()*5+5);
			xLabel.setText(""+xx);
			yLabel.setText(""+yy);
			answerLabel.setText("?");
			product=xx*yy;
			
			// Products range from 25 to 81, so this always picks 2.
			if (product<10) {
				digitCount=1;
			}
			else {
				digitCount=2;
			}
			digitsLeft=digitCount;
			
		} catch (Exception e) {
			e.printStackTrace(); PPLogUtil.e("fmientact "+e.getMessage());
		}
	}
	
	/**
	 * Tens digit of the answer being entered; 0 means none stored yet.
	 */
	int firstDigit=0;
	
}
