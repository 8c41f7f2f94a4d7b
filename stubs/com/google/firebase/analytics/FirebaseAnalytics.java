// Stand-in for Firebase Analytics: its servers can't be reached here.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseStub";
    private static FirebaseAnalytics instance = null;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only logs to logcat; Firebase Analytics queues and uploads events.
     */
    public void logEvent(String name, Bundle bundle) {
        Log.d(TAG, "logEvent " + name + " " + bundle);
    }
}
