// Stand-in for the FN SDK's logger (the real SDK can't be had here): writes to android.util.Log.
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {

    public static final String TAG = "fnsdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
