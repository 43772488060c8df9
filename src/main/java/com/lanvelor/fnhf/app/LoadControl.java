/*
 * Starts the game page load and turns load failures into at most one user-facing message per load.
 * The caller resets state with reSet before each load, then passes a callback to loadUrl, which
 * opens the configured URL. WebView errors and the page-finished event are routed into the
 * handlers here. showErrMsg reports only the first error after a reset, and nothing before loadUrl
 * has set the callback.
 */
package com.lanvelor.fnhf.app;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * 游戏首页的加载：首页地址取自配置 game_url，加载中主页面的错误每次加载只报一次。
 */
public class LoadControl {

    public interface OnLoadBack {
        void onOpenWebView(String url);

        void onShowErrMsg(String msg);
    }

    public String rawUrl;
    private OnLoadBack mLoadBack;
    /**
     * Set by the first reported error. Only reSet(true) clears it, so after reSet(false) later
     * errors stay quiet.
     */
    private boolean mErrShown;
    private boolean mPageFinished;

    public LoadControl(Context context) {
        rawUrl = context.getString(R.string.game_url);
    }

    /**
     * 每次加载前调用
     * @param clearErr 清除上次加载已报过的错误
     */
    public void reSet(boolean clearErr) {
        if (clearErr) {
            mErrShown = false;
        }
        mPageFinished = false;
    }

    public void loadUrl(OnLoadBack back) {
        mLoadBack = back;
        back.onOpenWebView(rawUrl);
    }

    //旧接口只回调主页面的错误
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        showErrMsg(description + "(" + errorCode + ")");
    }

    public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        // Sub-resource failures, such as a missing image, are ignored; a main-frame 500 reports
        // "HTTP 500".
        if (request.isForMainFrame()) {
            showErrMsg("HTTP " + errorResponse.getStatusCode());
        }
    }

    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        // Every SSL error is cancelled, both before and after the page finishes; only whether a
        // message is shown depends on mPageFinished. For SslError.SSL_UNTRUSTED the text is
        // "证书错误(3)".
        handler.cancel();
        //页面加载完后的证书错误来自页面的其他请求，不影响游戏
        if (!mPageFinished) {
            showErrMsg("证书错误(" + error.getPrimaryError() + ")");
        }
    }

    public void onPageFinished(WebView view, String url) {
        mPageFinished = true;
    }

    private void showErrMsg(String msg) {
        if (mErrShown || mLoadBack == null) return;
        mErrShown = true;
        mLoadBack.onShowErrMsg(msg);
    }
}
