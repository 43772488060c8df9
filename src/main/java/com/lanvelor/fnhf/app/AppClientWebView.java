/*
 * Relays the game page's WebView load events to a single OnClientListener. Each override runs the
 * superclass handling first, then forwards the same event when a listener is set, dropping
 * arguments the listener doesn't take. With no listener, only the superclass handling happens. SSL
 * errors work differently: when a listener is set it receives the SslErrorHandler instead of the
 * superclass, so the listener alone decides whether the request proceeds or is cancelled.
 */
package com.lanvelor.fnhf.app;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.web.BaseWebViewClient;

/**
 * 游戏页的 WebViewClient：把页面的加载事件交给 OnClientListener。
 */
public class AppClientWebView extends BaseWebViewClient {

    public interface OnClientListener {
        void onReceivedError(int errorCode, String description, String failingUrl);

        void onReceivedErrorNewApi(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse);

        void onReceivedSslError(SslErrorHandler handler, SslError error);

        void onPageFinished(WebView view, String url);
    }

    /**
     * Stays null until setErrListener is called, and every callback checks it, so events that
     * arrive earlier reach only the superclass.
     */
    private OnClientListener mErrListener;

    public AppClientWebView(Context context, WebView webView) {
    }

    public void setErrListener(OnClientListener listener) {
        mErrListener = listener;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mErrListener != null) mErrListener.onReceivedError(errorCode, description, failingUrl);
    }

    //主页面的错误由父类转到旧接口 onReceivedError
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (mErrListener != null) mErrListener.onReceivedErrorNewApi(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (mErrListener != null) mErrListener.onReceivedHttpError(request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The superclass is skipped when a listener exists, so the superclass and the listener
        // never both act on the same handler.
        if (mErrListener != null) {
            mErrListener.onReceivedSslError(handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Calling super first lets BaseWebViewClient notify its state listener of the finished
        // load before this listener runs.
        super.onPageFinished(view, url);
        if (mErrListener != null) mErrListener.onPageFinished(view, url);
    }
}
