// Stand-in of the ads SDK (stubs/): told of a rewarded video's events.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void m();

    void onRewardedVideoAdClosed();

    void r();

    void t();

    void u();

    void w();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
