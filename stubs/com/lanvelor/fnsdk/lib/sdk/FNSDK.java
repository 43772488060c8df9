// Stand-in for the FN SDK (sign-in, billing and update service), which can't be had here.
// It has no servers: it remembers the activity, logs every call through LogUtil and
// answers from what it can do itself (no update, no exit dialog of its own).
package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.Arrays;
import java.util.List;

public class FNSDK {

    private static final List<String> SUPPORTED = Arrays.asList("checkUpdate", "showExitDialog", "showWebView");
    private static Activity sActivity;

    public static void init(FNParam param, FNBack back) {
        sActivity = (Activity) param.get("activity");
        LogUtil.i("FNSDK init " + sActivity);
        back.onBack(1, "init succ", new FNParam());
    }

    public static boolean isSupport(String name) {
        return SUPPORTED.contains(name);
    }

    public static void invoke(String name) {
        invoke(name, new FNParam(), null);
    }

    public static void invoke(String name, FNParam param) {
        invoke(name, param, null);
    }

    public static void invoke(String name, FNParam param, FNBack back) {
        LogUtil.i("FNSDK invoke " + name + " " + param);
        int code = 0;
        if ("checkUpdate".equals(name)) {
            code = 1; // no update server: no update
        } else if ("showExitDialog".equals(name)) {
            code = 2; // no exit dialog of its own
        } else if ("showWebView".equals(name)) {
            sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) param.get("webUrl"))));
            code = 1;
        }
        if (back != null) {
            back.onBack(code, isSupport(name) ? "succ" : "not support: " + name, new FNParam());
        }
    }

    public static void release(FNParam param, FNBack back) {
        LogUtil.i("FNSDK release");
        back.onBack(1, "release succ", new FNParam());
    }

    public static void onNewIntent(Intent intent) {
        LogUtil.i("FNSDK onNewIntent " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("FNSDK onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onStart() {
        LogUtil.i("FNSDK onStart");
    }

    public static void onRestart() {
        LogUtil.i("FNSDK onRestart");
    }

    public static void onResume() {
        LogUtil.i("FNSDK onResume");
    }

    public static void onPause() {
        LogUtil.i("FNSDK onPause");
    }

    public static void onStop() {
        LogUtil.i("FNSDK onStop");
    }

    public static void onDestroy() {
        LogUtil.i("FNSDK onDestroy");
    }
}
