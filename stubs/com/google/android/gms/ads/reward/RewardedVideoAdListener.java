// Stand-in for the Google Mobile Ads SDK: a load reports no fill.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** The ad loaded. */
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();
}
