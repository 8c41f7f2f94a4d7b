/*
 * Holds one eagerly created instance that forwards every call to the interceptor built by init.
 * The field is volatile so worker threads see an interceptor set on another thread. Each init
 * replaces the interceptor, and any other call made before init throws NullPointerException.
 */
package com.mirovex.hwandroid.cachewebviewlib;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;

/**
 * 进程内唯一的缓存拦截器入口
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private volatile WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = builder.build();
    }

    public void initAssetsData() {
        interceptor.initAssetsData();
    }

    public void loadUrl(WebView webView, String url) {
        interceptor.loadUrl(webView, url);
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor.interceptRequest(url);
    }

    public File getCachePath() {
        return interceptor.getCachePath();
    }

    public void clearCache() {
        interceptor.clearCache();
    }
}
