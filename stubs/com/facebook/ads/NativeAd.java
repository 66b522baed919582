// Stand-in for the Facebook Audience Network SDK: there is never an ad to fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Reports that no ad fills. */
    public void loadAd() {
        final NativeAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }
}
