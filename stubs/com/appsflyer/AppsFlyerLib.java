// Stand-in for the AppsFlyer SDK: its servers can't be reached here.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerStub";
    private static AppsFlyerLib instance = null;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * Only logs to logcat; AppsFlyer's SDK uploads the event.
     */
    public void logEvent(Context context, String name, Map<String, Object> map) {
        Log.d(TAG, "logEvent " + name + " " + map);
    }
}
