// Stand-in for Google Play services' advertising id client: Play services can't be had here.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String TAG = "AdvertisingIdStub";
    private static String sId;

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException {
        Log.d(TAG, "getAdvertisingIdInfo");
        return new Info(getProcessId());
    }

    // Made once per process, on first use.
    private static synchronized String getProcessId() {
        if (sId == null) {
            sId = UUID.randomUUID().toString();
        }
        return sId;
    }

    public static final class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
