// Stand-in for the IronSource init listener: the real SDK can't be had here.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {

    void onInitializationComplete();
}
