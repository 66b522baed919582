/*
 * Keeps the app's settings in one private SharedPreferences file and paces interstitial ads with a
 * static call counter. Getters return 0 or false for a key that has never been saved.
 * showInterstitial counts every call, even when ads are removed, and tries to show an ad only on
 * every n-th call, first through MainActivity and then through the Unity placement.
 */
package selmera.appmusicfree.hdvoice.freemusic.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.ads.UnityAds;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;

/**
 * The app's saved settings (theme, repeat mode, rating, remove-ads and gift flags) and the
 * interstitial pacing built on them.
 */
public class InterstitialHelper {
    private static final String PREFS = "music_settings";
    /**
     * Process-wide and never reset, so it is shared by every caller and every value of n, and
     * restarts at 0 only with a new process.
     */
    private static int interstitialCalls;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveThemeIndex(Context context, int index) {
        // apply writes to disk in the background, but the next getter already sees the new value
        // in memory.
        prefs(context).edit().putInt("theme_index", index).apply();
    }

    public static int getThemeIndex(Context context) {
        return prefs(context).getInt("theme_index", 0);
    }

    public static int getRepeatMode(Context context) {
        return prefs(context).getInt("repeat_mode", 0);
    }

    public static void saveRepeatMode(Context context, int mode) {
        prefs(context).edit().putInt("repeat_mode", mode).apply();
    }

    public static int getRating(Context context) {
        return prefs(context).getInt("rating", 0);
    }

    public static void saveRating(Context context, int rating) {
        prefs(context).edit().putInt("rating", rating).apply();
    }

    public static boolean isRemoveAdsPurchased(Context context) {
        return prefs(context).getBoolean("remove_ads", false);
    }

    public static void setRemoveAdsPurchased(Context context, boolean purchased) {
        prefs(context).edit().putBoolean("remove_ads", purchased).apply();
    }

    public static boolean isGiftHidden(Context context) {
        return prefs(context).getBoolean("gift_hidden", false);
    }

    public static void setGiftHidden(Context context, boolean hidden) {
        prefs(context).edit().putBoolean("gift_hidden", hidden).apply();
    }

    public static boolean shouldShowInterstitial(Context context) {
        return !isRemoveAdsPurchased(context);
    }

    /**
     * Shows an interstitial on every n-th call: MainActivity's when one is loaded, else Unity's
     * INTER_UNI placement when ready.
     */
    public static void showInterstitial(Context context, int n) {
        interstitialCalls++;
        // The counter rises before the test, so with n = 3 the 3rd, 6th and 9th calls pass. n must
        // not be 0, because % by zero throws ArithmeticException.
        if (!shouldShowInterstitial(context) || interstitialCalls % n != 0) {
            return;
        }
        // Unity is tried only when MainActivity reports that it showed nothing, the context is an
        // Activity, and the placement is ready; otherwise the call shows nothing.
        if (!MainActivity.showInterstitial() && context instanceof Activity && UnityAds.isInitialized()
                && UnityAds.isReady(context.getString(R.string.INTER_UNI))) {
            UnityAds.show((Activity) context, context.getString(R.string.INTER_UNI));
        }
    }
}
