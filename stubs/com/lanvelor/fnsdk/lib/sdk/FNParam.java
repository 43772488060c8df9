// Stand-in for the FN SDK's parameter bag (the real SDK can't be had here).
package com.lanvelor.fnsdk.lib.sdk;

import java.util.HashMap;

public class FNParam extends HashMap<String, Object> {

    public void putObj(String key, Object value) {
        put(key, value);
    }
}
