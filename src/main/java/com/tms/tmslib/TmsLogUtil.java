package com.tms.tmslib;

import android.util.Log;

/**
 * Logs of the library, all under one tag.
 */
public class TmsLogUtil {
    private static final String TAG = "tmslib";

    public static void i(String msg) {
        // String.valueOf turns null into the text "null", as in e().
        Log.i(TAG, String.valueOf(msg));
    }

    // Callers pass e.getMessage(), which may be null; Log rejects a null message.
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
