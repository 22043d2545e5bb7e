/*
 * Robolectric tests of the start screen, each set up by writing values through GamePreferences and
 * checked by reading back dialogs, toasts, log lines, started intents and stored preferences. One
 * group covers what a plain launch shows and counts; another covers the rate-us dialog across
 * stored launch counts; another feeds the cross-promotion prompt canned ad server replies; the
 * rest press the screen's buttons. Ad server replies come from a MockWebServer, reached through an
 * interceptor on an HTTP client put into the activity before its lifecycle starts.
 */
package com.ralverex.faketextmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class StartChatActivityTest {

    /**
     * Robolectric gives each test a fresh application, so stored preferences start empty in every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test method, so each test has its own server, shut down in
     * tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private StartChatActivity launch() {
        // Clears the dialog record so getLatestAlertDialog reports only what this launch shows.
        ShadowAlertDialog.reset();
        StartChatActivity activity = Robolectric.buildActivity(StartChatActivity.class).setup().get();
        // Runs work the screen posts to the main looper within its first second, such as showing a
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    // Starts the screen with the ad server's stand-in answering its request, and waits for the reply to be handled.
    private StartChatActivity launchWithReply(MockResponse reply) throws Exception {
        ShadowAlertDialog.reset();
        // The reply must be queued before setup, since setup makes the activity send its request.
        server.enqueue(reply);
        ActivityController<StartChatActivity> controller = Robolectric.buildActivity(StartChatActivity.class);
        // Rewrites each request to plain http on the mock server's host and port, keeping path and
        // query, so the activity's own URL reaches the local server.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build())
                .build())).build();
        // Assigned on the not-yet-created activity so the request sent during setup uses this
        // client.
        controller.get().client = client;
        controller.setup();
        // takeRequest returns null after 5 seconds without a request, so a request that never
        // arrives fails here.
        assertEquals("/services/service_prank_call.php?method=fake_text_message",
                server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The call runs on OkHttp's dispatcher threads and counts as running until its callback
        // returns, so waiting for zero ensures anything it handed to the main looper is queued
        // before idle() runs it.
        while (client.dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Builds the JSON body; e.g. reply("a.b", 1) gives
     * {"result":true,"package":"a.b","message":"Try a.b","force":1}.
     */
    private static MockResponse reply(String packageId, int force) {
        return new MockResponse().setBody("{\"result\":true,\"package\":\"" + packageId
                + "\",\"message\":\"Try " + packageId + "\",\"force\":" + force + "}");
    }

    @Test
    public void opensWithBannerShakingPromoAndCountsTheLaunch() {
        // Preset to 3 so the counter check below expects 4: one launch adds one.
        GamePreferences.saveNumGameLaunch(app, 3);
        StartChatActivity activity = launch();

        LinearLayout layAdMob = activity.findViewById(R.id.layAdMob);
        // The banner is added at run time as the first child of layAdMob.
        assertTrue(layAdMob.getChildAt(0) instanceof AdView);
        ImageView imgAd = activity.findViewById(R.id.imgAd);
        assertEquals(View.VISIBLE, imgAd.getVisibility());
        // A non-null animation on the promo image is what makes it shake.
        assertTrue(imgAd.getAnimation() != null);
        assertEquals(4, GamePreferences.restoreNumGameLaunch(app));
    }

    @Test
    public void rateUsDialogIsOfferedOnSomeLaunchesUntilFiveStars() {
        // A stored count of 7 gives no dialog on this launch, while 6 does.
        GamePreferences.saveNumGameLaunch(app, 7);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        GamePreferences.saveNumGameLaunch(app, 6);
        launch();
        RatingBar ratingBar = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ratingBar);
        // Fewer than five stars only thanks the user and leaves the five-star flag false.
        ratingBar.setRating(4);
        assertEquals("Thanks for rating your rating", ShadowToast.getTextOfLatestToast());
        assertFalse(GamePreferences.restoreIsFiveStarRating(app));

        GamePreferences.saveNumGameLaunch(app, 6);
        StartChatActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        // Five stars opens this app's store page, sets the flag and dismisses the dialog.
        assertEquals("market://details?id=com.ralverex.faketextmessage",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(GamePreferences.restoreIsFiveStarRating(app));
        assertFalse(dialog.isShowing());

        // Once the flag is true, the launch from a stored count of 10 shows no dialog either.
        GamePreferences.saveNumGameLaunch(app, 10);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void crossPromotionPromptFollowsTheAdServerReply() throws Exception {
        // No ad date is stored yet in this test, so a force 0 reply shows the prompt at once.
        StartChatActivity activity = launchWithReply(reply("com.other.game", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's text is the reply's "message" field.
        assertEquals("Try com.other.game", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK opens the store page of the package named in the reply.
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());
        // OK also stores the current time as the last ad date, checked to be within a minute of
        // now.
        assertTrue(System.currentTimeMillis() - GamePreferences.restoreLastDateAdShown(app).getTime() < 60_000);
        // For another app's package the screen stays open after OK.
        assertFalse(activity.isFinishing());

        // force 0 waits 72 hours after the date saved above.
        launchWithReply(reply("com.other.game", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // force 1 skips the wait, names this app's own package here, and closes the screen after OK.
        activity = launchWithReply(reply("com.ralverex.faketextmessage", 1));
        // Here the store page is this app's own, and OK then finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A 500 status, a body that is not JSON, and an empty body each show no prompt, the first
        // even with force 1.
        launchWithReply(reply("com.other.game", 1).setResponseCode(500));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launchWithReply(new MockResponse().setBody("not json"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launchWithReply(new MockResponse().setBody(""));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startChatOpensTheChatScreenAndShowsAnInterstitial() {
        StartChatActivity activity = launch();
        // Start chat opens the chat screen, finishes this one, and shows one interstitial.
        activity.findViewById(R.id.btnStartChat).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateOrChooseChatActivity.class.getName(), intent.getComponent().getClassName());
        // The start screen always sends SAMSUNG4 as the initial style.
        assertEquals(Constants.CHAT_TYPE.SAMSUNG4, intent.getSerializableExtra("chat_type"));
        assertTrue(activity.isFinishing());
        // One AdMob log line means one AdMob interstitial was shown.
        assertEquals(1, ShadowLog.getLogsForTag("AdMob").size());

        // AdMob's interstitial is used up, so AppLovin's shows next.
        activity.displayInterstitialAds();
        // The AdMob count stays at 1 because the stub's show() cleared its loaded flag, so
        // AppLovin's ad is shown instead.
        assertEquals(1, ShadowLog.getLogsForTag("AdMob").size());
        assertEquals(1, ShadowLog.getLogsForTag("AppLovin").size());
    }

    @Test
    public void promoMoreGamesAndShareStartTheirIntents() {
        StartChatActivity activity = launch();

        // The promo image opens one fixed store page, not the package from any ad server reply.
        activity.findViewById(R.id.imgAd).performClick();
        assertEquals("market://details?id=com.flexgames.stickypixels",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnMoreGames).performClick();
        assertEquals("market://search?q=pub:Example+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnShare).performClick();
        // Share goes through a chooser whose EXTRA_INTENT holds the text intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("fake chat conversations"));
    }
}
