/*
 * Decides which file extensions the interceptor handles, starting from a built-in set of script,
 * style, data, image, font and media types. Extensions are compared lowercased and without a dot,
 * so JS matches but .js does not.
 */
package com.mirovex.hwandroid.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 需要缓存的静态文件扩展名
 */
public class CacheExtensionConfig {
    private final Set<String> extensions = new HashSet<>(Arrays.asList(
            "js", "css", "json",
            "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "ttf", "otf", "woff", "woff2", "eot",
            "mp3", "mp4", "wav", "ogg"));

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public boolean isCacheable(String extension) {
        // A null extension gives false instead of throwing.
        return extension != null && extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
