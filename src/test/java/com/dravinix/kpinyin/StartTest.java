/*
 * Starts PYActivity directly and checks that its content view is the engine's game view and that
 * it asks the game for keys. Back raises an exit dialog distinct from the consent dialog. After
 * disableExitDialog(1), the next back press shows nothing new and the one after that shows a new
 * dialog.
 */
package com.dravinix.kpinyin;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.pp.sdk.WindPPUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsGameViewAndExitAsksFirst() {
        ActivityController<PYActivity> c = Robolectric.buildActivity(PYActivity.class).setup();
        PYActivity app = c.get();
        ViewGroup content = app.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(js().contains("evalString: cc.onNotePkey();"));

        // pause and resume run the engine's native sound switch
        c.pause().resume().pause().resume();

        // The consent dialog is taken before back is pressed, so the exit dialog can be told apart
        // from it.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        app.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(consent, exit);
        assertEquals("离开", org.robolectric.Shadows.shadowOf(exit).getTitle());
        assertEquals("确定退出吗?", org.robolectric.Shadows.shadowOf(exit).getMessage());

        WindPPUtil.disableExitDialog(1);
        exit.dismiss();
        app.onBackPressed();
        // With disableExitDialog(1), one back press raises no dialog, so the latest dialog is
        // still the dismissed one.
        assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());
        app.onBackPressed();
        assertNotSame(exit, ShadowAlertDialog.getLatestAlertDialog());
    }
}
