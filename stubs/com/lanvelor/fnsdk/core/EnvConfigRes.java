// Stand-in for the FN SDK's environment settings (the real SDK can't be had here):
// no customer service URL is configured, so the app uses its own.
package com.lanvelor.fnsdk.core;

public class EnvConfigRes {

    public static String smtKefuUrl;
}
