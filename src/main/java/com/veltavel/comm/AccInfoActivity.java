/*
 * Shows an account-information screen. Its body text comes from a local raw resource, and it
 * offers an underlined link to the agreement screen, a close icon, a decline button and an accept
 * button. Accepting only goes ahead when the checkbox is ticked; otherwise a long toast asks the
 * user to tick it and the screen stays open. On acceptance it starts YzUnregActivity and finishes
 * itself, so going back from the next screen does not return here.
 */
package com.veltavel.comm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.u.R;

public class AccInfoActivity extends Activity
{
    /**
     * Holds the most recently created instance. It is assigned in onCreate and not reset when the
     * screen finishes.
     */
    public static Activity _activity;
    private static String agreeHint = "请先勾选同意协议";
    /**
     * Launches this screen on top of the given activity. GxUtil.unRegAcc calls it with the
     * activity stored by SetUnregHandler.
     */
    public static void PopAccInfo(Activity mainfrom)
    {
        Intent i = new Intent(mainfrom, AccInfoActivity.class);
        mainfrom.startActivity(i);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.accinfo);
            AccInfoActivity._activity = this;
            TextView tv = (TextView) findViewById(R.id.id_acc_context);
            String s = PrivUtil.getRawLocalYcy(this, R.raw.unregxy_smll);
            // The text is bound through PrivUtil using the static instance, which at this point is
            // this activity.
            PrivUtil.bindTextII(s, tv, AccInfoActivity._activity);

            final CheckBox ckbmain = (CheckBox) findViewById(R.id.ckb_main);
            TextView tvXieyi = (TextView) findViewById(R.id.id_acc_tvxieyi);
            // Adding the underline flag to the existing paint flags keeps the text's other paint
            // settings.
            tvXieyi.setPaintFlags(tvXieyi.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvXieyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PPLogUtil.i("AccInfoActivity.xieyi click...");
                    Intent i = new Intent(AccInfoActivity.this, XyunregActivity.class);
                    startActivity(i);
                }
            });


            // img close
            findViewById(R.id.id_acc_imgclose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PPLogUtil.i("AccInfoActivity.id_acc_imgclose click...");
                    finish();
                }
            });
            // btn bty
            findViewById(R.id.id_acc_btnBty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PPLogUtil.i("AccInfoActivity.btnBty click...");
                    finish();
                }
            });
            // btn ty
            findViewById(R.id.id_acc_btnTy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PPLogUtil.i("AccInfoActivity.btnTy click...");
                    // The checkbox is declared final so this listener can read it. Without the
                    // tick, only the toast shows and nothing is launched.
                    if(!ckbmain.isChecked())
                    {
                        Toast.makeText(AccInfoActivity.this, agreeHint, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent i = new Intent(AccInfoActivity.this, YzUnregActivity.class);
                    startActivity(i);
                    // Finishing after startActivity takes this screen off the back stack once the
                    // next step is open.
                    finish();
                }
            });
        }catch ( Exception e )
        {
            // Any failure while inflating or wiring views is only printed, and the activity stays
            // open with whatever was set up before the exception.
            e.printStackTrace();
        }

    }
}
