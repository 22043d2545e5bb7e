// Stand-in for the AppLovin ad SDK: there is no ad network here, so the ad is ready once the SDK
// has been initialized, and show() only writes a log line.
package com.applovin.adview;

import android.util.Log;

public class AppLovinInterstitialAdDialog {

    private final boolean ready;

    AppLovinInterstitialAdDialog(boolean ready) {
        this.ready = ready;
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public void show() {
        Log.i("AppLovin", "interstitial ad shown");
    }
}
