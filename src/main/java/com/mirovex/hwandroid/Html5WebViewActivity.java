/*
 * Hosts an HTML5 game in a full-screen WebView and connects the page's JavaScript to the YoFiSDK
 * account, payment and event SDK and to IronSource rewarded video. onCreate sets up the window and
 * background image, then init starts both SDKs, configures the WebView and the caching request
 * interceptor, and loads the game URL from manifest meta-data. The page calls the
 * @JavascriptInterface methods exposed as window.yofi; most of them parse a JSON string that names
 * a JavaScript "callback" function and answer by posting a "javascript:" URL back to the WebView.
 * The showGame, gameStarted, loginParam and alertDialog fields tie the clear-cache dialog to
 * startGame and login, while the jsCallback field and videoPlayEnd carry rewarded-video state
 * across the ad listener callbacks.
 */
package com.mirovex.hwandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovex.hwandroid.cachewebviewlib.CacheType;
import com.mirovex.hwandroid.cachewebviewlib.WebViewCacheInterceptor;
import com.mirovex.hwandroid.cachewebviewlib.WebViewCacheInterceptorInst;
import com.mirovex.hwandroid.cachewebviewlib.config.CacheExtensionConfig;
import com.mirovex.hwandroid.utils.ToolUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.brinefen.sdk.IFlashCallback;
import com.brinefen.sdk.OnLoginCallback;
import com.brinefen.sdk.PayCallback;
import com.brinefen.sdk.SDKInitCallback;
import com.brinefen.sdk.YoFiSDK;
import com.brinefen.sdk.imp.middle.data.GameData;
import com.brinefen.sdk.imp.middle.data.PayInfo;
import com.brinefen.sdk.notchlib.NotchScreenManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

import org.json.JSONException;
import org.json.JSONObject;

public class Html5WebViewActivity extends Activity {
    /**
     * Log tag for the start URL, the advertising id and every rewarded-video listener event.
     */
    private final String TAG = "Html5WebViewActivityTag";

    /**
     * Shared JavaScript function name for rewarded-video results only; loadRewardVideoAd and
     * rewardVideo set it, and callBack and onRewardedVideoAdClosed read it. The other bridge
     * methods declare a local with the same name, so they never overwrite this field.
     */
    private String jsCallback;//游戏回调JS函数

    private WebView webView;
    private TextView gameReload;
    private TextView clearCache;
    private TextView tv_clear;
    /**
     * False while the clear-cache dialog is open. showGame() only hides the loading overlay when
     * this is true, and login() stores its argument in loginParam instead of running.
     */
    private boolean showGame = true;
    /**
     * Holds the JSON of a login request that arrived while the dialog was open, so the dialog's
     * cancel button can replay it; a successful login resets it to null.
     */
    private String loginParam = null;

    private TextView progressLabel;
    private ImageView bgImageView;
    /**
     * Set by startGame so that cancelling the clear-cache dialog can restore the game view even
     * when no login is pending.
     */
    private boolean gameStarted = false;
    /**
     * Preferences private to this activity; the only write here is the agreement dialog storing
     * "ml" as false.
     */
    SharedPreferences sharedata;
    /**
     * Built once by showClearDialog and reused after that; showGame() dismisses it when the game
     * view comes back.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the framework throws
        // because content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.yofi_html5_webview);
        sharedata = getPreferences(MODE_PRIVATE);
        bgImageView = findViewById(R.id.bgImageView);
        // Background image decoded from assets; it stays visible under the progress label until
        // showGame() hides it.
        Bitmap bitmap = ToolUtils.getAssetsImage(this);
        bgImageView.setImageBitmap(bitmap);

        // All SDK, WebView and cache setup happens in init(), which the agreement dialog's accept
        // button also calls.
        init();
    }

    private void init() {
        //IronSource SDK
        initIronSource();

        // Nothing here waits for or reacts to the SDK's init callbacks, so setup goes straight on
        // to the WebView once this call returns.
        YoFiSDK.init(this, false, new SDKInitCallback() {
            @Override
            public void onSuccess(String id) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onPromotionalPackages(ArrayList<String> gameIds) {
            }
        });

        webView = findViewById(R.id.wv_pay);

        // Lets the game start audio and video without a tap first.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Clears the WebView's own cache, history and form data on every start; the interceptor's
        // disk cache is separate and is pruned by scanAndDeleteCacheFile instead.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();

        progressLabel = findViewById(R.id.progress_label);
        gameReload = findViewById(R.id.reload);
        // The reload button reloads the current page and leaves both caches alone.
        gameReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        tv_clear = findViewById(R.id.tv_clear);
        clearCache = findViewById(R.id.clearCache);
        // showGame is cleared before the dialog opens, so a startGame arriving meanwhile cannot
        // hide the overlay and dismiss the dialog under the player.
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGame = false;
                showClearDialog();
            }
        });

        //设置WebViewClient以避免启动程序
        webView.setWebViewClient(new WebViewClient() {
            // Only logs; the overlay is hidden when the page calls startGame, not when loading
            // finishes.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("YoFiSdk", "setWebViewClient onPageFinished");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            // Every navigation goes through the cache interceptor's loadUrl, and returning true
            // keeps the WebView from loading it a second time on its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("http://yofidel")) {
                    handleDelete(url);
                    byte[] datas = new byte[0];
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(datas));
                } else {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                }
            }

            // The older overload that takes only the URL string, with the same command handling,
            // for WebView versions that call this form.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.startsWith("http://yofidel")) {
                    handleDelete(url);
                    byte[] datas = new byte[0];
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(datas));
                } else {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                }
            }
        });

        // The custom-view callbacks only log, so a fullscreen request from a page video attaches
        // no view; alerts and confirms keep the default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("YiFiSdk", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.i("YiFiSdk", "setWebChromeClient onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.i("YiFiSdk", "setWebChromeClient onHideCustomView");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("YiFiSdk", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });

        //更多配置
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled, or the page cannot reach the window.yofi bridge or receive
        // the "javascript:" callbacks.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        /* 设置支持缩放 */
        webSettings.setSupportZoom(true);
        /* 设置出现缩放工具 */
        webSettings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //如果页面上有不支持多图窗口的问题
        webSettings.setSupportMultipleWindows(false);
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据
        //LOAD_NO_CACHE:  不使用缓存，只从网络获取数据
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
        //支持文件存储与读取
        webSettings.setAppCacheEnabled(true);
        // 设置DOM storage可用
        webSettings.setDomStorageEnabled(true);
        //允许定位
        webSettings.setGeolocationEnabled(true);
        // getDir creates private directories named with an "app_" prefix to hold the app cache and
        // geolocation databases.
        webSettings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        // Bypasses the WebView's own HTTP cache; resource caching is left to the interceptor
        // configured below.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Exposes this activity to the page as window.yofi, where only the @JavascriptInterface
        // methods can be called. Those calls arrive on a WebView background thread, which is why
        // view work goes through runOnUiThread or webView.post.
        webView.addJavascriptInterface(this, "yofi");

        // IS_DEBUG comes from the application's manifest meta-data; if it is missing or the lookup
        // throws, the build is treated as release.
        boolean isDebug = false;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                isDebug = info.metaData.getBoolean("IS_DEBUG");
            }
        } catch (Exception e) {

        }

        // The interceptor settings must all be set on this builder before init() below hands it to
        // the shared singleton.
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);

        builder.isAssetsSuffixMod(false);
        builder.setDebug(false);

        // Cached files go into cacheDir/cache_path_name with 30-second connect and read timeouts,
        // the FORCE cache type, and an OkHttp CacheControl of no-store with a five-second
        // max-stale.
        builder.setCachePath(new File(getCacheDir(), "cache_path_name"))
                .setCacheSize(Integer.MIN_VALUE)
                .setConnectTimeoutSecond(30)
                .setReadTimeoutSecond(30)
                .setCacheType(CacheType.FORCE)
                .setCacheControl(new CacheControl.Builder()
                        .noStore()
                        .maxStale(5, TimeUnit.SECONDS)
                        .build());

        // Extra file extensions handed to the interceptor's extension config, which is only
        // applied in release builds.
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        cacheExtensionConfig.addExtension("wave")
                .addExtension("ttf")
                .addExtension("bin")
                .addExtension("atlas")
                .addExtension("mp3")
                .addExtension("ogg")
                .addExtension("zip")
                .addExtension("sk")
                .addExtension("mem");

        // Debug builds turn on remote DevTools inspection for every WebView in the process and
        // skip the bundled assets. Release builds serve preloaded files from the assets "cache"
        // folder and use the extended extension list.
        if (isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            builder.setAssetsDir("cache");
            builder.setCacheExtensionConfig(cacheExtensionConfig);
        }

        // init must run before initAssetsData, and before any loadUrl or interceptRequest call,
        // because they all use this singleton.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();

        Intent intent = getIntent();
        if (intent != null) {
            long tmp = System.currentTimeMillis() / 1000;
            String start_url = ToolUtils.getMetaDataFromApplication(this, "YOFI_GAME_URL");
            if (start_url != null) {
                if (start_url.indexOf("?") != -1) {
                    start_url = start_url + "&round=" + tmp;
                } else {
                    start_url = start_url + "?round=" + tmp;
                }

                Log.d(TAG, "游戏地址 = " + start_url);
                //加载需要显示的网页
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, start_url);
            } else {
                // Without YOFI_GAME_URL in the meta-data, only a toast is shown and no page is
                // loaded.
                Toast.makeText(Html5WebViewActivity.this, "配置错误!", Toast.LENGTH_SHORT).show();
            }
        }
        // Lets the layout extend into the display cutout area.
        NotchScreenManager.getInstance().setDisplayInNotch(this);


        // The cache pruning lists and deletes files, so it runs on its own thread and does not
        // hold up the main thread during startup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanAndDeleteCacheFile();

            }
        }).start();
    }

    /**
     * Deletes top-level entries of the interceptor cache directory whose modification time is more
     * than 30 days, or 2,592,000 seconds, old. A file modified 31 days ago gives diff = 2,678,400,
     * so it is deleted. Subdirectories are not searched, and listFiles returns null when the
     * directory does not exist.
     */
    private void scanAndDeleteCacheFile() {
        long curTime = System.currentTimeMillis() / 1000;
        File cachePath = WebViewCacheInterceptorInst.getInstance().getCachePath();
        File[] files = cachePath.listFiles();
        if (files != null) {
            for (File tmp : files) {
                //文件修改时间与当前时间差
                long diff = curTime - (tmp.lastModified() / 1000);
                if (diff > 3600 * 24 * 30) {
                    //文件超过一个月，则删除
                    tmp.delete();
                }
            }
        }
    }

    private void handleDelete(String url) {
        String path = url.replaceFirst("http://", "");
        if (path.startsWith("yofidelfile?") || path.startsWith("yofidelfile/?")) {
            //yofidelfile?asdasdfasdf.0&asdasdfasdsff.1
            String files = path.replace("yofidelfile?", "").replace("yofidelfile/?", "");
            String[] fs = files.split("&");

            Log.d("startDel", fs.toString());

            for (int i = 0; i < fs.length; i++) {
                deleteFile(fs[i]);
            }
        } else if (path.startsWith("yofidelall")) {
            deleteDirectory();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // IronSource is told of each resume and pause of this activity.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-hides the navigation bar whenever the activity pauses.
        ToolUtils.hideBottomUIMenu(this);
        IronSource.onPause(this);
    }

    /**
     * Calls the shared rewarded-video function with a single numeric code, such as 0 after a load
     * request or 1 when an ad fails to show. It goes through webView.post because the listener and
     * bridge threads must not touch the WebView directly.
     */
    private void callBack(final int code) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + jsCallback + "(" + code + ")");
            }
        });
    }

    @JavascriptInterface
    public void yofi(String orderInfo) {
        Log.d("string", orderInfo);
    }

    /**
     * Hides the loading overlay and any open clear-cache dialog, but does nothing while showGame
     * is false.
     */
    private void showGame() {
        if (showGame) {
            progressLabel.setVisibility(View.GONE);
            bgImageView.setVisibility(View.GONE);
            gameReload.setVisibility(View.GONE);
            clearCache.setVisibility(View.GONE);
            tv_clear.setVisibility(View.GONE);
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The SDK is released before the base class finishes tearing down the activity.
        YoFiSDK.destory(this);
        super.onDestroy();
    }

    /**
     * 游戏启动
     *
     * @param data
     */
    @JavascriptInterface
    public void startGame(String data) {
        // Marks the game as started and reveals it on the UI thread, then answers callback(0)
        // right away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameStarted = true;
                showGame();
            }
        });
        // The pattern used by most bridge methods: getString throws JSONException when "callback"
        // is missing, the empty catch swallows it, and the name ends up as "", so no callback is
        // posted.
        String jsCallback = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("callback") != null && dataJson.getString("callback").length() > 0) {
                jsCallback = dataJson.getString("callback");
            }

        } catch (JSONException e) {
        }

        if (jsCallback == null || jsCallback.length() <= 0)
            jsCallback = "";

        if (jsCallback != null && jsCallback.length() > 0) {
            final String finalJsCallback = jsCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:" + finalJsCallback + "(0)";
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * 登录接口
     *
     * @param data
     */
    @JavascriptInterface
    public void login(String data) {
        // While the clear-cache dialog is open, the request is parked in loginParam, and the
        // dialog's cancel button later calls login again with it.
        if (!showGame) {
            loginParam = data;
            return;
        }

        String jsCallback = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("callback") != null && dataJson.getString("callback").length() > 0) {
                jsCallback = dataJson.getString("callback");
            }

        } catch (JSONException e) {
        }

        if (jsCallback == null || jsCallback.length() <= 0)
            jsCallback = "";
        final String finalJsCallback = jsCallback;

        // Runs the SDK login 100 ms later, on the Looper of the thread that created this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("---------->我是handler的延迟操作");
                // Results map to callback codes: (0, loginInfo JSON) when the result code is 0;
                // (1) for a nonzero code, a failed login, or a result missing "code",
                // "accessToken" or "msg"; (4) on logout; and (5) for new messages. For example,
                // {"code":0,"accessToken":"t","msg":"ok"} produces callback(0,{...}).
                YoFiSDK.login(Html5WebViewActivity.this, new OnLoginCallback() {
                    @Override
                    public void onLoginSuccess(String result) {
                        try {
                            JSONObject loginInfo = new JSONObject(result);
                            int code = loginInfo.getInt("code");
                            String accessToken = loginInfo.getString("accessToken");

                            String msg = loginInfo.getString("msg");

                            // Only a parsed result clears the parked request; on failure
                            // loginParam keeps its value.
                            loginParam = null;

                            Log.d("LittleDemo", "code:" + code + " | msg:" + msg);
                            if (finalJsCallback != null && finalJsCallback.length() > 0) {
                                if (code == 0) {
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String url = "javascript:" + finalJsCallback + "(0," + loginInfo.toString() + ")";
                                            webView.loadUrl(url);
                                        }
                                    });
                                } else {
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl("javascript:" + finalJsCallback + "(1)");
                                        }
                                    });
                                }
                            }
                            // After every parsed result, whatever its code and whether or not a
                            // callback was given, the page's deviceName function is called with
                            // the device model in single quotes.
                            String modelStr = Build.MODEL;
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = "javascript:deviceName(\'" + modelStr + "\')";
                                    webView.loadUrl(url);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (finalJsCallback != null && finalJsCallback.length() > 0) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl("javascript:" + finalJsCallback + "(1)");
                                    }
                                });
                            }
                        }


                    }

                    @Override
                    public void onLoginFailed(int errorCode) {
                        if (finalJsCallback != null && finalJsCallback.length() > 0) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:" + finalJsCallback + "(1)");
                                }
                            });
                        }
                    }

                    @Override
                    public void onLogoutSuccess(String s) {
                        if (finalJsCallback != null && finalJsCallback.length() > 0) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:" + finalJsCallback + "(4)");
                                }
                            });
                        }
                    }

                    @Override
                    public void onHaveNewMessages() {
                        if (finalJsCallback != null && finalJsCallback.length() > 0) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:" + finalJsCallback + "(5)");
                                }
                            });
                        }
                    }
                });
            }
        }, 100);
    }

    /**
     * 登出接口
     *
     * @param data
     */
    @JavascriptInterface
    public void logout(String data) {
        // The callback name is parsed but nothing is sent back from here; in this file the only
        // logout report to the page is code 4 from the login callback's onLogoutSuccess.
        String jsCallback = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("callback") != null && dataJson.getString("callback").length() > 0) {
                jsCallback = dataJson.getString("callback");
            }
        } catch (JSONException e) {
        }

        if (jsCallback != null && jsCallback.length() > 0) {
        }
        YoFiSDK.logout();
    }

    /**
     * 支付接口
     *
     * @param data
     */
    @JavascriptInterface
    public void pay(String data) {
        // Fields are copied in order, and the first missing or mistyped key ends the copying while
        // pay still goes ahead with what was filled. For example, without "roleLevel" neither
        // roleLevel nor extraParam is set. Without "callback", the exception is thrown before any
        // field is copied.
        final PayInfo payInfo = new PayInfo();
        String jsCallback = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("callback") != null && dataJson.getString("callback").length() > 0) {
                jsCallback = dataJson.getString("callback");
            }
            if (dataJson.getJSONObject("param") != null && dataJson.getJSONObject("param").length() > 0) {
                JSONObject param = dataJson.getJSONObject("param");
                payInfo.setCpOrderId(param.getString("cpOrderId"));
                payInfo.setAmount(param.getString("amount"));
                payInfo.setProductId(param.getString("productId"));
                payInfo.setProductName(param.getString("productName"));
                payInfo.setServerId(param.getString("serverId"));
                payInfo.setServerName(param.getString("serverName"));
                payInfo.setRoleId(param.getString("roleId"));
                payInfo.setRoleName(param.getString("roleName"));
                payInfo.setRoleLevel(param.getInt("roleLevel"));
                payInfo.setExtraParam(param.getString("extraParam"));
            }
        } catch (JSONException e) {
        }
        if (jsCallback == null || jsCallback.length() <= 0)
            jsCallback = "";
        final String finalJsCallback = jsCallback;

        // The page's callback receives 0 on success and 1 on failure; the SDK's info strings and
        // error code are not passed on.
        YoFiSDK.pay(this, payInfo, new PayCallback() {
            @Override
            public void onSuccess(String info) {

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + finalJsCallback + "(0)";
                        webView.loadUrl(url);
                    }
                });

            }

            @Override
            public void onFailed(int errorCode, String info) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + finalJsCallback + "(1)";
                        webView.loadUrl(url);
                    }
                });
            }
        });
    }

    /**
     * 上传游戏数据
     *
     * @param data
     */
    @JavascriptInterface
    public void submitGameData(String data) {
        Log.d("submitGameData", data);

        // getString("param") returns an object's JSON text, so the length check passes for a
        // non-empty object. Data is submitted only after every field is read, so one missing key
        // means nothing is submitted at all.
        GameData gameData = new GameData();
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("param") != null && dataJson.getString("param").length() > 0) {
                JSONObject paramObj = dataJson.getJSONObject("param");
                gameData.setRoleId(paramObj.getString("roleId"));
                gameData.setRoleName(paramObj.getString("roleName"));
                gameData.setRoleLevel(paramObj.getInt("roleLevel"));
                // roleCreateTime arrives as a string in the JSON and is converted to a long here.
                gameData.setRoleCreateTime(Long.valueOf(paramObj.getString("roleCreateTime")));
                gameData.setServerId(paramObj.getString("serverId"));
                gameData.setServerName(paramObj.getString("serverName"));
                gameData.setBattlePoint(paramObj.getInt("battlePoint"));
                gameData.setVipLevel(paramObj.getInt("vipLevel"));
                YoFiSDK.submitGameData(gameData, paramObj.getInt("submitType"));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 记录游戏当前进度
     *
     * @param data
     */
    @JavascriptInterface
    public void gameStage(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("param") != null && dataJson.getString("param").length() > 0) {
                // The stage is read as a string and then parsed, so {"param":3} and {"param":"3"}
                // both pass 3 to the SDK.
                YoFiSDK.gameStage(Integer.parseInt(dataJson.getString("param")));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 获取SDK名称
     */
    @JavascriptInterface
    public void getSDKName(String data) {
        String jsCallback = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("callback") != null && dataJson.getString("callback").length() > 0) {
                jsCallback = dataJson.getString("callback");
            }
        } catch (JSONException e) {
        }

        if (jsCallback == null || jsCallback.length() <= 0)
            jsCallback = "";

        if (jsCallback != null && jsCallback.length() > 0) {
            final String finalJsCallback = jsCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // YoFiSDK is written into the script without quotes, so the page receives
                    // whatever a global JavaScript name YoFiSDK evaluates to, not a string.
                    webView.loadUrl("javascript:" + finalJsCallback + "(0,YoFiSDK)");
                }
            });
        }
    }

    /**
     * 查询服务器状态
     */
    @JavascriptInterface
    public void getServerState(String data) {
        String jsCallback = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("callback") != null && dataJson.getString("callback").length() > 0) {
                jsCallback = dataJson.getString("callback");
            }
        } catch (JSONException e) {
        }

        if (jsCallback == null || jsCallback.length() <= 0)
            jsCallback = "";

        final String finalJsCallback = jsCallback;

        // On success the SDK data must contain an integer "state"; getInt acts as that check, and
        // the whole JSON object is passed back as callback(0, data). A missing or non-numeric
        // state, or an SDK failure, answers callback(1).
        YoFiSDK.getServerState(this, new IFlashCallback() {
            @Override
            public void onSuccess(String data) {
                int state = 0;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    state = jsonObject.getInt("state");
                    if (finalJsCallback != null && finalJsCallback.length() > 0) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:" + finalJsCallback + "(0," + jsonObject + ")");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (finalJsCallback != null && finalJsCallback.length() > 0) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:" + finalJsCallback + "(1)");
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailed(int errorCode) {
                if (finalJsCallback != null && finalJsCallback.length() > 0) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + finalJsCallback + "(1)");
                        }
                    });
                }
            }
        });
    }

    /**
     * 事件数据记录
     *
     * @param data
     */
    @JavascriptInterface
    public void eventRecord(String data) {
        // Every param key except eventName becomes a string entry in the bundle. For example,
        // {"param":{"eventName":"lv","level":5}} records event "lv" with level="5"; if eventName
        // is absent, the event name passed is null.
        Bundle bundle = new Bundle();
        String eventName = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getJSONObject("param") != null && dataJson.getJSONObject("param").length() > 0) {
                JSONObject param = dataJson.getJSONObject("param");
                Iterator<String> keys = param.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("eventName")) {
                        eventName = param.getString("eventName");//eventName
                    } else {
                        bundle.putString(key, param.getString(key));
                    }
                }
                YoFiSDK.eventRecord(eventName, bundle);
            }
        } catch (JSONException e) {
        }
    }

    @JavascriptInterface
    public void showUserCenter(String data) {
        // The argument is ignored and the SDK's user center opens on the calling thread.
        YoFiSDK.showUserCenter(this);
    }

    @JavascriptInterface
    public void showStartBGImage(String data) {
        // Brings the loading overlay back with the loading text, but leaves showGame and
        // gameStarted unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLabel.setText(getString(R.string.game_loading));
                progressLabel.setVisibility(View.VISIBLE);
                bgImageView.setVisibility(View.VISIBLE);
                gameReload.setVisibility(View.VISIBLE);
                clearCache.setVisibility(View.VISIBLE);
                tv_clear.setVisibility(View.VISIBLE);
            }
        });

        String jsCallback = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("callback") != null && dataJson.getString("callback").length() > 0) {
                jsCallback = dataJson.getString("callback");
            }

        } catch (JSONException e) {
        }

        if (jsCallback == null || jsCallback.length() <= 0)
            jsCallback = "";

        if (jsCallback != null && jsCallback.length() > 0) {
            final String finalJsCallback = jsCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:" + finalJsCallback + "(0)";
                    webView.loadUrl(url);
                }
            });
        }

    }

    /**
     * Keys are read in order: callback, roleId, roleName, serverId, serverName. If "serverName" is
     * missing, the first three are already set, so showContact still runs with a null server name.
     * If "callback" or "param" is missing, nothing is set and no contact screen opens; an empty
     * roleId, roleName or serverId also blocks the call.
     */
    @JavascriptInterface
    public void showContactAndroid(final String data) {
        String jsCallback = null;
        String roleId = null;
        String roleName = null;
        String serverId = null;
        String serverName = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            JSONObject param = dataJson.getJSONObject("param");
            if (dataJson.getString("callback") != null && dataJson.getString("callback").length() > 0) {
                jsCallback = dataJson.getString("callback");
            }

            if (param.getString("roleId") != null && param.getString("roleId").length() > 0) {
                roleId = param.getString("roleId");
            }
            if (param.getString("roleName") != null && param.getString("roleName").length() > 0) {
                roleName = param.getString("roleName");
            }
            if (param.getString("serverId") != null && param.getString("serverId").length() > 0) {
                serverId = param.getString("serverId");
            }
            if (param.getString("serverName") != null && param.getString("serverName").length() > 0) {
                serverName = param.getString("serverName");
            }

        } catch (JSONException e) {
        }

        if (jsCallback == null || jsCallback.length() <= 0) {
            jsCallback = "";
        }
        if (roleId != null && roleName != null && serverId != null) {
            YoFiSDK.showContact(roleId, roleName, serverId, serverName);
        }
    }

    @JavascriptInterface
    public void getVersion(String data) {
        // The version name is read before parsing and captured by the posted Runnable. The page
        // gets (0,'version') when it is non-empty, and (1) otherwise.
        String version = ToolUtils.getAppVersionName(this);

        String jsCallback = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("callback") != null && dataJson.getString("callback").length() > 0) {
                jsCallback = dataJson.getString("callback");
            }

        } catch (JSONException e) {
        }

        if (jsCallback == null || jsCallback.length() <= 0)
            jsCallback = "";

        if (jsCallback != null && jsCallback.length() > 0) {
            final String finalJsCallback = jsCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (version != null && version.length() > 0) {
                        webView.loadUrl("javascript:" + finalJsCallback + "(0,'" + version + "')");
                    } else {
                        webView.loadUrl("javascript:" + finalJsCallback + "(1)");
                    }
                }
            });
        }

    }

    @JavascriptInterface
    public void showLoadingLog(String data) {
        // Starts as "", so a request without "param" clears the progress label rather than leaving
        // the old text.
        String logText = "";

        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.getString("param") != null && dataJson.getString("param").length() > 0) {
                logText = dataJson.getString("param");
            }

        } catch (JSONException e) {
        }


        final String logText1 = logText;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLabel.setText(logText1);
            }
        });
    }

    @JavascriptInterface
    public void clearCache(final String json) {

        // This Handler belongs to the Looper of the thread that called clearCache, and the
        // callback(0) is built only after the worker thread has finished clearing the cache, so
        // the page never hears of it early.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String jsCallback = null;
                try {
                    JSONObject dataJson = new JSONObject(json);
                    if (dataJson.getString("callback") != null && dataJson.getString("callback").length() > 0) {
                        jsCallback = dataJson.getString("callback");
                    }

                } catch (JSONException e) {
                }

                if (jsCallback == null || jsCallback.length() <= 0)
                    jsCallback = "";

                if (jsCallback != null && jsCallback.length() > 0) {
                    final String finalJsCallback = jsCallback;
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = "javascript:" + finalJsCallback + "(0)";
                            webView.loadUrl(url);
                        }
                    });
                }

            }
        };

        // The cache is cleared on a worker thread, and the message to the handler above is sent
        // only when deleteDirectory returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteDirectory();
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @JavascriptInterface
    public void openOuterLinks(String json) {
        String url = "";
        String webUrl = "";
        try {
            JSONObject dataJson = new JSONObject(json);
            JSONObject param = dataJson.getJSONObject("param");
            url = param.getString("url");
            webUrl = param.getString("weburl");
            openSina(url);


        } catch (Exception e) {
            //没有安装可以打开指定链接的app
            e.printStackTrace();
            openSina(webUrl);
        }
    }

    @JavascriptInterface
    public void queryLoadingVersion(String json) {
        String jsCallback = null;
        Log.d("queryLoadingVersion", "");
        try {
            JSONObject dataJson = new JSONObject(json);
            // getString is called directly here, so a missing callback is logged with a stack
            // trace rather than ignored silently.
            jsCallback = dataJson.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsCallback == null || jsCallback.length() <= 0)
            jsCallback = "";

        if (jsCallback != null && jsCallback.length() > 0) {
            final String finalJsCallback = jsCallback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Always answers with code 0 and the fixed loading version 2.
                    String url = "javascript:" + finalJsCallback + "(0,2)";
                    webView.loadUrl(url);
                }
            });
        }

    }

    @JavascriptInterface
    public void shareImage(String data) {
    }


    @JavascriptInterface
    public void saveImage(final String data) {
    }

    //删除单个文件
    @Override
    public boolean deleteFile(String url) {
        String filename = ToolUtils.md5(url);

        File cachePath = WebViewCacheInterceptorInst.getInstance().getCachePath();

        File file = new File(cachePath, filename + ".0");
        boolean flag = false;
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }

        file = new File(cachePath, filename + ".1");
        if (file.isFile() && file.exists()) {
            flag &= file.delete();
        }

        Log.d("deleteFile:", flag ? "true" : ("false   filePath:" + url));
        return flag;
    }

    public void deleteDirectory() {
        // Delegates to the interceptor, which clears the cache that scanAndDeleteCacheFile and
        // deleteFile work on.
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses never reach Activity.onKeyDown, so the default back handling that starts
        // there is skipped; all other keys behave normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Opens any URI with ACTION_VIEW in a new task. startActivity throws when no app can handle
     * it, and openOuterLinks relies on that to fall back to its web URL.
     */
    public void openSina(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * A non-static inner dialog, so its buttons can use the activity's preferences, init() and
     * runOnUiThread. Its layout and view ids are looked up by name at runtime through
     * getIdentifier.
     */
    public class Dialog_web_xieyi extends Dialog {
        private Context context;
        private String url;
        private WebView webView;

        public Dialog_web_xieyi(Context con, String url) {
            super(con);
            context = con;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be cancelled, so the player has to press agree or decline.
            setCancelable(false);
            setContentView(getResources().getIdentifier("juhexieyi", "layout", getPackageName()));
            findViewById(getResources().getIdentifier("tv_agree", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes the preference synchronously before init() runs, and
                            // then the dialog closes.
                            sharedata.edit().putBoolean("ml", false).commit();
                            init();//初始化
                            dismiss();
                        }
                    });
                }
            });
            findViewById(getResources().getIdentifier("tv_noagree", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Declining closes the dialog and exits through
                            // ToolUtils.juHeExitGame.
                            dismiss();
                            ToolUtils.juHeExitGame(Html5WebViewActivity.this);
                        }
                    });
                }
            });
            webView = findViewById(getResources().getIdentifier("juhewv", "id", getPackageName()));
            WebSettings webSetting = webView.getSettings();
            webSetting.setAllowUniversalAccessFromFileURLs(true);
            webSetting.setAllowFileAccess(true);
            webSetting.setAllowFileAccessFromFileURLs(true);
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSetting.setDatabaseEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setAppCacheEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(url);

            DisplayMetrics d = new DisplayMetrics();
            Html5WebViewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
            int width = d.widthPixels;
            int high = d.heightPixels;
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

            // Landscape screens get a dialog sized from the screen height: at 2400×1080 that is
            // 1188 wide and 972 high. Portrait screens get 80% of the width and 60% of the height,
            // so 1080×2400 gives 864×1440.
            if (width > high) {
                p.width = (int) ((high) * 1.1F); //宽度
                p.height = (int) ((high) * 0.9F); //高度
            } else {
                p.width = (int) (width * 0.8F); //宽度
                p.height = (int) (high * 0.6F); //高度
            }
            getWindow().setAttributes(p);
        }
    }

    /**
     * Builds the confirmation dialog on first use and shows the stored one after that.
     */
    private void showClearDialog() {
        if (alertDialog != null) {
            alertDialog.show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.game_clearcache));
        builder.setMessage(getString(R.string.game_sure_clearcache));
        builder.setNegativeButton(getString(R.string.game_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling restores the game view: it replays a parked login, which shows the
                // game first, or shows the game if startGame has already run. Otherwise the
                // overlay stays up until startGame arrives.
                showGame = true;
                if (loginParam != null) {
                    showGame();
                    login(loginParam);
                } else if (gameStarted) {
                    showGame();
                }
            }
        });
        builder.setPositiveButton(getString(R.string.game_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //清除缓存
                deleteDirectory();
                // Confirming clears the interceptor cache and reloads the page, with showGame set
                // back so the reloaded page's startGame can hide the overlay again.
                showGame = true;
                webView.reload();
            }
        });
        builder.create();
        // The shown dialog is kept so later clicks reuse it and showGame() can dismiss it.
        alertDialog = builder.show();

    }

    /**
     * True only between onRewardedVideoAdEnded and the next ad open, show attempt or show failure;
     * onRewardedVideoAdClosed uses it to tell a watched ad from one closed early.
     */
    private boolean videoPlayEnd = false;

    private void initIronSource() {
        // Manual load mode means an ad loads only when loadRewardedVideo is called, as it is here
        // after each close, on a failed show and from the bridge methods.
        IronSource.setManualLoadRewardedVideo(new RewardedVideoManualListener() {
            @Override
            public void onRewardedVideoAdReady() {
                Log.d(TAG, "onRewardedVideoAdReady");
            }

            @Override
            public void onRewardedVideoAdLoadFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onRewardedVideoAdLoadFailed:" + ironSourceError.toString());
                Log.d(TAG, "onRewardedVideoAdLoadFailed");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "onRewardedVideoAdOpened");
                videoPlayEnd = false;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "onRewardedVideoAdClosed");
                // The next ad starts loading as soon as one closes. The page gets 0 if playback
                // reached its end and 2 if it was closed before the end.
                IronSource.loadRewardedVideo();
                if (videoPlayEnd) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + jsCallback + "(0)");
                        }
                    });
                } else {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + jsCallback + "(2)");
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.d(TAG, "onRewardedVideoAvailabilityChanged");
            }

            @Override
            public void onRewardedVideoAdStarted() {
                Log.d(TAG, "onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Log.d(TAG, "onRewardedVideoAdEnded");
                videoPlayEnd = true;
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.d(TAG, "onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onRewardedVideoAdShowFailed");
                videoPlayEnd = false;
                // The page's pending rewarded-video callback receives 1 when the ad cannot be
                // shown.
                callBack(1);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d(TAG, "onRewardedVideoAdClicked");
                YoFiSDK.eventRecord("Ad_Click", null);
            }
        });
        // Created on the main thread during init, so IronSource setup runs there after the
        // advertising id has been fetched in the background.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String gaid = IronSource.getAdvertiserId(Html5WebViewActivity.this);
                // IronSource's own advertiser id is preferred; when it is null or empty, the
                // Google advertising id fetched by the worker thread is used, which may itself be
                // "".
                if (gaid == null || gaid.length() == 0) {
                    gaid = (String) msg.obj;
                }
                Log.d(TAG, "gaid谷歌广告id=" + gaid);
                IronSource.setUserId(gaid);
                // call IronSource Integration Helper
                IntegrationHelper.validateIntegration(Html5WebViewActivity.this);
                // Verbose adapter logging stays on in every build, not only when IS_DEBUG is set.
                IronSource.setAdaptersDebug(true);
                // call IronSource init
                IronSource.init(Html5WebViewActivity.this, "YOUR_IRONSOURCE_APP_KEY", new InitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        Log.d(TAG, "onInitializationComplete: ");
                    }
                }, IronSource.AD_UNIT.REWARDED_VIDEO);
            }
        };

        // AdvertisingIdClient blocks and must not be called on the main thread, so getGAID runs
        // here and hands its result to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = getGAID();
                Message msg = new Message();
                msg.obj = gaid;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Returns "" on any failure, such as I/O errors or Google Play services being unavailable, so
     * callers only need to test for an empty string.
     */
    public String getGAID() {
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(this);
        } catch (IOException e) {
            Log.e("getGAID", "IOException");
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("getGAID", "GooglePlayServicesNotAvailableException");
        } catch (Exception e) {
            Log.e("getGAID", "Exception:" + e.toString());
        }
        String gaid = "";
        if (info != null) {
            gaid = info.getId();
            Log.w("getGAID", "gaid:" + gaid);
        }
        return gaid;
    }

    @JavascriptInterface
    public void loadRewardVideoAd(String data) {
        // Starts loading an ad and stores the callback; callBack(0) only acknowledges the request
        // and does not mean an ad is ready. Without a "callback" key, the stored name stays as it
        // was and no acknowledgement is sent.
        Log.d(TAG, "loadRewardVideoAd: 调用了");
        IronSource.loadRewardedVideo();
        String jsCallback = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            jsCallback = dataJson.getString("callback");
            this.jsCallback = jsCallback;
            callBack(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void rewardVideo(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            // The callback name is stored before anything else is checked, so the listener reports
            // to this request. A missing "param", "codeId" or "extra" throws, and the method does
            // nothing more.
            jsCallback = dataJson.getString("callback");
            JSONObject param = dataJson.getJSONObject("param");
            String codeId = param.getString("codeId");
            String extra = param.getString("extra");
            if (codeId != null && codeId.length() != 0) {
                // When an ad is ready, every param entry is passed as a server parameter string,
                // and codeId is shown as the placement. The result arrives through the listener: 0
                // if watched to the end, 2 if closed early, 1 if it failed to show.
                if (IronSource.isRewardedVideoAvailable()) {
                    Map<String, String> hashMap = new HashMap<>();
                    Iterator<String> keys = param.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = String.valueOf(param.get(key));
                        hashMap.put(key, value);
                    }
                    IronSource.clearRewardedVideoServerParameters();
                    IronSource.setRewardedVideoServerParameters(hashMap);
                    videoPlayEnd = false;
                    IronSource.showRewardedVideo(codeId);
                    YoFiSDK.eventRecord("Ad_View", null);
                    return;
                } else {
                    // With no ad ready, a load is started and the page gets (1, {"code":1009,...})
                    // so it can retry later.
                    IronSource.loadRewardedVideo();//重新加载
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", 1009);
                        object.put("msg", "正在加载请稍后再试");
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:" + jsCallback + "(1," + object.toString() + ")");
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void goToScore(String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rating flow is started on the UI thread because bridge calls arrive on a
                // background thread.
                YoFiSDK.googleComment(Html5WebViewActivity.this);
            }
        });
    }
}
