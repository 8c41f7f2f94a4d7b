// Stand-in for the game SDK's login callback: the real SDK and its servers can't be had here.
package com.brinefen.sdk;

public interface OnLoginCallback {

    void onLoginSuccess(String result);

    void onLoginFailed(int errorCode);

    void onLogoutSuccess(String result);

    void onHaveNewMessages();
}
