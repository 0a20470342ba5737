/*
 * Wraps android.util.Log under the tag PPLog. Info and debug messages are written only after
 * setIsdebug(true), while errors are always written.
 */
package com.pp.sdk;

import android.util.Log;

public class PPLogUtil {
    private static final String TAG = "PPLog";
    private static boolean isdebug = false;

    public static void setIsdebug(boolean debug) {
        isdebug = debug;
    }

    public static boolean isIsdebug() {
        return isdebug;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // Concatenating with an empty string turns a null message into the text null.
        if (isdebug) Log.i(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        if (isdebug) Log.d(tag, "" + msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
