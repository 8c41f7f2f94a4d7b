// Stand-in for the Facebook app-events logger: its servers can't be reached here.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private static final String TAG = "FacebookStub";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Like logPurchase, only logs to logcat; Facebook's SDK uploads both.
     */
    public void logEvent(String name, Bundle bundle) {
        Log.d(TAG, "logEvent " + name + " " + bundle);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle bundle) {
        Log.d(TAG, "logPurchase " + amount.toPlainString() + " " + currency.getCurrencyCode()
                + " " + bundle);
    }
}
