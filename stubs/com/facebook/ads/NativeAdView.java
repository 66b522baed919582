// Stand-in for the Facebook Audience Network SDK: there is never an ad to fill, so nothing is
// rendered; render gives an empty view of the template's height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAdView {

    public enum Type {
        HEIGHT_120(120), HEIGHT_300(300);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (type.height * context.getResources().getDisplayMetrics().density)));
        return view;
    }
}
