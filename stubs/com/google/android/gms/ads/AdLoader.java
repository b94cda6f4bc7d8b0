// Stand-in for Google Mobile Ads' AdLoader (not served by any registry here): hands out a "Test ad" native ad only when a test sets a fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Fill depends only on AdRequest's static test flag, not on the request, unit id or context; a
 * fill calls the native listener, then the ad listener, synchronously.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (AdRequest.isTestFill()) {
            if (nativeListener != null) {
                nativeListener.onNativeAdLoaded(new NativeAd("Test ad"));
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        } else if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
        }
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeListener, adListener);
        }
    }
}
