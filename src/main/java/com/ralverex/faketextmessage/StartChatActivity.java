/*
 * Runs the app's start screen. It loads a banner and two interstitial sources, counts launches to
 * decide when to ask for a rating, and fetches a remote promotion whose dialog points at a store
 * listing. The rate dialog, interstitials, promo image and server promotion each first call
 * izminaaNSatiOdPustanjeNaUpdate, so none of them appears before the cut-off. The server request
 * starts in onCreate before the layout exists. Its reply is parsed on an OkHttp thread into the
 * shared serverAdResponse field and acted on through runOnUiThread. GamePreferences keeps the
 * launch count, the five-star flag and the last promotion time across runs.
 */
package com.ralverex.faketextmessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StartChatActivity extends Activity {

    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    /**
     * AppLovin interstitial, used only when the AdMob interstitial has not loaded. It is created
     * at the end of onCreate, after the SDK has been initialized.
     */
    private AppLovinInterstitialAdDialog interstitialAdApplovin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call is wrapped because runServerAdsRequest declares Exception; a failure here is
        // only logged and the screen still builds.
        try {
            runServerAdsRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_start_fake_call);

        // One request object serves both the banner load and the AdMob interstitial load.
        adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        LinearLayout layAdMob = findViewById(R.id.layAdMob);
        layAdMob.addView(adView);
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        interstitialAd.loadAd(adRequest);

        // The SDK is initialized here, before AppLovinSdk.getInstance is used at the end of
        // onCreate.
        AppLovinSdk.initializeSdk(this);

        // The count is read before it is incremented, so the checks below compare against the
        // number of earlier recorded launches.
        int numGameLaunch = GamePreferences.restoreNumGameLaunch(this);

        if (!GamePreferences.restoreIsFiveStarRating(this)) {
            // The prompt fires only on these stored counts, and never again once a five-star
            // rating has been saved.
            if (numGameLaunch ==6 || numGameLaunch==10 || numGameLaunch==14 || numGameLaunch==18 || numGameLaunch==28) {
                // The 1000 ms delay lets the screen appear first; isFinishing skips the dialog if
                // the activity was closed during that second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showRateUsDialog();
                        }
                    }
                }, 1000);
            }
        }
        numGameLaunch++;
        GamePreferences.saveNumGameLaunch(this, numGameLaunch);

        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        final ImageView imgAd = findViewById(R.id.imgAd);
        imgAd.setAnimation(shake);
        // The shaking promo image stays visible only once the cut-off has passed.
        if (!izminaaNSatiOdPustanjeNaUpdate()) {
            imgAd.setVisibility(View.GONE);
        }

        interstitialAdApplovin = AppLovinInterstitialAd.create(AppLovinSdk.getInstance( this ), this);

    }

    public void OnImageAdClick(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.flexgames.stickypixels"));
        startActivity(i);
    }

    /**
     * Gson fills these fields by name. Absent keys keep their defaults, so a reply without result
     * shows nothing, and a reply without force behaves as force 0. SerializedName maps the JSON
     * key package, a Java keyword, onto packageID.
     */
    private class ServerAdResponse {
        boolean result;
        @SerializedName("package")
        String packageID;
        String message;
        int force;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public String getPackageID() {
            return packageID;
        }

        public void setPackageID(String packageID) {
            this.packageID = packageID;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }
    }

    /**
     * Limits unforced promotions to one per 72 hours. A stored time of 0 means none has been shown
     * yet, so it returns true. Integer division truncates the hours: 80 hours since the last one
     * gives 80 and true, while 71 hours 59 minutes gives 71 and false.
     */
    private boolean checkForServerAdsDisplay() {
        Calendar calendar = Calendar.getInstance();
        Date saveDate = GamePreferences.restoreLastDateAdShown(this);
        if (saveDate.getTime() != 0) {
            long diff = calendar.getTime().getTime() - saveDate.getTime();
            long hours = diff / (60 * 60 * 1000);
            if (hours >= 72) {
                return true;
            }
        }
        else {
            return true;
        }
        return false;
    }
    /**
     * Opens the chat screen with the Samsung chat type and finishes this activity. The
     * interstitial is attempted last, after the new screen has been started.
     */
    public void OnStartPrankCall(View v) {
        Intent intent = new Intent(this, CreateOrChooseChatActivity.class);
        intent.putExtra("chat_type", Constants.CHAT_TYPE.SAMSUNG4);
        startActivity(intent);
        finish();
        displayInterstitialAds();

    }

    public void onMoreGameClick(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://search?q=pub:Example+Studio"));
        startActivity(i);
    }

    public void OnShareClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Take a look Fake text message");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Take a look this game is hilarious! You, can make fake chat conversations and fool your friends   https://play.google.com/store/apps/details?id=com.ralverex.faketextmessage");
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * A NameNotFoundException from the package manager means the package is not installed and
     * yields false; any other exception propagates to the caller.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The dialog cannot be cancelled, so only a change of rating closes it.
     */
    private void showRateUsDialog() {
        if (!izminaaNSatiOdPustanjeNaUpdate()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        View rateView = inflater.inflate(R.layout.dialog_rate, null, false);
        final RatingBar ratingBar = rateView.findViewById(R.id.ratingBar);
        // The rating is reset before the listener is attached, so this reset is not counted as a
        // rating.
        ratingBar.setRating(0);
        builder.setCancelable(false);
        builder.setView(rateView);
        final AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a full five stars opens the store page and stores the flag that stops
                // future prompts; any lower rating only shows a toast. Either way the dialog
                // closes after the first change.
                if (rating == 5) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralverex.faketextmessage")));
                    GamePreferences.saveIsFiveStarRating(StartChatActivity.this, true);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Thanks for rating your rating",
                            Toast.LENGTH_LONG).show();
                }
                mAlertDialog.dismiss();
            }
        });
    }


    /**
     * AdMob is preferred. The AppLovin dialog is tried only when the AdMob ad has not finished
     * loading, and nothing shows when neither is ready.
     */
    public void displayInterstitialAds() {
        if (!izminaaNSatiOdPustanjeNaUpdate()) {
            return;
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (interstitialAdApplovin.isAdReadyToDisplay()) {
            interstitialAdApplovin.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checks whether the named database file exists in the app's database directory without
     * opening it.
     */
    public boolean doesDatabaseExist(ContextWrapper context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    /**
     * The client fills serverAdResponse on the OkHttp thread, and the runOnUiThread runnable reads
     * it afterwards.
     */
    OkHttpClient client = new OkHttpClient();
    ServerAdResponse serverAdResponse;
    final String SERVER_AD = "https://ads-server.example/services/service_prank_call.php?method=fake_text_message";

    /**
     * The callback runs on an OkHttp background thread, so every dialog work is posted through
     * runOnUiThread. A non-2xx status, an empty reply or a parse error ends the callback without
     * showing anything.
     */
    public void runServerAdsRequest() throws Exception {
        if (!izminaaNSatiOdPustanjeNaUpdate()) {
            return;
        }
        Request request = new Request.Builder()
                .url(SERVER_AD)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                Gson gson = new Gson();
                boolean hasParserExc = false;

                // The body is closed in finally whether or not parsing succeeds.
                try {
                    serverAdResponse = gson.fromJson(response.body().charStream(), ServerAdResponse.class);
                }
                catch (IllegalStateException|JsonSyntaxException gx) {
                    hasParserExc = true;
                }
                finally {
                    response.close();
                }

                // An empty reply parses to null.
                if (hasParserExc || serverAdResponse == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            final String appPackage = serverAdResponse.getPackageID();
                            final int forceInstall = serverAdResponse.getForce();

                            // Force 0 respects the 72-hour limit. Any other value skips it, and
                            // force 1 also closes this activity once OK is tapped.
                            if (forceInstall == 0) {
                                if (!checkForServerAdsDisplay()) {
                                    return;
                                }
                            }

                            if (serverAdResponse.isResult()) {
                                // The dialog appears when the promoted package is missing from the
                                // device, or when it is this app itself. A promotion of the app's
                                // own listing therefore shows even though that app is installed.
                                if (!isAppInstalled(appPackage, StartChatActivity.this) || appPackage.equals(getApplicationContext().getPackageName())) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(StartChatActivity.this);
                                    builder.setMessage(serverAdResponse.getMessage())
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                                                    // The promotion clock restarts only when OK is
                                                    // tapped, the dialog's only way out because it
                                                    // cannot be cancelled.
                                                    GamePreferences.saveLastDateAdShown(StartChatActivity.this);
                                                    if (forceInstall == 1) {
                                                        finish();
                                                    }
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();

                                }
                            }
                        }
                    }
                });
            }
        });
    }


    // True once the fixed cut-off time (UTC) has passed.
    public static boolean izminaaNSatiOdPustanjeNaUpdate() {
        // The cut-off is parsed as UTC and compared with the device clock in epoch milliseconds,
        // so changing the device time changes the result.
        String formatDate = "yyyy-MM-dd hh:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(formatDate);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        boolean isPass = false;
        try {
            String newDate = "2020-08-30 23:30";
            Date date = formatter.parse(newDate);
            long newDate_milisecond = date.getTime();

            if (System.currentTimeMillis() > newDate_milisecond) {
                isPass = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isPass;
    }
}
