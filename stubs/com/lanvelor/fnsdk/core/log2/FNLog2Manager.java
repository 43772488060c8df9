// Stand-in for the FN SDK's event log (the real SDK can't be had here):
// with no log server, each event is written through LogUtil.
package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;

public class FNLog2Manager {

    private static final FNLog2Manager INSTANCE = new FNLog2Manager();

    public static FNLog2Manager getInstance() {
        return INSTANCE;
    }

    public boolean isEnableLog2() {
        return true;
    }

    public void logCustomEvent(String event, SsjjFNParams params) {
        LogUtil.i("log2 " + event + " " + params);
    }
}
