/*
 * Serves WebView requests for files whose extension the CacheExtensionConfig accepts, and returns
 * null for everything else so the WebView loads it itself. A Builder collects the settings once.
 * The private constructor turns them into an OkHttp client whose disk cache lives in cachePath,
 * and in FORCE mode that client rewrites every network response so it can be cached.
 * initAssetsData must run before findAsset can match anything, because the asset index starts
 * empty; loadUrl records the page URL that later requests send as Referer. interceptRequest may
 * run on WebView worker threads, so the asset index is guarded by its own lock and the referer is
 * volatile.
 */
package com.mirovex.hwandroid.cachewebviewlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.mirovex.hwandroid.cachewebviewlib.config.CacheExtensionConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截 WebView 的静态文件请求：先找 assets 内置文件，再找磁盘缓存，最后经 OkHttp 从网络取并存入缓存。
 */
public class WebViewCacheInterceptor {
    private static final String TAG = "WebViewCacheInterceptor";
    /**
     * Equals 104,857,600 bytes (100 MiB).
     */
    private static final long DEFAULT_CACHE_SIZE = 100L * 1024 * 1024;
    /** FORCE 模式下写入缓存的有效期（秒） */
    private static final int FORCE_MAX_AGE = 365 * 24 * 3600;

    private final Context context;
    private final File cachePath;
    private final Cache cache;
    private final OkHttpClient client;
    private final CacheType cacheType;
    private final CacheControl cacheControl;
    private final String assetsDir;
    private final boolean assetsSuffixMod;
    private final boolean debug;
    private final CacheExtensionConfig extensionConfig;
    /**
     * Relative paths of the leaves under assetsDir, such as js/main.js; filled by initAssetsData
     * and read by findAsset, both while holding a lock on this set.
     */
    private final Set<String> assetFiles = new HashSet<>();
    /**
     * Written by loadUrl on the caller's thread and read by interceptRequest on whatever thread
     * the WebView uses, hence volatile; it stays null until the first loadUrl.
     */
    private volatile String referer;

    private WebViewCacheInterceptor(Builder builder) {
        // Keeps only the application context, because the interceptor is held by the process-wide
        // WebViewCacheInterceptorInst and outlives any one Activity.
        context = builder.context.getApplicationContext();
        cachePath = builder.cachePath != null ? builder.cachePath : new File(context.getCacheDir(), "cache_webview");
        cacheType = builder.cacheType;
        cacheControl = builder.cacheControl;
        assetsDir = builder.assetsDir;
        assetsSuffixMod = builder.assetsSuffixMod;
        debug = builder.debug;
        extensionConfig = builder.extensionConfig;
        // OkHttp 的缓存目录就是 cachePath，条目文件为 <md5(url)>.0 与 .1
        cache = new Cache(cachePath, builder.cacheSize > 0 ? builder.cacheSize : DEFAULT_CACHE_SIZE);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.SECONDS);
        if (cacheType == CacheType.FORCE) {
            clientBuilder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    // header() replaces any existing Cache-Control, so a server's no-store or
                    // no-cache becomes a max-age of 31,536,000 seconds (365 days).
                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", "max-age=" + FORCE_MAX_AGE)
                            .build();
                }
            });
        }
        client = clientBuilder.build();
    }

    /**
     * Rebuilds the index from scratch, and the clear below drops files that are gone on a repeat
     * call; with no assetsDir set it does nothing, and findAsset never matches.
     */
    void initAssetsData() {
        if (TextUtils.isEmpty(assetsDir)) {
            return;
        }
        synchronized (assetFiles) {
            assetFiles.clear();
            indexAssets(context.getAssets(), assetsDir, "");
        }
    }

    /**
     * Walks the asset tree depth first: AssetManager.list returns the children of a directory and
     * an empty array for a file, so each leaf is added with its path relative to assetsDir. For
     * assetsDir www holding www/js/main.js, the calls go (www, empty) then (www/js, js) then
     * (www/js/main.js, js/main.js), which adds js/main.js.
     */
    private void indexAssets(AssetManager assets, String dir, String relative) {
        String[] names;
        try {
            names = assets.list(dir);
        } catch (IOException e) {
            // A directory that cannot be listed is skipped together with its whole subtree.
            return;
        }
        if (names == null || names.length == 0) {
            // The root itself is never added, so an empty or missing assetsDir leaves the index
            // empty; an empty subdirectory is added as if it were a file.
            if (!relative.isEmpty()) {
                assetFiles.add(relative);
            }
            return;
        }
        for (String name : names) {
            indexAssets(assets, dir + "/" + name, relative.isEmpty() ? name : relative + "/" + name);
        }
    }

    /**
     * Records the URL before loading, so sub-resource requests triggered by this load already
     * carry it as the Referer.
     */
    void loadUrl(WebView webView, String url) {
        referer = url;
        webView.loadUrl(url);
    }

    /**
     * Returns null, which makes the WebView fetch the URL itself, for an unparseable URL, an
     * unlisted extension, a non-2xx response or an I/O failure.
     */
    WebResourceResponse interceptRequest(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        // Built from the decoded path segments, without query or fragment: a request for
        // /js/main.js?v=3 gives js/main.js.
        String path = TextUtils.join("/", httpUrl.pathSegments());
        int dot = path.lastIndexOf('.');
        // An extension counts only when the last dot lies in the last segment. js/main.js gives js
        // (dot at 7, slash at 2). a.b/file gives an empty extension (dot at 1, slash at 3), and so
        // does a path with no dot.
        String extension = dot < 0 || path.lastIndexOf('/') > dot ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (!extensionConfig.isCacheable(extension)) {
            return null;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Assets are checked first, so a bundled copy wins over both the disk cache and the
        // network.
        String asset = findAsset(path);
        if (asset != null) {
            try {
                if (debug) {
                    Log.d(TAG, "from assets: " + url);
                }
                // If opening fails, the catch only logs it and the request falls through to
                // OkHttp.
                return new WebResourceResponse(mimeType, null, context.getAssets().open(assetsDir + "/" + asset));
            } catch (IOException e) {
                Log.w(TAG, "asset " + asset + ": " + e);
            }
        }
        Request.Builder request = new Request.Builder().url(httpUrl);
        if (referer != null) {
            request.header("Referer", referer);
        }
        // In FORCE mode no request Cache-Control is sent, so the long max-age stored by the
        // network interceptor decides freshness; in other modes the configured directive applies,
        // if one is set.
        if (cacheType != CacheType.FORCE && cacheControl != null) {
            request.cacheControl(cacheControl);
        }
        try {
            Response response = client.newCall(request.build()).execute();
            // Closing releases the connection, and null hands the URL back to the WebView.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            if (debug) {
                // A null networkResponse means OkHttp answered entirely from its cache.
                Log.d(TAG, (response.networkResponse() == null ? "from disk: " : "from network: ") + url);
            }
            // The body is streamed, not buffered, so the response stays open until the WebView has
            // read and closed the stream.
            return new WebResourceResponse(mimeType, null, response.body().byteStream());
        } catch (IOException e) {
            Log.w(TAG, "fetch " + url + ": " + e);
            return null;
        }
    }

    /**
     * Without suffix mode, the URL path must equal an indexed path exactly. With it, the first
     * indexed path, in HashSet order, that the URL path ends with is returned: cdn/v2/js/main.js
     * matches js/main.js. The test is a plain string suffix, not bounded at a slash.
     */
    private String findAsset(String path) {
        synchronized (assetFiles) {
            if (!assetsSuffixMod) {
                return assetFiles.contains(path) ? path : null;
            }
            for (String asset : assetFiles) {
                if (path.endsWith(asset)) {
                    return asset;
                }
            }
        }
        return null;
    }

    File getCachePath() {
        return cachePath;
    }

    /**
     * Empties every entry of the OkHttp cache and leaves assets untouched; a failure is only
     * logged.
     */
    void clearCache() {
        try {
            cache.evictAll();
        } catch (IOException e) {
            Log.w(TAG, "clearCache: " + e);
        }
    }

    /**
     * Anything left unset keeps the defaults below: NORMAL mode, 20-second timeouts, the default
     * extension list and no asset directory.
     */
    public static class Builder {
        private final Context context;
        private File cachePath;
        private long cacheSize;
        private long connectTimeout = 20;
        private long readTimeout = 20;
        private CacheType cacheType = CacheType.NORMAL;
        private CacheControl cacheControl;
        private String assetsDir;
        private boolean assetsSuffixMod;
        private boolean debug;
        private CacheExtensionConfig extensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /** 不为正数时用默认大小 */
        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        /** 非 FORCE 模式下请求所带的 Cache-Control */
        public Builder setCacheControl(CacheControl cacheControl) {
            this.cacheControl = cacheControl;
            return this;
        }

        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        /** true：url 路径以 asset 路径结尾即匹配；false：url 路径即 assets 目录下的路径 */
        public Builder isAssetsSuffixMod(boolean assetsSuffixMod) {
            this.assetsSuffixMod = assetsSuffixMod;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig extensionConfig) {
            this.extensionConfig = extensionConfig;
            return this;
        }

        /**
         * Package-private, so instances are created through WebViewCacheInterceptorInst.init.
         */
        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
