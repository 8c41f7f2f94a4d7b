// Stand-in for the IronSource mediation SDK: its ad servers can't be reached here.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class IronSource {

    private static final String TAG = "IronSourceStub";
    private static final int CODE_NO_ADS = 1;
    private static final long LOAD_MILLIS = 1000;

    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    private static RewardedVideoManualListener sListener;
    private static volatile boolean sVideoReady = false;
    private static boolean sClosedAtOnce = false;
    private static final Map<String, String> sServerParameters = new HashMap<>();

    private IronSource() {
    }

    /** Only a test's own call makes the user close the next videos as soon as they open. */
    public static void setClosedAtOnceForTests(boolean closedAtOnce) {
        sClosedAtOnce = closedAtOnce;
    }

    public static void setManualLoadRewardedVideo(RewardedVideoManualListener listener) {
        sListener = listener;
    }

    /** A load takes a while: the video is ready LOAD_MILLIS later, on the main thread. */
    public static void loadRewardedVideo() {
        Log.d(TAG, "loadRewardedVideo");
        // Always succeeds after the fixed delay and never calls onRewardedVideoAdLoadFailed;
        // IronSource can report a failed load when no ad is available.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                sVideoReady = true;
                if (sListener != null) {
                    sListener.onRewardedVideoAdReady();
                    sListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        }, LOAD_MILLIS);
    }

    public static boolean isRewardedVideoAvailable() {
        return sVideoReady;
    }

    public static void showRewardedVideo(String placementName) {
        Log.d(TAG, "showRewardedVideo " + placementName + " params=" + sServerParameters);
        if (sListener == null) {
            return;
        }
        if (!sVideoReady) {
            sListener.onRewardedVideoAdShowFailed(new IronSourceError(CODE_NO_ADS, "no ads to show"));
            return;
        }
        // No ad is shown here: the callbacks below all run synchronously inside this call, while
        // IronSource reports them as the user watches an ad screen; the reward is fixed at one
        // unit named reward.
        sVideoReady = false;
        sListener.onRewardedVideoAvailabilityChanged(false);
        sListener.onRewardedVideoAdOpened();
        if (sClosedAtOnce) {
            sListener.onRewardedVideoAdClosed();
            return;
        }
        sListener.onRewardedVideoAdStarted();
        sListener.onRewardedVideoAdEnded();
        sListener.onRewardedVideoAdRewarded(new Placement(placementName, "reward", 1));
        sListener.onRewardedVideoAdClosed();
    }

    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... units) {
        Log.d(TAG, "init appKey=" + appKey + " units=" + Arrays.toString(units));
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }

    public static String getAdvertiserId(Context context) {
        // The stand-in has no advertiser id of its own.
        return null;
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "setUserId " + userId);
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.d(TAG, "setAdaptersDebug " + enabled);
    }

    public static void clearRewardedVideoServerParameters() {
        sServerParameters.clear();
        Log.d(TAG, "clearRewardedVideoServerParameters");
    }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
        if (parameters != null) {
            sServerParameters.putAll(parameters);
        }
        Log.d(TAG, "setRewardedVideoServerParameters " + parameters);
    }
}
