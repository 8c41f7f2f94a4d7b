/*
 * Chooses whether cached WebView files follow the server's cache headers or override them.
 */
package com.mirovex.hwandroid.cachewebviewlib;

public enum CacheType {
    /** 按服务器的缓存头缓存 */
    NORMAL,
    /** 无论服务器的缓存头如何，都缓存列出的文件类型 */
    FORCE
}
