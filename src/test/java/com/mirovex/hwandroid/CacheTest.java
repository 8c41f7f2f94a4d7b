/*
 * Runs a local HTTP server and sends requests through the WebViewClient the activity installed,
 * checking how often the server is hit and which OkHttp cache files appear. Every server response
 * carries Cache-Control: no-store, so a repeat request served without a hit shows that the app
 * overrides the server's headers. Cache files are expected under cache_path_name in the app cache
 * directory, named by ToolUtils.md5 of the URL.
 */
package com.mirovex.hwandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirovex.hwandroid.utils.ToolUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private static final byte[] BODY = "var game = 1;".getBytes(StandardCharsets.UTF_8);

    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private String base;
    private WebView webView;
    private WebViewClient client;
    private File cacheDir;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counts every request that reaches the server; the tests compare it with the number
            // of fetches.
            hits.incrementAndGet();
            exchange.getResponseHeaders().add("Cache-Control", "no-store");
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Html5WebViewActivity activity = Robolectric.buildActivity(Html5WebViewActivity.class).setup().get();
        webView = activity.findViewById(R.id.wv_pay);
        // Uses the activity's own client, so requests take the app's full interception path.
        client = shadowOf(webView).getWebViewClient();
        cacheDir = new File(activity.getCacheDir(), "cache_path_name");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Reads the body to the end and closes it, which also lets OkHttp finish writing the cache
     * entry that the file checks look for.
     */
    private byte[] fetch(String url) throws IOException {
        WebResourceResponse response = client.shouldInterceptRequest(webView, url);
        try (InputStream in = response.getData()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void listedFileIsFetchedOnceThenServedFromDisk() throws IOException {
        assertArrayEquals(BODY, fetch(base + "js/main.js"));
        assertArrayEquals(BODY, fetch(base + "js/main.js"));
        assertEquals(1, hits.get());
        assertTrue(new File(cacheDir, ToolUtils.md5(base + "js/main.js") + ".1").isFile());

        // html is not in the extension list, so the client returns null and the WebView would load
        // the page itself.
        assertNull(client.shouldInterceptRequest(webView, base + "index.html"));
    }

    @Test
    public void bundledAssetIsServedWithoutNetwork() throws IOException {
        // version.json is bundled in assets, so it is answered without any hit on the server.
        assertEquals("{\"version\":\"1.0.0\"}", new String(fetch(base + "version.json"), StandardCharsets.UTF_8).trim());
        assertEquals(0, hits.get());
    }

    @Test
    public void deleteByUrlAndDeleteAll() throws IOException {
        String a = base + "a.png";
        String b = base + "b.png";
        fetch(a);
        fetch(b);
        File a0 = new File(cacheDir, ToolUtils.md5(a) + ".0");
        File b0 = new File(cacheDir, ToolUtils.md5(b) + ".0");
        assertTrue(a0.isFile() && b0.isFile());

        // The test expects this host to delete only the entry for the URL after the question mark,
        // and to answer with text/plain.
        WebResourceResponse answer = client.shouldInterceptRequest(webView, "http://yofidelfile?" + a);
        assertEquals("text/plain", answer.getMimeType());
        assertFalse(a0.exists());
        assertTrue(b0.exists());

        // Delete-all removes the remaining entry, so fetching b again makes the third server hit:
        // a, b, then b.
        client.shouldInterceptRequest(webView, "http://yofidelall");
        assertFalse(b0.exists());
        fetch(b);
        assertEquals(3, hits.get());
    }
}
