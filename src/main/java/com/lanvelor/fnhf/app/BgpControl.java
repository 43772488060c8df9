/*
 * Ties the game WebView to the app's foreground state. init registers application-wide activity
 * lifecycle callbacks. When the given activity resumes or pauses, the WebView inside its
 * web_content container is resumed or paused along with the WebView JavaScript timers. Callbacks
 * for any other activity find no WebView and do nothing, and the registration removes itself when
 * the given activity is destroyed.
 */
package com.lanvelor.fnhf.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 应用切到后台时暂停游戏页（WebView 的页面与 JS 定时器），回到前台时恢复。
 */
public class BgpControl {

    public static void init(final Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                WebView webView = findWebView(a);
                if (webView != null) {
                    webView.onResume();
                    webView.resumeTimers();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                WebView webView = findWebView(a);
                if (webView != null) {
                    webView.onPause();
                    // pauseTimers acts on WebView process-wide, so timers stop for every WebView
                    // in the app, not only this one.
                    webView.pauseTimers();
                }
            }

            private WebView findWebView(Activity a) {
                // The callbacks are registered on the whole application, so events from other
                // activities are filtered out here.
                if (a != activity) return null;
                // Requires the activity's layout to contain web_content; the loop returns the
                // first child that is a WebView, or null if there is none.
                ViewGroup container = a.findViewById(R.id.web_content);
                for (int i = 0; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof WebView) return (WebView) container.getChildAt(i);
                }
                return null;
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Unregistering when the tracked activity is destroyed keeps the callback object,
                // which holds that activity, from staying registered.
                if (a == activity) a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }
}
