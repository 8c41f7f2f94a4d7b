// Stand-in for the game SDK's init callback: the real SDK and its servers can't be had here.
package com.brinefen.sdk;

import java.util.ArrayList;

public interface SDKInitCallback {

    void onSuccess(String id);

    void onFailed(int code);

    void onPromotionalPackages(ArrayList<String> gameIds);
}
