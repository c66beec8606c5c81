package com.tencent.android.tpush.logging;

import android.util.Log;

/**
 * Stand-in for the XG push SDK's logger: writes to the Android log.
 */
public class Logger {

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
