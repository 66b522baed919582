// Stand-in for the Google Mobile Ads SDK: a load reports no fill.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
