// Stand-in for the game SDK's server-state callback: the real SDK and its servers can't be had here.
package com.brinefen.sdk;

public interface IFlashCallback {

    void onSuccess(String data);

    void onFailed(int code);
}
