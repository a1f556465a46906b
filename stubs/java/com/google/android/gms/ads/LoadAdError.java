// Stand-in for Google Mobile Ads' LoadAdError, which no registry serves. The stand-in's loads
// never fail, so none is made by it.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
