// Stand-in for the FN SDK's URL parameters (the real SDK can't be had here).
package com.lanvelor.fnsdk.core.entity;

import java.util.LinkedHashMap;

public class SsjjFNParameters extends LinkedHashMap<String, String> {

    public void add(String key, String value) {
        put(key, value);
    }

    public void add(SsjjFNParameters params) {
        putAll(params);
    }
}
