/*
 * Shows a load-failure message in one reusable AlertDialog with three buttons and routes each
 * click to a TipsDialogListener. The dialog is built on the first show; after that, only its
 * message changes. Back and touches outside don't close it. Click actions are posted to the main
 * looper, so a listener may call show again once the button has closed the dialog.
 */
package com.lanvelor.fnhf.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 游戏加载失败的提示：联系客服、退出游戏、重新加载。不能点外面或返回关闭。
 */
public class TipsDialog implements DialogInterface.OnClickListener {

    public interface TipsDialogListener {
        void onKeFu();

        void onExitGame();

        void onReLoad();
    }

    private final Activity mActivity;
    private final TipsDialogListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AlertDialog mDialog;

    public TipsDialog(Activity activity, TipsDialogListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void show(String msg) {
        // Built once, lazily; later calls reuse it, so the button setup is never repeated.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setNeutralButton("联系客服", this)
                    .setNegativeButton("退出游戏", this)
                    .setPositiveButton("重新加载", this)
                    .create();
        }
        mDialog.setMessage(msg);
        mDialog.show();
    }

    public void dismiss() {
        // Does nothing if show was never called.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        //按钮点击后对话框随即关闭，动作排在关闭之后，其中可以再次 show
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    mListener.onKeFu();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    mListener.onExitGame();
                } else {
                    mListener.onReLoad();
                }
            }
        });
    }
}
