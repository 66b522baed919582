package selmera.appmusicfree.hdvoice.freemusic.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Native ad slots. No native ad network is linked in, so a slot is never filled and stays
 * hidden; with ads removed it is hidden without asking at all.
 */
public class NativeAdHelper {

    public static void loadNativeAd(View layout, Context context, boolean large) {
        layout.setVisibility(View.GONE);
        if (!AppUtils.isAdsEnabled(context)) {
            return;
        }
        android.util.Log.d("myLog", "native ad " + (large ? "large" : "small") + ": no fill");
    }

    /** Network extras asking for non-personalised ads. */
    public static Bundle getAdExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
