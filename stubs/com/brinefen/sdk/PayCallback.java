// Stand-in for the game SDK's payment callback: the real SDK and its servers can't be had here.
package com.brinefen.sdk;

public interface PayCallback {

    void onSuccess(String info);

    void onFailed(int errorCode, String info);
}
