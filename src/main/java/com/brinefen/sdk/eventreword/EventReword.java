/*
 * Forwards game events to three analytics SDKs (Firebase Analytics, Facebook App Events and
 * AppsFlyer), turning one event name into each platform's own name. A lazily created singleton
 * holds the FirebaseAnalytics instance, and setEventRecordInit must set it before any event that
 * reaches Firebase is recorded. eventRecord picks a branch by the event name. Some branches build
 * their own payloads, log them to only some of the platforms and return. Others only choose names,
 * and any name left unset falls back to one derived from the input before the same parameters go
 * to all three.
 */
package com.brinefen.sdk.eventreword;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class EventReword {

    private static EventReword eventReword = null;
    /**
     * Stays null until setEventRecordInit runs; the Purchase, Ad_Click and Ad_View branches never
     * read it, so only they work before init.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public static EventReword getInstance() {
        if (null == eventReword) {
            eventReword = new EventReword();
        }
        return eventReword;
    }

    public void setEventRecordInit(Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * 事件上报
     * @param eventName 事件名称
     * @param result 参数
     * @param context 上下文
     */
    public void eventRecord(String eventName, Bundle result, Context context) {
        // A null or empty name is dropped silently, with nothing logged anywhere.
        if (eventName == null || (eventName.length() == 0)) {
            return;
        }
        // Swapping in an empty Bundle lets the toString, keySet and logEvent calls below run
        // without a null check.
        if (result == null) {
            result = new Bundle();
        }
        // Null means "no mapping chosen yet"; the fallback block after the branches fills in
        // whatever is still null.
        String firebaseEventName = null, facebookEventName = null, appsflyerEventName = null;
        Log.d("yofisdkEventRecord", "eventName:"+eventName);
        // 封装各平台的事件名
        if (eventName.equals("Complete_Registration")) {
            appsflyerEventName = "af_complete_registration";
            firebaseEventName = "complete_registration";
            facebookEventName = "fb_mobile_complete_registration";
        } else if (eventName.equals("Purchase")) {
            Log.d("yofisdkEventRecord", "yofisdk eventrecord eventName purchase:" + eventName + ", result1:" + result.toString());
            // Charge call back with sdk's order value.
            Currency currency = Currency.getInstance(result.getString("currency"));
            // The currency line above needs a valid ISO 4217 code under "currency", or
            // Currency.getInstance throws before anything is logged.
            String value = result.getString("revenue");
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            // new BigDecimal throws on a missing or non-numeric "revenue". Facebook gets the exact
            // decimal of the string, as AppsFlyer does.
            BigDecimal revenue = new BigDecimal(value);
            // The caller's whole bundle, currency and revenue included, goes to Facebook as the
            // purchase parameters.
            logger.logPurchase(revenue, currency, result);
            Log.d("yofisdkEventRecord", "BigDecimal result:"+revenue);

            Log.d("yofisdkEventRecord", "currency: " + currency.toString());
            Map<String, Object> eventValueAF = new HashMap<>();
            eventValueAF.put("af_content_id", result.getString("content_id"));
            eventValueAF.put("af_content", result.getString("content"));
            eventValueAF.put("af_revenue", result.getString("revenue"));
            // Quantity is fixed at 1 and validated at true whatever the caller passed.
            eventValueAF.put("af_quantity", "1");
            eventValueAF.put("af_validated", true);
            eventValueAF.put("af_currency", currency);
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), "af_purchase", eventValueAF);
            // Purchase returns here, so it is logged to Facebook and AppsFlyer but never to
            // Firebase.
            return;
        } else if (eventName.equals("RoleUpgrade")) {
            // The level goes into a bundle of our own, emptied and refilled for each platform,
            // so the caller's bundle is left as it was.
            String level = result.getString("roleLevel");
            result = new Bundle();
            result.putString("fb_level", level);
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_level_achieved", result);

            result.clear();
            result.putString("level", level);
            mFirebaseAnalytics.logEvent("level_up", result);
            // RoleUpgrade reaches Facebook and Firebase only; AppsFlyer gets nothing for it.
            return;
        } else if (eventName.equals("login")) {
            appsflyerEventName = "af_login";
            firebaseEventName = "login";
        } else if (eventName.equals("CreateRole")) {
            appsflyerEventName = "create_role";
            firebaseEventName = "create_role";
            facebookEventName = "create_role_and";
        } else if (eventName.equals("Ad_Click")) {
            // The caller's bundle is ignored; both platforms get a fixed rewarded_video ad type.
            Bundle bundle = new Bundle();
            bundle.putString("ad_type", "rewarded_video");
            AppEventsLogger.newLogger(context).logEvent("AdClick", bundle);

            Map<String, Object> eventValueAF = new HashMap<>();
            eventValueAF.put("af_adrev_ad_type", "rewarded_video");
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), "af_ad_click", eventValueAF);
            return;
        } else if (eventName.equals("Ad_View")) {
            Bundle bundle = new Bundle();
            bundle.putString("ad_type", "rewarded_video");
            // Same pattern as Ad_Click, with view event names instead.
            AppEventsLogger.newLogger(context).logEvent("AdImpression", bundle);

            Map<String, Object> eventValueAF = new HashMap<>();
            eventValueAF.put("af_adrev_ad_type", "rewarded_video");
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), "af_ad_view", eventValueAF);
            return;
        }
        // 无一对应时，封装为都同样
        if (facebookEventName == null) {       //facebook事件名一定要以 _and 结尾
            // For example, "login" maps to "login_and" here, while a name already ending in "_and"
            // is left as it is.
            if (!eventName.endsWith("_and")) {
                facebookEventName = eventName + "_and";
            } else {
                facebookEventName = eventName;
            }
        }
        if (appsflyerEventName == null) {
            appsflyerEventName = eventName;
        }
        if (firebaseEventName == null) {
            // For example, "Tutorial_Done" goes to Firebase as "tutorial_done" but unchanged to
            // AppsFlyer.
            firebaseEventName = eventName.toLowerCase();
        }
        // 上报事件及参数
        Log.d("yofisdkEventRecord", "firebase eventName:"+firebaseEventName+",bundel:"+result.toString());
        mFirebaseAnalytics.logEvent(firebaseEventName, result);
        AppEventsLogger facebookLogger = AppEventsLogger.newLogger(context);
        Log.d("yofisdkEventRecord", "facebook eventName:"+facebookEventName+",bundel:"+result.toString());
        facebookLogger.logEvent(facebookEventName, result);

        // AppsFlyer takes a Map rather than a Bundle, so each bundle entry is copied across with
        // its value as it is.
        Map<String , Object> eventValue = new HashMap<>();
        for (String bundleKey : result.keySet()) {
            eventValue.put(bundleKey, result.get(bundleKey));
        }
        Log.d("yofisdkEventRecord", "AppsFlyerLib eventName:"+appsflyerEventName+", result:"+eventValue.toString());
        AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), appsflyerEventName, eventValue);
    }

}
