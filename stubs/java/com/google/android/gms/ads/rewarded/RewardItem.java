// Stand-in for Google Mobile Ads' RewardItem, which no registry serves. The app reads nothing
// from it, so it has no members; a test that grants a reward passes its own.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
