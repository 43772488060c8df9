// Stand-in for the FN SDK's utilities (the real SDK can't be had here).
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import java.util.Map;

public class SsjjFNUtility {

    /** url with the URL-encoded parameters appended; url may already end in ? or &amp;. */
    public static String toUrl(String url, SsjjFNParameters params) {
        StringBuilder sb = new StringBuilder(url);
        String sep = url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?";
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(Uri.encode(e.getKey())).append('=').append(Uri.encode(String.valueOf(e.getValue())));
            sep = "&";
        }
        return sb.toString();
    }

    /** Whether a network is connected. */
    public static boolean checkNet2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
