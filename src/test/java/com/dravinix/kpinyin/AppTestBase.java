package com.dravinix.kpinyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import makerserver.MakerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test class runs in its own JVM (the app's statics live as long as its process): one launch a class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PAY_KEY = "test-pay-key";
    protected MakerServer server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startServer() throws Exception {
        // A fresh pay server for each test, signing with PAY_KEY.
        server = AppStart.startServer(PAY_KEY);
        stdout = System.out;
        // Tees stdout. The JS bridge prints there, and js() reads the copy.
        System.setOut(new PrintStream(new OutputStream() {
            // Synchronized because background threads print too.
            public synchronized void write(int b) {
                stdout.write(b);
                printed.write(b);
            }
        }, true));
    }

    @After
    public void stopServer() {
        // Restored before the server stops, so later output isn't captured.
        System.setOut(stdout);
        server.stop();
    }

    /** What the game received through the JS bridge. */
    protected synchronized String js() {
        return printed.toString();
    }

    protected PYActivity launch() {
        PYActivity app = AppStart.launch();
        idle();
        return app;
    }

    protected PYActivity launchAndAgree() {
        PYActivity app = launch();
        // Accepts the privacy dialog shown at start.
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        return app;
    }

    /** The main activity's preferences, where the app keeps its state. */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PYActivity", Context.MODE_PRIVATE);
    }

    /** A start after the privacy policy and the user agreement were accepted. */
    protected static void consentGiven() {
        // With both values at "1", a launch shows no consent dialog.
        prefs().edit().putString("prv_data", "1").putString("YONGHU_XieYi_STS", "1").commit();
    }

    /** A market app, as the app looks for one, is installed. */
    protected static void installMarket(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Market";
        // Answers the market intent the app resolves, so its pages open in pkg.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("market://details?id=android.browser")), info);
    }

    /** The next activity the app started, not built. */
    protected static Intent nextIntent() {
        // Null when nothing was started. Each call takes one intent off the list.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void assertMarketPage(String pkg, String market) {
        Intent intent = nextIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + pkg, intent.getDataString());
        assertEquals(market, intent.getPackage());
    }

    protected static void idle() {
        // Runs only what is queued on the main looper. Background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickAlert(int button) {
        // Clicks the most recent alert dialog, whichever one it is.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Runs the UI thread until the condition holds (background work goes on meanwhile). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make up the 10 s in the failure message.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("condition not met in 10 s");
    }

    /** The next activity the app started, built and shown. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }
}
