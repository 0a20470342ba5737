/*
 * Seeds a rest state from an hour-long session whose last tick was six minutes ago, then starts
 * the app. No rest popup appears, FAMI_TS_ISREST is cleared to 0, and FAMI_TS_START moves to the
 * new start time, so the play count begins again.
 */
package com.dravinix.kpinyin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RestartAfterRestTest extends AppTestBase {

    @Test
    public void startAfterRestTimeResetsTheCount() {
        long now = System.currentTimeMillis() / 1000;
        prefs().edit().putString("FAMI_TS_START", "" + (now - 60 * 60)).putString("FAMI_TS_CURR", "" + (now - 6 * 60))
                .putString("FAMI_TS_ISREST", "1").commit();
        launch();
        // One second of main-looper time lets the checks posted at start-up run before the popup
        // is looked for.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("0", prefs().getString("FAMI_TS_ISREST", ""));
        assertTrue(Long.parseLong(prefs().getString("FAMI_TS_START", "")) >= now);
    }
}
