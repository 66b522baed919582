// Stand-in for the Google Mobile Ads SDK: a load reports no fill, so no reward is ever given.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
