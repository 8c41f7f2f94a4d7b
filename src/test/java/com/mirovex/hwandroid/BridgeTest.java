/*
 * Calls the activity's JavaScript bridge methods directly with JSON strings, then checks the
 * javascript: URLs loaded back into the WebView along with logs, views, dialogs and intents.
 * Robolectric's main looper is paused, so posted work runs only when a helper idles it. lastUrl
 * idles before reading, while firstLoginAnswer steps single tasks to catch an answer before later
 * ones overwrite it. Work on the activity's own threads is waited for by polling with await. The
 * SDK's billing test switch is static, so tearDown resets it after every test.
 */
package com.mirovex.hwandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinefen.sdk.YoFiSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private Html5WebViewActivity activity;
    private WebView webView;
    /**
     * Paused main looper: tasks the activity posts stay queued until idle, idleFor or runOneTask
     * runs them.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Html5WebViewActivity.class).setup().get();
        webView = activity.findViewById(R.id.wv_pay);
    }

    @After
    public void tearDown() {
        YoFiSDK.setBillingPaysForTests(false);
    }

    /**
     * Idles first so answers posted to the main thread have reached the WebView; only the last
     * loaded URL is visible, so earlier answers from the same batch are lost.
     */
    private String lastUrl() {
        looper.idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Matches whole messages exactly; prefix checks use ShadowLog directly.
     */
    private boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** Idles the main thread until done, waiting for the activity's own threads. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about 5 seconds, and idles the looper each
        // round so tasks posted from background threads get run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            looper.idle();
        }
        // Makes the test fail, rather than pass silently, when the condition never became true.
        assertTrue(done.getAsBoolean());
    }

    /** Runs the login posted 100 ms ahead, then its first answer to the page. */
    private String firstLoginAnswer() throws InterruptedException {
        // Waits for the SDK init log before moving the clock, so the delayed login is already
        // queued when time advances.
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("init appKey=")));
        looper.idle();
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // Two single steps instead of idle: idling would also run the deviceName call queued after
        // the answer and overwrite the last loaded URL.
        looper.runOneTask();
        looper.runOneTask();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void loginAnswersThenLogoutAndWaitsForClearCacheDialog() throws InterruptedException {
        activity.login("{\"callback\":\"onLogin\"}");
        String answer = firstLoginAnswer();
        // Expects status 0 and a JSON object holding code 0 and an accessToken field.
        assertTrue(answer, answer.matches("javascript:onLogin\\(0,\\{.*\"code\":0.*\\}\\)"));
        assertTrue(answer, answer.contains("\"accessToken\":\""));
        assertEquals("javascript:deviceName('" + Build.MODEL + "')", lastUrl());

        activity.logout("{\"callback\":\"onLogout\"}");
        // Logout answers through the login callback name, not through onLogout.
        assertEquals("javascript:onLogin(4)", lastUrl());

        // While the clear-cache dialog is open, the test expects a new login to be held back: a
        // full second of idling produces no afterDialog answer.
        activity.findViewById(R.id.clearCache).performClick();
        activity.login("{\"callback\":\"afterDialog\"}");
        looper.idleFor(Duration.ofSeconds(1));
        assertFalse(lastUrl().contains("afterDialog"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissing with the negative button releases the held login, whose first answer then
        // uses the new callback name.
        assertTrue(firstLoginAnswer().startsWith("javascript:afterDialog(0,{"));
    }

    @Test
    public void payIsUnpaidUnlessBillingPays() {
        String order = "{\"callback\":\"onPay\",\"param\":{\"cpOrderId\":\"o1\",\"amount\":\"0.99\",\"productId\":\"p1\","
                + "\"productName\":\"Gems\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":3,\"extraParam\":\"x\"}}";
        // The order JSON is the same in both calls; only the static billing switch turns onPay(1)
        // into onPay(0).
        activity.pay(order);
        assertEquals("javascript:onPay(1)", lastUrl());

        YoFiSDK.setBillingPaysForTests(true);
        activity.pay(order);
        assertEquals("javascript:onPay(0)", lastUrl());
    }

    @Test
    public void gameDataStageAndServerStateReachSdk() {
        activity.submitGameData("{\"param\":{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":5,"
                + "\"roleCreateTime\":\"1700000000\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"battlePoint\":900,"
                + "\"vipLevel\":2,\"submitType\":3}}");
        // Checks that the submit type, role id and creation time all reach one SDK log line.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("submitGameData type=3")
                && l.msg.contains("r1") && l.msg.contains("1700000000")));
        activity.gameStage("{\"param\":\"4\"}");
        assertTrue(logged("gameStage 4"));

        activity.getServerState("{\"callback\":\"onState\"}");
        // Server state comes back as a JSON object in the second argument.
        assertEquals("javascript:onState(0,{\"state\":0})", lastUrl());
    }

    @Test
    public void pageStateBridge() {
        TextView label = activity.findViewById(R.id.progress_label);
        activity.startGame("{\"callback\":\"onStart\"}");
        assertEquals("javascript:onStart(0)", lastUrl());
        // Starting the game hides both the progress label and the background image.
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bgImageView).getVisibility());

        activity.showStartBGImage("{\"callback\":\"onBg\"}");
        assertEquals("javascript:onBg(0)", lastUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bgImageView).getVisibility());
        // Showing the background again also resets the label to the game_loading string.
        assertEquals(activity.getString(R.string.game_loading), label.getText().toString());

        activity.showLoadingLog("{\"param\":\"loading 42%\"}");
        assertEquals("loading 42%", label.getText().toString());

        activity.getVersion("{\"callback\":\"onVersion\"}");
        assertEquals("javascript:onVersion(0,'1.0.0')", lastUrl());
        activity.getSDKName("{\"callback\":\"onName\"}");
        // The SDK name is expected unquoted, unlike the quoted version string above.
        assertEquals("javascript:onName(0,YoFiSDK)", lastUrl());
        activity.queryLoadingVersion("{\"callback\":\"onLoading\"}");
        assertEquals("javascript:onLoading(0,2)", lastUrl());

        // Of the two links, the app URL, not the web URL, is expected as the ACTION_VIEW data.
        activity.openOuterLinks("{\"param\":{\"url\":\"https://example.com/app\",\"weburl\":\"https://example.com/web\"}}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/app", intent.getDataString());
    }

    @Test
    public void clearCacheAnswersAfterClearing() throws InterruptedException {
        activity.clearCache("{\"callback\":\"onCleared\"}");
        // The answer arrives only after the clearing work finishes, so await polls for it instead
        // of relying on a single idle.
        await(() -> "javascript:onCleared(0)".equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void sdkScreens() {
        activity.showUserCenter("{}");
        assertTrue(logged("showUserCenter"));
        activity.showContactAndroid("{\"callback\":\"onContact\",\"param\":{\"roleId\":\"r1\",\"roleName\":\"\",\"serverId\":\"s1\",\"serverName\":\"S1\"}}");
        // An empty roleName is expected to log no showContact line at all; the complete request
        // then logs every field.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("showContact")));
        activity.showContactAndroid("{\"callback\":\"onContact\",\"param\":{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"S1\"}}");
        assertTrue(logged("showContact roleId=r1 roleName=Hero serverId=s1 serverName=S1"));
        activity.goToScore("{}");
        assertTrue(logged("googleComment"));
    }

    @Test
    public void agreementDialogAgreeAndDisagree() {
        // Dialog_web_xieyi is an inner class, so it is created through the activity instance.
        Html5WebViewActivity.Dialog_web_xieyi agree = activity.new Dialog_web_xieyi(activity, "http://localhost:8080/agreement.html");
        agree.show();
        WebView page = agree.findViewById(R.id.juhewv);
        assertEquals("http://localhost:8080/agreement.html", shadowOf(page).getLastLoadedUrl());
        agree.findViewById(R.id.tv_agree).performClick();
        assertFalse(agree.isShowing());
        // getBoolean defaults to true here, so reading false proves that agreeing wrote the ml
        // flag.
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("ml", true));

        Html5WebViewActivity.Dialog_web_xieyi disagree = activity.new Dialog_web_xieyi(activity, "http://localhost:8080/agreement.html");
        disagree.show();
        disagree.findViewById(R.id.tv_noagree).performClick();
        assertFalse(disagree.isShowing());
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM; the activity is also
        // expected to be finishing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
