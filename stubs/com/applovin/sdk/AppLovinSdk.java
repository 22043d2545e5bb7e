// Stand-in for the AppLovin ad SDK: there is no ad network here; the SDK is there once initializeSdk has run.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static AppLovinSdk instance;

    public static void initializeSdk(Context context) {
        instance = new AppLovinSdk();
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }
}
