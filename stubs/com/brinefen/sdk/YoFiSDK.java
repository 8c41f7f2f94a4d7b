// Stand-in for the game SDK's YoFiSDK entry points: the real SDK and its servers can't be had here.
package com.brinefen.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.brinefen.sdk.eventreword.EventReword;
import com.brinefen.sdk.imp.middle.data.GameData;
import com.brinefen.sdk.imp.middle.data.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Answers each call at once, on the caller's thread, with made-up results instead of server
 * replies: init and login succeed with a random UUID, getServerState reports state 0, and pay
 * fails as unpaid unless setBillingPaysForTests(true) was called. submitGameData, gameStage and
 * the screen calls only log.
 */
public class YoFiSDK {

    private static final String TAG = "YoFiSDKStub";
    private static final int CODE_UNPAID = 1;

    private static Activity sActivity;
    private static OnLoginCallback sLoginCallback;
    private static volatile boolean sBillingPaysForTests = false;

    private YoFiSDK() {
    }

    public static void init(Activity activity, boolean debug, SDKInitCallback callback) {
        Log.d(TAG, "init debug=" + debug);
        sActivity = activity;
        EventReword.getInstance().setEventRecordInit(activity);
        callback.onSuccess("stub-" + UUID.randomUUID().toString());
    }

    public static void eventRecord(String name, Bundle bundle) {
        Log.d(TAG, "eventRecord " + name);
        EventReword.getInstance().eventRecord(name, bundle, sActivity);
    }

    public static void login(Activity activity, OnLoginCallback callback) {
        sLoginCallback = callback;
        JSONObject result = new JSONObject();
        try {
            result.put("code", 0);
            result.put("msg", "login success");
            result.put("accessToken", UUID.randomUUID().toString());
        } catch (JSONException e) {
            Log.d(TAG, "login failed: " + e);
            callback.onLoginFailed(1);
            return;
        }
        Log.d(TAG, "login success");
        callback.onLoginSuccess(result.toString());
    }

    public static void logout() {
        Log.d(TAG, "logout");
        // Without an earlier login, logout calls no callback.
        if (sLoginCallback != null) {
            sLoginCallback.onLogoutSuccess("logout success");
        }
    }

    /**
     * Only a test's own call may set this; the default is unpaid.
     */
    public static void setBillingPaysForTests(boolean pays) {
        sBillingPaysForTests = pays;
    }

    public static void pay(Activity activity, PayInfo payInfo, PayCallback callback) {
        Log.d(TAG, "pay " + payInfo);
        if (sBillingPaysForTests) {
            callback.onSuccess("{\"code\":0,\"msg\":\"paid\"}");
        } else {
            callback.onFailed(CODE_UNPAID, "unpaid");
        }
    }

    public static void getServerState(Activity activity, IFlashCallback callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("state", 0);
        } catch (JSONException e) {
            Log.d(TAG, "getServerState failed: " + e);
            callback.onFailed(1);
            return;
        }
        Log.d(TAG, "getServerState " + result);
        callback.onSuccess(result.toString());
    }

    public static void submitGameData(GameData gameData, int submitType) {
        Log.d(TAG, "submitGameData type=" + submitType + " " + gameData);
    }

    public static void gameStage(int stage) {
        Log.d(TAG, "gameStage " + stage);
    }

    public static void showUserCenter(Activity activity) {
        Log.d(TAG, "showUserCenter");
    }

    public static void showContact(String roleId, String roleName, String serverId, String serverName) {
        Log.d(TAG, "showContact roleId=" + roleId + " roleName=" + roleName
                + " serverId=" + serverId + " serverName=" + serverName);
    }

    public static void googleComment(Activity activity) {
        Log.d(TAG, "googleComment");
    }

    public static void destory(Activity activity) {
        Log.d(TAG, "destory");
    }
}
