// Stand-in for the IronSource integration checker: the real SDK can't be had here.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    private static final String TAG = "IronSourceStub";

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        Log.d(TAG, "validateIntegration");
    }
}
