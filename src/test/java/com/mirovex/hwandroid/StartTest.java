/*
 * Starts the app as the launcher would and checks the first page load, the native buttons and the
 * lifecycle. The other tests build Html5WebViewActivity directly. They watch button effects
 * through ShadowWebView reload counts and the latest ShadowAlertDialog, and they use an
 * ActivityController to walk the activity through pause, stop and destroy.
 */
package com.mirovex.hwandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsGameUrlWithRoundAndAddsBridge() throws Exception {
        // The app's start: the activity the manifest declares as MAIN/LAUNCHER
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest entry is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.wv_pay));

        // The page URL must carry a round query parameter made only of digits.
        assertTrue(webView.getLastLoadedUrl(), webView.getLastLoadedUrl().matches("http://localhost:8080/index\\.html\\?round=\\d+"));
        // The activity itself must be registered as the JavaScript object named yofi.
        assertSame(activity, webView.getJavascriptInterface("yofi"));
        ImageView bg = activity.findViewById(R.id.bgImageView);
        // The cast expects a BitmapDrawable; a non-null bitmap shows the start image was decoded
        // and set.
        assertNotNull(((BitmapDrawable) bg.getDrawable()).getBitmap());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("init debug=")));
    }

    @Test
    public void buttonsReloadAndAskBeforeClearingCache() {
        Html5WebViewActivity activity = Robolectric.buildActivity(Html5WebViewActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wv_pay);

        activity.findViewById(R.id.reload).performClick();
        // The reload button reloads the WebView immediately, once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        activity.findViewById(R.id.clearCache).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming clears the cache; the second reload appears only after the looper runs the
        // posted work.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void lifecycleReachesSdksAndBackIsSwallowed() {
        ActivityController<Html5WebViewActivity> controller = Robolectric.buildActivity(Html5WebViewActivity.class).setup();
        Html5WebViewActivity activity = controller.get();

        // Expects false for the back key; the activity is then still taken through pause, stop and
        // destroy.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        controller.pause();
        // Pausing is expected to reapply the hide-navigation system UI flag.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        controller.stop().destroy();
        // Lifecycle calls must reach the rewarded-video SDK's log tag, and destroy logs the
        // message spelled destory.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("IronSourceStub") && l.msg.equals("onPause")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("destory")));
    }
}
