/*
 * Static helpers that read an assets image, application meta-data and the version name, hide the
 * system bars, hash strings into OkHttp cache keys, and end the process.
 */
package com.mirovex.hwandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import okio.ByteString;

public class ToolUtils {
    private static final String TAG = "ToolUtils";
    /** 启动背景图，位于 assets */
    private static final String BG_IMAGE = "start_bg.png";

    /**
     * Returns null when the file is missing or unreadable; decodeStream can also return null for
     * data it cannot decode.
     */
    public static Bitmap getAssetsImage(Context context) {
        try (InputStream in = context.getAssets().open(BG_IMAGE)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "getAssetsImage: " + e);
            return null;
        }
    }

    /**
     * Any meta-data value type is returned as its toString form, so an integer comes back as
     * decimal text. Null means there is no meta-data, no such key, or the package was not found.
     */
    public static String getMetaDataFromApplication(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The layout flags let the content extend under the bars, and immersive sticky shows the bars
     * only briefly after an edge swipe.
     */
    public static void hideBottomUIMenu(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** 与 OkHttp 缓存文件名相同的 key：url 的 UTF-8 字节的 md5，小写十六进制 */
    public static String md5(String str) {
        return ByteString.encodeUtf8(str).md5().hex();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string rather than null when the package lookup fails.
            return "";
        }
    }

    /**
     * killProcess runs right after finish, so lifecycle callbacks that finish would trigger later
     * on the main thread may never run.
     */
    public static void juHeExitGame(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
