/*
 * Covers the rating prompt that PYActivity.info(5) can raise. Nothing appears while ads are off.
 * Once showOnOf turns them on, a rating dialog appears whose button opens the app's page in the
 * installed store. firsttime records when the prompt was shown.
 */
package com.dravinix.kpinyin;

import android.widget.Button;
import android.widget.TextView;

import com.pp.sdk.WindPPUtil;
import com.pp.sdk.u.R;
import com.veltavel.comm.tcCommentUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RatingPromptTest extends AppTestBase {

    @Test
    public void adsSwitchedOnThenRatingDialogOpensMarketOnceAndIntervalHoldsBack() {
        tcCommentUtil.setIsCommentOn(true);
        consentGiven();
        prefs().edit().putString("USE_TIME_STR", "1000").commit();
        installMarket("com.bbk.appstore");
        launch();

        PYActivity.info(5); // ads are off at start
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // firsttime stays 0 until the dialog has been shown.
        assertEquals(0, WindPPUtil.firsttime);

        WindPPUtil.showOnOf(true, false, false);
        PYActivity.info(5);
        idle();
        android.app.Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("应用评分", ((TextView) rating.findViewById(R.id.dialog_title)).getText().toString());
        long shown = WindPPUtil.firsttime;
        assertTrue(shown > 0);
        Button ok = rating.findViewById(R.id.dialog_ok);
        assertEquals(" 去评分 ", ok.getText().toString());
        ok.performClick();
        assertMarketPage("com.dravinix.kpinyin", "com.bbk.appstore");
        // -400 * 24 * 60 * 60 = -34560000 seconds, the use time written once the user has been
        // sent to rate.
        assertEquals("" + (-400 * 24 * 60 * 60), prefs().getString("USE_TIME_STR", ""));

        PYActivity.info(5); // within adsplit seconds: held back, and not asked again
        idle();
        // A call inside the interval neither moves firsttime nor opens another dialog.
        assertEquals(shown, WindPPUtil.firsttime);
        assertSame(rating, ShadowDialog.getLatestDialog());
    }
}
