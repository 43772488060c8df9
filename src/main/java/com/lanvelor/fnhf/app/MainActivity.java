/*
 * Hosts a web game in a full-screen WebView whose setup waits for FNSDK initialisation. onCreate
 * lays out the screen, goes immersive, optionally swaps in a splash image from assets, then calls
 * FNSDK.init. Its callback runs the remaining setup in a fixed order: background control,
 * keep-screen-on, the update check, WebView creation, and finally loadHome with a new LoadControl.
 * LoadControl reports back through onOpenWebView or onShowErrMsg, and the WebView client forwards
 * page and network errors to that same instance while logging them through logCustomYDLog.
 * Lifecycle and system callbacks are relayed to FNSDK, and exiting goes through the SDK exit
 * dialog and release before the process is killed.
 */
package com.lanvelor.fnhf.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.TrafficStats;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanvelor.common.fn.web.base.web.BaseWebViewClient;
import com.lanvelor.fnhf.app.ui.TipsDialog;
import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.io.File;
import java.io.InputStream;

public class MainActivity extends Activity {

    /**
     * Created only inside the SDK init callback, so it stays null until then; the UI-thread load
     * runnable and onDestroy both check for that.
     */
    private WebView mWebView;
    private ProgressBar mProgress;
    /**
     * Built lazily on the first load error and then reused; the listener it was built with stays
     * bound for later messages.
     */
    private TipsDialog mTipDialog;
    /**
     * Last soft-keyboard height seen by the layout listener, starting at 0; the WebView is resized
     * only when a new measurement differs from it.
     */
    private int mCurKeypadHeight;
    /**
     * Assigned by createLoadControl; the reload button and every WebView error callback reach this
     * same instance.
     */
    private LoadControl mLoadControl;
    /**
     * Wall-clock millis when WebView.loadUrl was last issued; stays 0 before the first load, which
     * makes getLoadTime return -1.
     */
    private long mStartLoadTime;

    /**
     * Progress 100 hides the bar; any lower value shows it again, so a later navigation after a
     * finished page brings the bar back.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(mProgress!=null) {
                if(newProgress==100){
                    mProgress.setVisibility(View.GONE);
                }else{
                    if(mProgress.getVisibility()!=View.VISIBLE){
                        mProgress.setVisibility(View.VISIBLE);
                    }
                    mProgress.setProgress(newProgress);
                }
            }
        }
    };

    /**
     * Returning false lets every touch continue to the WebView's own handling; the listener
     * consumes nothing.
     */
    private View.OnTouchListener mOnTouchWebView = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * A long press only logs the hit-test type and extra; returning false keeps the default
     * long-click behaviour.
     */
    private View.OnLongClickListener mOnLongClickWebView = new View.OnLongClickListener(){

        @Override
        public boolean onLongClick(View v) {
            // The cast holds because this listener is attached only to the WebView built in
            // createWebView.
            WebView.HitTestResult hitTestResult = ((WebView)v).getHitTestResult();
            if(hitTestResult==null)return false;
            LogUtil.i(hitTestResult.getType()+"url:"+hitTestResult.getExtra());
            return false;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Applied before the SDK starts so the splash is already shown full screen.
        setActivityFullScreen();

        mProgress = findViewById(R.id.progress);
        // Runs before the SDK init so any custom splash image is set before the WebView, which
        // stays GONE until a URL is opened, is shown.
        checkOrSetCustomSplashBg();
        // WebView creation and the first page load are deferred to this call's callback.
        initFNSDK();
    }

    private void setActivityFullScreen(){
        // On Android P and later the window may draw into the display cutout along the short
        // edges.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        // Legacy flags hide the status and navigation bars; immersive-sticky lets a swipe show
        // them briefly without leaving full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        Window fnWindow = getWindow();
        // On Android R and later the insets controller hides the same bars, in addition to the
        // legacy flags set above.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            WindowInsetsController insetsController = fnWindow.getInsetsController();
            if(insetsController!=null){
                insetsController.hide(WindowInsets.Type.navigationBars()|WindowInsets.Type.statusBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
    }

    /**
     * Only dismisses; the instance is kept so showLoadErrMsg can show it again.
     */
    private void closeErrMsgTips(){
        if(mTipDialog!=null){
            mTipDialog.dismiss();
        }
    }

    /**
     * Any open tip is closed first so repeated failures do not stack; the dialog and its listener
     * are created once, and later calls only pass a new message.
     */
    private void showLoadErrMsg(String msg){
        closeErrMsgTips();
        if(mTipDialog==null)mTipDialog = new TipsDialog(this, new TipsDialog.TipsDialogListener() {
            @Override
            public void onKeFu() {
                // Default help URL, replaced whenever EnvConfigRes.smtKefuUrl is non-empty.
                String kefuUrl = "http://faq.support.example/cs/robot/index?";
                if(!TextUtils.isEmpty(EnvConfigRes.smtKefuUrl)){
                    kefuUrl = EnvConfigRes.smtKefuUrl;
                }

                // Game id and the common log fields are appended as query parameters by
                // SsjjFNUtility.toUrl, and the result opens in the SDK's full-screen web view.
                SsjjFNParameters param = new SsjjFNParameters();
                param.add("game_id", SsjjFNLogManager.fnGameId);
                param.add(SsjjFNLogManager.getInstance().fillCommonAll());
                String webUrl = SsjjFNUtility.toUrl(kefuUrl,param);
                FNParam fp = new FNParam();
                fp.put("webType","kefu");
                fp.put("fullScreen","true");
                fp.put("webUrl",webUrl);
                FNSDK.invoke("showWebView",fp);
            }

            @Override
            public void onExitGame() {
                MainActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onReLoad() {
                // Reload reuses mLoadControl, and loadHome repeats the scheme and network checks
                // before loading.
                loadHome(mLoadControl);
            }
        });
        mTipDialog.show(msg);
    }

    /**
     * Looks up a string resource by name at run time so a build can set flags without code
     * changes. A missing resource (id 0) or any exception returns defVal. Boolean.parseBoolean
     * means only a trimmed "true" in any case gives true; "1" or "yes" give false.
     */
    private boolean getResCfgBool(String name,boolean defVal){
        try {
            int resId = getResources().getIdentifier(name, "string", getPackageName());
            if(resId>0){
                String val = getResources().getString(resId);
                return Boolean.parseBoolean(val.trim());
            }
        }catch (Throwable ex){
        }
        return defVal;
    }
    private void checkOrSetCustomSplashBg(){
        // Disabled unless the enable_assets_custom_splash resource reads "true".
        if(!getResCfgBool("enable_assets_custom_splash",false)){
            return;
        }

        try{
            InputStream inst = getAssets().open("bin/Data/splash.png");
            Bitmap bitmap = null;
            if(inst!=null){
                // Streams reporting 1024 bytes or fewer available are not decoded, so a tiny or
                // empty file leaves the default splash in place.
                if(inst.available()>1024){
                    bitmap = BitmapFactory.decodeStream(inst);
                }
                inst.close();
            }
            // decodeStream returns null for data it cannot decode, and in that case the layout's
            // own splash image stays.
            if(bitmap!=null){
                ImageView iv = findViewById(R.id.splash_bg);
                iv.setImageBitmap(bitmap);
            }
        }catch (Exception e){
            // A missing asset or read error is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    private void initFNSDK(){
        FNParam initParam = new FNParam();
        initParam.putObj("activity",this);
        FNSDK.init(initParam, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam outParams) {
                // Code 1 counts as success; any other code is logged with its message and toasted,
                // yet setup below still runs, so the game loads even after a failed init.
                if(code==1) {
                    logCustomYDLog("open","init_succ|rid:"+ ChannelEnv.rid);
                }else{
                    logCustomYDLog("open","init_fail|code:"+code+"|msg:"+msg+"|rid:"+ ChannelEnv.rid);
                    toast("初始化失败："+msg);
                }
                // Order matters: initWebView must finish before loadHome, because onOpenWebView
                // skips loading while mWebView is null.
                BgpControl.init(MainActivity.this);
                setKeepScreenOn();
                checkUpdate();
                initWebView();
                MainActivity.this.loadHome(createLoadControl());
            }
        });
    }

    private LoadControl createLoadControl(){
        // Also stored in mLoadControl so the error callbacks and the reload button act on the
        // instance that is loading.
        return mLoadControl = new LoadControl(this);
    }

    /**
     * 返回**总**接收跟发送的字节数
     */
    private long getCurTotalNetTrafficByte(){
        // TrafficStats counts bytes for this app's uid since boot; each getter returns
        // TrafficStats.UNSUPPORTED (-1) where per-uid stats are unavailable.
        int uid = android.os.Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        return rx+tx;
    }

    /**
     * byte转成M
     */
    private double byteToM(long data){
        // Divides by 1024 twice, so 1048576 bytes gives 1.0 and 524288 gives 0.5.
        double kb = data / 1024d;
        double mb = kb / 1024d;
        return mb;
    }

    private void toast(final String msg){
        // Posted to the UI thread so it can be called from SDK callbacks on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadUrl(LoadControl load){
        if (load==null)return;

        // The control is reset with true before each attempt, including reloads from the error
        // dialog.
        load.reSet(true);
        load.loadUrl(new LoadControl.OnLoadBack() {
            @Override
            public void onOpenWebView(final String url) {
                // Both outcomes hop to the UI thread, where WebView and dialog calls must run.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            // Taken immediately before loadUrl so the logged use_time measures
                            // from this request.
                            mStartLoadTime = System.currentTimeMillis();//记录开始加载时间
                            mWebView.loadUrl(url);
                            // The WebView becomes visible only here; initWebView leaves it GONE.
                            mWebView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onShowErrMsg(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadErrMsg("游戏加载失败，"+msg);
                    }
                });
            }
        });
    }

    private void loadHome(LoadControl load){
        if(!load.rawUrl.startsWith("file")){
            if(!load.rawUrl.startsWith("https")){
                showLoadErrMsg("当前游戏请求链接不安全，请用https的方式请求");
                return;
            }
            if(!SsjjFNUtility.checkNet2(this)){
                showLoadErrMsg("您的手机网络未链接，请链接网络后再重试");
                return;
            }
        }

        loadUrl(load);
    }

    /**
     * Unlike getResCfgBool, this defaults to on, and only "false" or "0" in any case turn it off;
     * a value like "no" leaves the screen kept on.
     */
    private void setKeepScreenOn(){
        //默认开启
        boolean open = true;
        int resId = getResources().getIdentifier("enable_keep_screen_on", "string", getPackageName());
        if(resId>0){
            String val = getResources().getString(resId);
            if(val!=null){
                if(val.equalsIgnoreCase("false")||val.equalsIgnoreCase("0")){
                    open = false;
                }
            }
        }

        if(open){
            //游戏运行时保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void initWebView(){
        mWebView = createWebView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout container = findViewById(R.id.web_content);
        // Fills the web_content container, but stays hidden until the first onOpenWebView.
        container.addView(mWebView,params);
        mWebView.setVisibility(View.GONE);

        // Infers the keyboard from the visible frame. For example, with a root height of 2000 and
        // a visible bottom of 1200, keypadHeight is 800, which is above 300 (15%), so the WebView
        // height becomes 1200. A visible bottom of 1950 gives 50, which counts as no keyboard, so
        // the height goes back to MATCH_PARENT.
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //布局变化（如键盘弹出、隐藏）时调用此方法。
            @Override
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                mWebView.getWindowVisibleDisplayFrame(rect);
                //获取屏幕的高度
                final int screenHeight = mWebView.getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int keypadHeight = screenHeight - rect.bottom;
                boolean isShow = false;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 是系数,超过view高的15%就显示了
                    isShow = true;
                }
                LogUtil.i(mCurKeypadHeight+"软键盘高度:"+keypadHeight);
                ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                // Applying params only on change matters because setLayoutParams triggers another
                // layout pass that calls this listener again; an equal height then stops the
                // cycle.
                if(mCurKeypadHeight != keypadHeight) {
                    mCurKeypadHeight = keypadHeight;
                    if(isShow){
                        layoutParams.height = screenHeight-keypadHeight;
                    }else{
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    LogUtil.i("webview height:"+layoutParams.height);
                    mWebView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    private WebView createWebView(){
        WebView webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and databases are on; file URLs may reach other file URLs but
        // not universal origins.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setNeedInitialFocus(false);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);

        //开启web缓存
        String cacheDirPath = getFilesDir().getAbsolutePath()+"/fnwebcache";
        File file = new File(cacheDirPath);
        // The cache directory under the app's files dir is created before it is passed to the
        // app-cache settings.
        if(!file.exists()){
            file.mkdirs();
        }
        //缓存目录
        settings.setAppCachePath(cacheDirPath);
        //打开web缓存
        settings.setAppCacheEnabled(true);
        //设置最大缓存大小
        settings.setAppCacheMaxSize(500*1024*1024);//500M;

        // Wide viewport plus overview mode fit the page's viewport width to the screen, while a
        // text zoom of 100 and an initial scale of 100 keep the page at 1:1 whatever the system
        // font size.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setTextZoom(100);

        //不开启内置缩放控件
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        webView.setInitialScale(100);

        // The custom client and user-agent suffix are set only when BaseWebViewClient can be
        // loaded; otherwise the default client is used and no load errors reach mLoadControl.
        if(checkWebSdk()) {
            //修改webviewua
            String ua = settings.getUserAgentString();
            settings.setUserAgentString(ua + " -fnhf -h5app -fnwebview");
            webView.setWebViewClient(getWebViewClient(webView));
        }else{
            LogUtil.e("not fnweb");
        }

        webView.setWebChromeClient(mWebChromeClient);
        webView.setOnTouchListener(mOnTouchWebView);
        webView.setOnLongClickListener(mOnLongClickWebView);

        webView.setBackgroundColor(0xCFFFFFFF);// 设置WebView背景颜色

        //硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        return webView;
    }

    private long getLoadTime(){
        // Elapsed millis since the last loadUrl, or -1 when no load has started.
        if(mStartLoadTime>0){
            return System.currentTimeMillis()-mStartLoadTime;
        }
        return -1;
    }

    private BaseWebViewClient getWebViewClient(WebView webView){
        // Success logs the load time and hides the progress bar; errors are logged and most are
        // forwarded to mLoadControl.
        AppClientWebView client = new AppClientWebView(this,webView);
        client.setOnStateChangeListener(new BaseWebViewClient.OnStateChangeListener() {
            @Override
            public void onLoadFinished() {
                logCustomYDLog("openweb","load_webview_succ|use_time:"+getLoadTime()+"|rid:"+ChannelEnv.rid);
                if(mProgress!=null) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
        client.setErrListener(new AppClientWebView.OnClientListener() {
            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                mLoadControl.onReceivedError(errorCode,description,failingUrl);
                logCustomYDLog("openweb","onReceivedError|use_time:"+getLoadTime()+"|code:"+errorCode+"|description:"+description+"|failingUrl:"+failingUrl+"|rid:"+ChannelEnv.rid);
            }

            @Override
            public void onReceivedErrorNewApi(WebView view, WebResourceRequest request, WebResourceError error) {
                String msg = "";
                int code = -1;
                // Only sub-resource errors, not main-frame ones, are logged here, and nothing is
                // forwarded. Code and description are read on M and later; on Lollipop they stay
                // -1 and "".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!request.isForMainFrame()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            code = error.getErrorCode();
                            msg = String.valueOf(error.getDescription());
                        }
                        logCustomYDLog("openweb","onReceivedError|use_time:"+getLoadTime()+"|code:"+code+"|description:"+msg+"|failingUrl:"+request.getUrl()+"|rid:"+ ChannelEnv.rid);
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
                String msg = "";
                int code = -1;
                if(errorResponse!=null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        code = errorResponse.getStatusCode();
                    }
                    // The logged msg is the response's character encoding, not an error text.
                    msg = errorResponse.getEncoding();
                }
                // The URL path is available only on Lollipop and later; older versions log this
                // placeholder with the SDK level.
                String urlStr = "not get in android api "+ Build.VERSION.SDK_INT;
                if(request!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    urlStr = request.getUrl().getPath();
                }
                logCustomYDLog("openweb","onReceivedHttpError|use_time:"+getLoadTime()+"|code:"+code+"|msg:"+msg+"|url:"+urlStr+"|rid:"+ ChannelEnv.rid);
                mLoadControl.onReceivedHttpError(request,errorResponse);
            }

            @Override
            public void onReceivedSslError(SslErrorHandler handler, SslError error) {
                String sslErrUrl = "";
                if(error!=null){
                    sslErrUrl = error.getUrl();
                }
                logCustomYDLog("openweb","onReceivedSslError|use_time:"+getLoadTime()+"|url:"+sslErrUrl+"|rid:"+ ChannelEnv.rid);
                // Logged first, then passed with its handler to mLoadControl.
                mLoadControl.onReceivedSslError(handler,error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadControl.onPageFinished(view,url);
            }
        });
        return client;
    }

    private void checkUpdate(){
        FNSDK.invoke("checkUpdate", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam outParams) {
                // Code 8 is logged as a cancelled forced update and exits the app; the other
                // listed codes are only logged, and unlisted codes are ignored.
                if(code == 8){
                    logCustomYDLog("update","code:"+code+"|msg:cel_force_update|rid:"+ ChannelEnv.rid);
                    LogUtil.e("取消强制更新，退出App");
                    exitApp();
                }else if(code == 7){
                    logCustomYDLog("update","code:"+code+"|msg:cel_unforce_update|rid:"+ ChannelEnv.rid);
                }else if(code == 10){
                    logCustomYDLog("update","code:"+code+"|msg:down_load_succ|rid:"+ ChannelEnv.rid);
                }else if(code == 1){
                    logCustomYDLog("update","code:"+code+"|msg:no_app_update|rid:"+ ChannelEnv.rid);
                }else if(code == -1){
                    logCustomYDLog("update","code:"+code+"|msg:check_err|errMsg:"+msg+"|rid:"+ ChannelEnv.rid);
                }else if(code == -6){
                    logCustomYDLog("update","code:"+code+"|msg:down_err|errMsg:"+msg+"|rid:"+ ChannelEnv.rid);
                }else if(code == 9){
                    logCustomYDLog("update","code:"+code+"|msg:re_down|errMsg:"+msg+"|rid:"+ ChannelEnv.rid);
                }else if(code == -7){
                    logCustomYDLog("update","code:"+code+"|msg:parse_apk_err|errMsg:"+msg+"|rid:"+ ChannelEnv.rid);
                }else if(code == 3){
                    logCustomYDLog("update","code:"+code+"|msg:show_unforce_update|rid:"+ ChannelEnv.rid);
                }else if(code == 4){
                    logCustomYDLog("update","code:"+code+"|msg:show_force_update|rid:"+ ChannelEnv.rid);
                }else if(code == 5){
                    logCustomYDLog("update","code:"+code+"|msg:click_force_down_load|rid:"+ ChannelEnv.rid);
                }else if(code == 6){
                    logCustomYDLog("update","code:"+code+"|msg:click_unforce_down_load|rid:"+ ChannelEnv.rid);
                }
            }
        });
    }

    private boolean checkWebSdk(){
        // Probes by class name, so the web module is optional at run time; a failed Class.forName
        // leaves support false.
        boolean support = false;
        try{
            Class.forName("com.lanvelor.common.fn.web.base.web.BaseWebViewClient");
            support = true;
        }catch (Exception ex){
            support = false;
        }

        return support;
    }

    private void logCustomYDLog(String eventname,String extra){
        try{
            // Sends only when log2 is enabled. Each entry uses event "hfapp", and any Throwable is
            // swallowed so logging never breaks its caller.
            if(FNLog2Manager.getInstance().isEnableLog2()){
                SsjjFNParams param = new SsjjFNParams();
                param.put("event","hfapp");
                param.put("eventname",eventname);
                param.put("eventvalue",extra);
                FNLog2Manager.getInstance().logCustomEvent("hfapp",param);
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each lifecycle callback runs the framework's version first, then relays to FNSDK.
        super.onNewIntent(intent);
        FNSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FNSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FNSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FNSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FNSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FNSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FNSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FNSDK.onDestroy();
        // Null when the init callback never ran. The view is detached from its container before
        // destroy.
        if(mWebView!=null){
            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Optional hooks are relayed only when FNSDK reports support for that method name.
        if(FNSDK.isSupport("onRequestPermissionsResult")) {
            FNParam param = new FNParam();
            param.putObj("requestCode",requestCode);
            param.putObj("permissions",permissions);
            param.putObj("grantResults",grantResults);
            FNSDK.invoke("onRequestPermissionsResult", param);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(FNSDK.isSupport("onSaveInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle",outState);
            FNSDK.invoke("onSaveInstanceState", param);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(FNSDK.isSupport("onRestoreInstanceState")) {
            FNParam param = new FNParam();
            param.putObj("bundle",savedInstanceState);
            FNSDK.invoke("onRestoreInstanceState", param);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(FNSDK.isSupport("onConfigurationChanged")) {
            FNParam param = new FNParam();
            param.putObj("configuration",newConfig);
            FNSDK.invoke("onConfigurationChanged", param);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(FNSDK.isSupport("onAttachedToWindow")) {
            FNSDK.invoke("onAttachedToWindow");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(FNSDK.isSupport("onWindowFocusChanged")) {
            FNParam param = new FNParam();
            param.putObj("hasFocus",hasFocus);
            FNSDK.invoke("onWindowFocusChanged", param);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never finishes the activity directly; the
        // SDK is notified, then the exit flow starts.
        if(FNSDK.isSupport("onBackPressed")) {
            FNSDK.invoke("onBackPressed");
        }

        showExitDialog();
    }

    private void showExitDialog() {
        FNSDK.invoke("showExitDialog", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam outParams) {
                // Code 1 releases and exits, and code 2 falls back to the app's own dialog; any
                // other code leaves the game running.
                if(code == 1){
                    //释放成功
                    exitApp();
                }else if(code == 2){
                    //公共退出对话框展示失败,自行处理
                    showCustomExitDialog();
                }
            }
        });

    }

    //公共退出对话框调用失败时，自己实现弹框
    private void showCustomExitDialog(){
        // Confirming runs the same exitApp release path; the negative button only dismisses.
        new AlertDialog.Builder(this).setTitle("退出游戏").setMessage("确认退出码？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                exitApp();
            }
        }).setNegativeButton("返回游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    //调用此方法真正释放FN并且退出应用
    private void exitApp() {
        // finish and killProcess wait for the release callback and run whatever code it returns.
        FNSDK.release(new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam extParam) {
                MainActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
