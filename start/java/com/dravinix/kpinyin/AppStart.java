package com.dravinix.kpinyin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pp.sdk.PrivUtil;
import com.tms.tmore.TmoreUtil;

import makerserver.MakerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric is the Android host. The stubs/ server runs on 127.0.0.1, the app
 * is pointed at it through its own settings, PYActivity is launched from the launcher intent, and
 * what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the stubs/ server with the pay key and points the app's server settings at it. */
    public static MakerServer startServer(String payKey) throws Exception {
        MakerServer server = new MakerServer(new File("stubs/www"), payKey);
        String base = server.baseUrl();
        // The entries are overwritten in place, so code reading this array sees the local server.
        for (int i = 0; i < PrivUtil.priv_domains.length; i++) {
            PrivUtil.priv_domains[i] = base;
        }
        // The field is private, so reflection is used to reach it. Its entries are replaced in
        // place and the array object is kept.
        Field f = TmoreUtil.class.getDeclaredField("more_domains");
        f.setAccessible(true);
        String[] more = (String[]) f.get(null);
        for (int i = 0; i < more.length; i++) {
            more[i] = base;
        }
        // The pay host is given with a trailing slash.
        System.setProperty("kpinyin.payhost", base + "/");
        return server;
    }

    /** Launches the app as Android's launcher would. */
    public static PYActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dravinix.kpinyin");
        // setup() runs create, start and resume. The launcher intent makes the start look like one
        // from the home screen.
        return Robolectric.buildActivity(PYActivity.class, launch).setup().get();
    }

    /** The texts on the screen: the top activity, then a dialog that shows over it. */
    private static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
        texts(activity.getWindow().getDecorView(), sb);
        // The latest dialog may already be dismissed, so it is printed only while it shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("[dialog]\n");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped along with all its children, so hidden texts do
        // not print.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void start() throws Exception {
        // The pay key comes from the kpinyin.paykey property.
        MakerServer server = startServer(System.getProperty("kpinyin.paykey", ""));
        PYActivity activity = launch();
        // Runs the posted start-up work so the printed screen reflects it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("\n===== screen =====\n" + screen(activity) + "==================\n");
        server.stop();
    }
}
