// Stand-in for the FN SDK's log manager (the real SDK can't be had here):
// the common parameters are read from the device.
package com.lanvelor.fnsdk.core;

import android.os.Build;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

public class SsjjFNLogManager {

    /** No game is configured in this stand-in. */
    public static String fnGameId = "0";

    private static final SsjjFNLogManager INSTANCE = new SsjjFNLogManager();

    public static SsjjFNLogManager getInstance() {
        return INSTANCE;
    }

    public SsjjFNParameters fillCommonAll() {
        SsjjFNParameters params = new SsjjFNParameters();
        params.add("os", "android");
        params.add("os_ver", Build.VERSION.RELEASE);
        params.add("model", Build.MODEL);
        params.add("rid", ChannelEnv.rid);
        return params;
    }
}
