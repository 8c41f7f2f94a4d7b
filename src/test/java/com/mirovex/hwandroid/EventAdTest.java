/*
 * Sends analytics events through the activity's eventRecord bridge and checks, by log tag, which
 * calls were made and in what order. record clears the log before each event, so every assertion
 * sees only that event's calls. assertSent requires the exact count and matches each entry by
 * prefix. The second test steps the paused main looper through loading and showing a rewarded
 * video and reads each bridge answer from the WebView's last loaded URL.
 */
package com.mirovex.hwandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EventAdTest {
    /**
     * Log tags that record keeps; entries under any other tag are ignored.
     */
    private static final List<String> STAND_INS = List.of("FirebaseStub", "FacebookStub", "AppsFlyerStub");

    private Html5WebViewActivity activity;
    private WebView webView;
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Html5WebViewActivity.class).setup().get();
        webView = activity.findViewById(R.id.wv_pay);
    }

    /** What the analytics stand-ins received for one event sent through the bridge, as "tag: message". */
    private List<String> record(String param) {
        // Cleared first so setup logs and earlier events are not counted.
        ShadowLog.clear();
        activity.eventRecord("{\"param\":{" + param + "}}");
        return ShadowLog.getLogs().stream().filter(l -> STAND_INS.contains(l.tag))
                .map(l -> l.tag + ": " + l.msg).collect(Collectors.toList());
    }

    /**
     * Checks the exact size, then a prefix at each position, so order matters and any extra call
     * fails; with no expected values it asserts that nothing was sent.
     */
    private static void assertSent(List<String> sent, String... expected) {
        assertEquals(sent.toString(), expected.length, sent.size());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(sent.get(i) + " should start with " + expected[i], sent.get(i).startsWith(expected[i]));
        }
    }

    @Test
    public void eventsAreMappedPerPlatform() {
        assertSent(record("\"eventName\":\"Complete_Registration\""),
                "FirebaseStub: logEvent complete_registration", "FacebookStub: logEvent fb_mobile_complete_registration",
                "AppsFlyerStub: logEvent af_complete_registration");
        List<String> purchase = record("\"eventName\":\"Purchase\",\"currency\":\"USD\",\"revenue\":\"0.99\"");
        // A purchase is logged under only two tags, with revenue and currency carried in the
        // calls.
        assertSent(purchase, "FacebookStub: logPurchase 0.99 USD", "AppsFlyerStub: logEvent af_purchase");
        assertTrue(purchase.get(1), purchase.get(1).contains("af_revenue=0.99"));
        // Level events go to two tags, in the reverse of the STAND_INS order, each with the level
        // in a Bundle.
        assertSent(record("\"eventName\":\"RoleUpgrade\",\"roleLevel\":\"7\""),
                "FacebookStub: logEvent fb_mobile_level_achieved Bundle[{fb_level=7}]",
                "FirebaseStub: logEvent level_up Bundle[{level=7}]");
        assertSent(record("\"eventName\":\"login\""),
                "FirebaseStub: logEvent login", "FacebookStub: logEvent login_and", "AppsFlyerStub: logEvent af_login");
        // Some expected prefixes end in a space, which checks that the event name stops there
        // rather than running on.
        assertSent(record("\"eventName\":\"CreateRole\""), "FirebaseStub: logEvent create_role ",
                "FacebookStub: logEvent create_role_and", "AppsFlyerStub: logEvent create_role ");
        assertSent(record("\"eventName\":\"Ad_Click\""),
                "FacebookStub: logEvent AdClick", "AppsFlyerStub: logEvent af_ad_click");
        assertSent(record("\"eventName\":\"Ad_View\""),
                "FacebookStub: logEvent AdImpression", "AppsFlyerStub: logEvent af_ad_view");
        List<String> tutorial = record("\"eventName\":\"Tutorial\",\"step\":\"2\"");
        assertSent(tutorial, "FirebaseStub: logEvent tutorial ", "FacebookStub: logEvent Tutorial_and",
                "AppsFlyerStub: logEvent Tutorial {step=2}");
        // An empty event name sends nothing under any of the three tags.
        assertSent(record("\"eventName\":\"\""));
    }

    @Test
    public void rewardedVideoPlaysWhenLoadedElseAsksToWait() {
        // The load answer appears only once the posted work is idled.
        activity.loadRewardVideoAd("{\"callback\":\"onAd\"}");
        looper.idle();
        assertEquals("javascript:onAd(0)", shadowOf(webView).getLastLoadedUrl());
        // Advances a second so the delayed load work completes before the first show.
        looper.idleFor(Duration.ofSeconds(1));

        String show = "{\"callback\":\"onVideo\",\"param\":{\"codeId\":\"DefaultRewardedVideo\",\"extra\":\"e\"}}";
        ShadowLog.clear();
        activity.rewardVideo(show);
        looper.idle();
        assertEquals("javascript:onVideo(0)", shadowOf(webView).getLastLoadedUrl());
        // A successful show also records an ad-view event.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("logEvent af_ad_view")));

        // Showing again with no time passed is expected to be refused with code 1009 in the error
        // object.
        activity.rewardVideo(show);
        looper.idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onVideo(1,{\"code\":1009,"));

        // After another second the ad can show again; the switch makes the video close at once,
        // which the bridge is expected to report as onVideo(2).
        looper.idleFor(Duration.ofSeconds(1));
        IronSource.setClosedAtOnceForTests(true);
        try {
            activity.rewardVideo(show);
            looper.idle();
        } finally {
            IronSource.setClosedAtOnceForTests(false);
        }
        assertEquals("closed at once earns no reward", "javascript:onVideo(2)", shadowOf(webView).getLastLoadedUrl());
    }
}
