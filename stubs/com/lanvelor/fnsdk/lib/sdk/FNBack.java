// Stand-in for the FN SDK's answer callback (the real SDK can't be had here).
package com.lanvelor.fnsdk.lib.sdk;

public interface FNBack {
    void onBack(int code, String msg, FNParam outParams);
}
