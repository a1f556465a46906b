// Stand-in for Google Mobile Ads' InitializationStatus, which no registry serves. The app reads
// nothing from it, so it has no members.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
