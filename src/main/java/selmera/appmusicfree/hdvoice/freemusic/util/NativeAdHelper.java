package selmera.appmusicfree.hdvoice.freemusic.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

import selmera.appmusicfree.hdvoice.freemusic.R;

/**
 * Native ad slots, filled from Facebook Audience Network. A slot stays hidden until an ad loads;
 * with ads removed it is hidden without asking.
 */
public class NativeAdHelper {

    /** Renders a loaded ad into layout, 300 dp high when large, else 120 dp, and shows it. */
    public static void loadNativeAd(final View layout, final Context context, final boolean large) {
        layout.setVisibility(View.GONE);
        if (!AppUtils.isAdsEnabled(context)) {
            return;
        }
        final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.NATIVE_FB));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("myLog", "FB native onError");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ((ViewGroup) layout).removeAllViews();
                ((ViewGroup) layout).addView(NativeAdView.render(context, nativeAd,
                        large ? NativeAdView.Type.HEIGHT_300 : NativeAdView.Type.HEIGHT_120));
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /** Network extras asking for non-personalised ads. */
    public static Bundle getAdExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
