/*
 * With no store app installed, the rating dialog never appears. USE_TIME_STR is still set to -400
 * days in seconds, the same value written after a rating, so the prompt is put off.
 */
package com.dravinix.kpinyin;

import com.pp.sdk.WindPPUtil;
import com.veltavel.comm.tcCommentUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RatingPutOffTest extends AppTestBase {

    @Test
    public void noMarketAppPutsTheRatingOff() {
        tcCommentUtil.setIsCommentOn(true);
        consentGiven();
        prefs().edit().putString("USE_TIME_STR", "1000").commit();
        launch();
        WindPPUtil.showOnOf(true, false, false);
        PYActivity.info(5);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("" + (-400 * 24 * 60 * 60), prefs().getString("USE_TIME_STR", ""));
    }
}
