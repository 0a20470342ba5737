/*
 * Drives the parental time-limit flow from end to end. A multiplication gate must be passed before
 * the settings screen opens. New play and rest limits are then saved and checked against the
 * stored play clock. The static helpers question and answer read the gate's two factor labels and
 * click its digit buttons, and UnregisterTest reuses them for its own gate.
 */
package com.dravinix.kpinyin;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pp.sdk.fmi.FmiCtrActivity;
import com.pp.sdk.fmi.FmiCtrUtil;
import com.pp.sdk.fmi.FmiEtrActivity;
import com.pp.sdk.u.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayTimeSettingsTest extends AppTestBase {

    /**
     * Index i holds the id of fmibtn i, so answer can map a digit straight to a button id.
     */
    static final int[] DIGITS = {R.id.fmibtn0, R.id.fmibtn1, R.id.fmibtn2, R.id.fmibtn3, R.id.fmibtn4,
            R.id.fmibtn5, R.id.fmibtn6, R.id.fmibtn7, R.id.fmibtn8, R.id.fmibtn9};

    /**
     * The product of the integers shown in lbl0 and lbl1 is the value the gate accepts. parseInt
     * throws if either label is not an integer.
     */
    static int question(Activity gate) {
        return Integer.parseInt(((TextView) gate.findViewById(R.id.lbl0)).getText().toString())
                * Integer.parseInt(((TextView) gate.findViewById(R.id.lbl1)).getText().toString());
    }

    /** Types the answer's two digits on the gate's digit buttons. */
    static void answer(Activity gate, int n) {
        // Only tens and units are typed, so n must be 0 to 99. For example, n = 42 clicks fmibtn4
        // then fmibtn2.
        gate.findViewById(DIGITS[n / 10]).performClick();
        gate.findViewById(DIGITS[n % 10]).performClick();
    }

    @Test
    public void gateThenSettingsSaveNewLimits() throws Exception {
        launch();
        FmiCtrUtil.popFmiUI(0);
        FmiEtrActivity gate = next(FmiEtrActivity.class);
        TextView ans = gate.findViewById(R.id.lblAns);
        assertEquals("?", ans.getText().toString());
        // The product's last digit becomes the tens and 1 the units. A product of 24 gives 41.
        answer(gate, question(gate) % 10 * 10 + 1); // a wrong two-digit answer
        assertEquals("?", ans.getText().toString());
        assertFalse(gate.isFinishing());
        answer(gate, question(gate));
        assertTrue(gate.isFinishing());

        FmiCtrActivity settings = next(FmiCtrActivity.class);
        RadioButton play45 = settings.findViewById(R.id.rb_play2);
        assertEquals("45分钟", play45.getText().toString());
        assertTrue(play45.isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_rest0)).isChecked());
        View save = settings.findViewById(R.id.btn_save);
        // Save starts hidden and only becomes visible once a play or rest choice has been changed.
        assertEquals(View.INVISIBLE, save.getVisibility());
        settings.findViewById(R.id.rb_play0).performClick();
        settings.findViewById(R.id.rb_rest2).performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // The stored value joins the chosen play and rest indexes with an underscore: rb_play0 and
        // rb_rest2 give 0_2.
        assertEquals("0_2", prefs().getString("FAMI_TIME_", ""));

        // the new limit (15 minutes of play) takes effect: 20 minutes played means rest
        long now = System.currentTimeMillis() / 1000;
        // Times are epoch seconds stored as strings. A start twenty minutes back is past the new
        // 15-minute limit, so scalcuTime must set the rest flag.
        prefs().edit().putString("FAMI_TS_START", "" + (now - 20 * 60)).putString("FAMI_TS_CURR", "" + now).commit();
        FmiCtrUtil.scalcuTime();
        assertEquals("1", prefs().getString("FAMI_TS_ISREST", ""));

        TextView contact = settings.findViewById(R.id.id_txt_contatct);
        assertTrue(contact.getText().toString().contains("示例乙科技有限公司"));
        // The contact text first holds the local text and is later replaced with the server's, so
        // waitFor polls instead of asserting at once.
        waitFor(() -> contact.getText().toString().contains("服务器最新版"));
    }
}
