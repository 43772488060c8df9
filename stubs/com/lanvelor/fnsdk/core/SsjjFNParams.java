// Stand-in for the FN SDK's event parameters (the real SDK can't be had here).
package com.lanvelor.fnsdk.core;

import java.util.LinkedHashMap;

public class SsjjFNParams extends LinkedHashMap<String, String> {
}
