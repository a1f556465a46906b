// Stand-in for Google Mobile Ads' RewardedAd, which no registry serves.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

/**
 * Loads report onRewardedAdLoaded on the main thread. show() of a loaded ad displays nothing and
 * reports opened, then closed, on the main thread; it never grants a reward on its own. It keeps
 * the callback it was given (getShownCallback), so only a test's own call can deliver
 * onUserEarnedReward. An ad shows once; showing it again, or before it is loaded, reports
 * onRewardedAdFailedToShow.
 */
public final class RewardedAd {

    private boolean loaded;
    private boolean shown;
    private RewardedAdCallback shownCallback;

    public RewardedAd(Context context, String adUnitId) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        // Every load succeeds here; the real ad can report onRewardedAdFailedToLoad instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded && !shown;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (shown) {
            main.post(() -> callback.onRewardedAdFailedToShow(new AdError(1, "The rewarded ad has already been shown.")));
        } else if (!loaded) {
            main.post(() -> callback.onRewardedAdFailedToShow(new AdError(2, "The rewarded ad is not ready.")));
        } else {
            shown = true;
            shownCallback = callback;
            main.post(callback::onRewardedAdOpened);
            main.post(callback::onRewardedAdClosed);
        }
    }

    /**
     * The callback given to the show() that displayed this ad, or null before that; a test calls
     * its onUserEarnedReward to grant the reward.
     */
    public RewardedAdCallback getShownCallback() {
        return shownCallback;
    }
}
