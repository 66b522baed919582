package selmera.appmusicfree.hdvoice.freemusic.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Native ad slots. A slot stays hidden while no native ad is loaded: with ads removed it is
 * hidden without asking, otherwise the ad networks (stand-ins here) have none to fill it.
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
