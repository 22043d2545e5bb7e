/*
 * Persists three values in one private SharedPreferences file: a launch count, whether the user
 * has given five stars, and when an ad was last shown. Each getter returns a default (0, false,
 * time 0) when nothing is stored, and each setter writes with apply(), which updates memory at
 * once and writes to disk in the background. All methods are static and take a Context, so any
 * screen can read or write the values without holding an instance.
 */
package com.ralverex.faketextmessage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class GamePreferences {

    private static final String PREFS_NAME = "game_preferences";
    private static final String NUM_GAME_LAUNCH = "num_game_launch";
    private static final String IS_FIVE_STAR_RATING = "is_five_star_rating";
    private static final String LAST_DATE_AD_SHOWN = "last_date_ad_shown";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int restoreNumGameLaunch(Context context) {
        // Returns 0 before the first save, so a fresh install counts from zero.
        return getPreferences(context).getInt(NUM_GAME_LAUNCH, 0);
    }

    public static void saveNumGameLaunch(Context context, int numGameLaunch) {
        getPreferences(context).edit().putInt(NUM_GAME_LAUNCH, numGameLaunch).apply();
    }

    public static boolean restoreIsFiveStarRating(Context context) {
        return getPreferences(context).getBoolean(IS_FIVE_STAR_RATING, false);
    }

    public static void saveIsFiveStarRating(Context context, boolean isFiveStarRating) {
        getPreferences(context).edit().putBoolean(IS_FIVE_STAR_RATING, isFiveStarRating).apply();
    }

    // Time 0 when no date has been saved.
    public static Date restoreLastDateAdShown(Context context) {
        // The stored value is epoch milliseconds, as saved by saveLastDateAdShown.
        return new Date(getPreferences(context).getLong(LAST_DATE_AD_SHOWN, 0));
    }

    public static void saveLastDateAdShown(Context context) {
        // Takes no date argument: it always records the current time in epoch milliseconds.
        getPreferences(context).edit().putLong(LAST_DATE_AD_SHOWN, new Date().getTime()).apply();
    }
}
