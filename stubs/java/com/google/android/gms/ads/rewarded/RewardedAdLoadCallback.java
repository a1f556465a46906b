// Stand-in for Google Mobile Ads' RewardedAdLoadCallback, which no registry serves.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {}

    public void onRewardedAdFailedToLoad(LoadAdError adError) {}
}
