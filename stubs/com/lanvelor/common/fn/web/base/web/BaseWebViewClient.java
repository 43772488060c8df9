// Stand-in for the common web library's base web client (the library can't be had here):
// it tells its listener when a page finishes loading.
package com.lanvelor.common.fn.web.base.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    public interface OnStateChangeListener {
        void onLoadFinished();
    }

    private OnStateChangeListener mOnStateChangeListener;

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onLoadFinished();
        }
    }
}
