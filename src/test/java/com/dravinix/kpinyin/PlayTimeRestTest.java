/*
 * Checks the play time limit. A minute is shortened to one second and the session is set to have
 * started 50 seconds ago. The app must then mark the rest state in its preferences and show a rest
 * popup. Closing the popup must finish the app and kill its process.
 */
package com.dravinix.kpinyin;

import android.widget.PopupWindow;

import com.pp.sdk.fmi.FmiCtrUtil;
import com.pp.sdk.u.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayTimeRestTest extends AppTestBase {

    @Test
    public void playLimitReachedCoversAppWithRestScreenWhoseCloseEndsTheApp() throws Exception {
        FmiCtrUtil.setTest(1); // a minute lasts one second
        long now = System.currentTimeMillis() / 1000;
        // Start and current times are epoch seconds stored as strings, and FAMI_TS_ISREST 0 marks
        // play not yet stopped.
        prefs().edit().putString("FAMI_TS_START", "" + (now - 50)).putString("FAMI_TS_CURR", "" + now)
                .putString("FAMI_TS_ISREST", "0").commit();
        PYActivity app = launch();
        // The limit is checked on background work, so the test polls until the rest flag becomes
        // 1.
        waitFor(() -> "1".equals(prefs().getString("FAMI_TS_ISREST", "")));
        // Advances the main looper's clock by one second so work posted with a delay up to that
        // length runs and the popup can appear.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow rest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rest.isShowing());
        rest.getContentView().findViewById(R.id.img_close).performClick();
        assertTrue(app.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
