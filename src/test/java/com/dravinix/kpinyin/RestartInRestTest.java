/*
 * The rest flag is set and the last tick was one minute ago, so starting the app must show the
 * rest popup again once the main looper has run for a second.
 */
package com.dravinix.kpinyin;

import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RestartInRestTest extends AppTestBase {

    @Test
    public void startInsideRestTimeShowsRestScreenAgain() {
        long now = System.currentTimeMillis() / 1000;
        // Forty-six minutes since start passes the 45-minute play limit that the settings screen
        // shows checked by default.
        prefs().edit().putString("FAMI_TS_START", "" + (now - 46 * 60)).putString("FAMI_TS_CURR", "" + (now - 60))
                .putString("FAMI_TS_ISREST", "1").commit();
        launch();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow rest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rest.isShowing());
    }
}
