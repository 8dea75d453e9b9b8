// Stand-in of the ads SDK (stubs/): the reward for a watched video.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
