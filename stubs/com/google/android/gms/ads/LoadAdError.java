// Stand-in for Google Mobile Ads' LoadAdError (not served by any registry here): an AdError from a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
