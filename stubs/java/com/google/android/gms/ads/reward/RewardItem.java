// Stand-in for Google Mobile Ads' reward: no reward is ever given here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
