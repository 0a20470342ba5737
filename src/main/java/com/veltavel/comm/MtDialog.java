/*
 * A custom-styled dialog with a title, a message and two buttons. The constructor wires the cancel
 * button to dismiss the dialog, while initText sets the texts and hands back the OK button for the
 * caller to wire.
 */
package com.veltavel.comm;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.u.R;

public class MtDialog extends Dialog {

    private TextView titleView;
    private TextView textView;

    public MtDialog(Context context) {
        super(context, R.style.MyDialog);
        // The layout is set in the constructor, so the findViewById calls here and in the other
        // methods find their views before show().
        setContentView(R.layout.dialog_custom);
        Button cancelBtn = (Button) findViewById(R.id.dialog_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPLogUtil.i("MtDialog cancel presssed;");
                MtDialog.this.dismiss();
            }
        });
        PPLogUtil.i("MtDialog init over;");
    }

    public Button getCancelBtn()
    {
        // Returns the button the constructor already wired; setting a new click listener on it
        // replaces the dismiss behaviour.
        return  (Button) findViewById(R.id.dialog_cancel);
    }
    public Button initText(String title, String text) {
        titleView = (TextView) findViewById(R.id.dialog_title);
        textView = (TextView) findViewById(R.id.dialog_text);
        // A null or empty title or text leaves the layout's existing text in place.
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
        if (text != null && text.length() > 0) {
            textView.setText(text);
        }
        Button okBtn = (Button) findViewById(R.id.dialog_ok);
        PPLogUtil.i("MtDialog initText over;");
        // The OK button gets no listener here, so it does nothing until the caller attaches one.
        return okBtn;
    }

}
