/*
 * Robolectric tests that build MainActivity and drive its WebView, client callbacks, tip dialog
 * and lifecycle, checking results through shadows and the "fnsdk" log tag. Each test calls start,
 * which creates and resumes the activity, then takes the WebView as the first child of web_content
 * and the WebViewClient attached to it. Helpers fake the network state and main-frame requests,
 * read the latest AlertDialog and click its buttons. Log checks search messages written through
 * LogUtil, so SDK calls and app events are observed as log text.
 */
package com.lanvelor.fnhf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    /**
     * setup() runs the activity from create through resume, so the first load has already been
     * attempted when these fields are read.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.web_content)).getChildAt(0);
        client = shadowOf(webView).getWebViewClient();
    }

    private String gameUrl() {
        return activity.getString(R.string.game_url);
    }

    /**
     * Substring match over every message logged under "fnsdk", the tag LogUtil writes with.
     */
    private static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fnsdk")) {
            if (item.msg.contains(part)) return true;
        }
        return false;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * TipsDialog posts its button action to the main looper, so idle() is needed for that action
     * to run before the assertions.
     */
    private static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With no active network info, SsjjFNUtility.checkNet2 reports no connection.
     */
    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Dynamic proxy that answers only isForMainFrame and getUrl; every other method returns null.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void startsAndLoadsHomePage() {
        start();
        assertTrue(logged("eventname=open, eventvalue=init_succ"));
        assertEquals(gameUrl(), shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The user agent must end with the app's three markers appended to the default string.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" -fnhf -h5app -fnwebview"));
        assertTrue(client instanceof AppClientWebView);
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        System.out.println("MainActivity loaded the home page " + shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void showsCustomSplashFromAssets() {
        start();
        assertTrue(((ImageView) activity.findViewById(R.id.splash_bg)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void keepsScreenOn() {
        start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void logsUpdateCheckAnswer() {
        start();
        assertTrue(logged("eventname=update, eventvalue=code:1|msg:no_app_update"));
    }

    @Test
    public void progressFollowsLoadAndHidesWhenPageFinishes() {
        start();
        View progress = activity.findViewById(R.id.progress);
        // A progress of 40 keeps the bar shown; the finished page then hides it and logs the load
        // success.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, gameUrl());
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(logged("load_webview_succ"));
    }

    @Test
    public void pageErrorShowsTipOncePerLoadAndReloadLoadsAgain() {
        start();
        // An image request is not main frame, so LoadControl ignores the 404 and no dialog exists
        // yet.
        client.onReceivedHttpError(webView, request(gameUrl() + "/a.png", false), new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        assertNull(dialog());

        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", gameUrl());
        // The first error wins: description plus code gives "net::ERR_NAME_NOT_RESOLVED(-2)", and
        // the following main-frame 500 is suppressed for this load.
        client.onReceivedHttpError(webView, request(gameUrl(), true), new WebResourceResponse("text/html", "utf-8", 500, "Error", null, null));
        assertTrue(dialog().isShowing());
        assertEquals("游戏加载失败，net::ERR_NAME_NOT_RESOLVED(-2)", shadowOf(dialog()).getMessage().toString());
        assertTrue(logged("onReceivedError"));

        assertFalse(logged("load_webview_succ"));
        // Finishing a load before the reload click logs load_webview_succ. The reload is then
        // expected to clear the error flag, so the next 500 shows as "HTTP 500".
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        assertTrue(logged("load_webview_succ"));

        client.onReceivedHttpError(webView, request(gameUrl(), true), new WebResourceResponse("text/html", "utf-8", 500, "Error", null, null));
        assertEquals("游戏加载失败，HTTP 500", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void sslErrorIsCancelledAndFailsOnlyThePageBeingLoaded() {
        start();
        // Counts cancel calls, because SSL errors must be cancelled both during and after the
        // load.
        final int[] cancelled = {0};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0]++;
            }
        };
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, gameUrl()));
        // SSL_UNTRUSTED is 3, giving "证书错误(3)" while the page is still loading.
        assertEquals("游戏加载失败，证书错误(3)", shadowOf(dialog()).getMessage().toString());

        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        click(AlertDialog.BUTTON_POSITIVE);
        // After the page has finished, an SSL error from another request is cancelled but shows no
        // tip, so cancelled reaches 2.
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://localhost/api"));
        assertFalse(dialog().isShowing());
        assertEquals(2, cancelled[0]);
    }

    @Test
    public void noNetworkShowsTipWithThreeActions() {
        // The network is off before start, so the tip appears instead of a page load.
        setNetwork(false);
        start();
        assertTrue(dialog().isShowing());
        assertEquals("您的手机网络未链接，请链接网络后再重试", shadowOf(dialog()).getMessage().toString());
        assertEquals("联系客服", dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("退出游戏", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("重新加载", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // Reloading with the network still off shows the tip again. This works because TipsDialog
        // runs the action after the dialog has closed.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void tipActionsReloadAndCallCustomerService() {
        setNetwork(false);
        start();
        // The network is restored between the tip and the click, so reload now loads the game URL.
        setNetwork(true);
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        assertEquals(gameUrl(), shadowOf(webView).getLastLoadedUrl());

        client.onReceivedError(webView, -6, "net::ERR_CONNECTION_REFUSED", gameUrl());
        // Customer service goes through FNSDK showWebView, which starts an ACTION_VIEW intent;
        // game_id is fnGameId "0", and model comes from the common parameters.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(dialog().isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("http://faq.support.example/cs/robot/index?game_id=0&"));
        assertEquals(android.os.Build.MODEL, intent.getData().getQueryParameter("model"));
    }

    @Test
    public void webViewShrinksAboveSoftKeyboard() {
        start();
        int screenHeight = webView.getRootView().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Shrinking the display to half its height, for example 1920 to 960, makes the layout
        // listener set the WebView height to 960; restoring the full height returns it to
        // MATCH_PARENT.
        display.setHeight(screenHeight / 2);
        webView.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(screenHeight / 2, webView.getLayoutParams().height);

        display.setHeight(screenHeight);
        webView.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.getLayoutParams().height);
    }

    @Test
    public void backOpensExitDialog() {
        start();
        // FNSDK answers showExitDialog with code 2, and the test then drives the latest
        // AlertDialog: negative keeps the activity, while positive finishes it and kills the
        // process.
        activity.onBackPressed();
        assertTrue(logged("showExitDialog"));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleReachesSdk() {
        start();
        // Each lifecycle step is expected to be forwarded to FNSDK, which logs it as "FNSDK
        // <step>".
        controller.newIntent(new Intent()).pause().stop().destroy();
        assertTrue(logged("FNSDK onNewIntent"));
        assertTrue(logged("FNSDK onPause"));
        assertTrue(logged("FNSDK onStop"));
        assertTrue(logged("FNSDK onDestroy"));
    }

    @Test
    public void backgroundPausesAndResumesWebView() {
        start();
        assertFalse(shadowOf(webView).wasOnPauseCalled());
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        // setup() has already resumed the WebView, so the shadow flag is cleared to prove that the
        // next activity resume calls onResume again.
        ReflectionHelpers.setField(shadowOf(webView), "onResumeCalled", false);
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
    }

    @Test
    public void longPressLogsHitTestResult() {
        start();
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://localhost/a.png"));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        // The log text joins the hit-test type number and "url:" with no separator between them.
        assertTrue(logged(WebView.HitTestResult.IMAGE_TYPE + "url:https://localhost/a.png"));
    }
}
