/*
 * A subclass starts one interstitial load when it is built, provided ads are allowed. On a show
 * request, control goes back to the subclass: onSuccessInterstitialAd runs after the ad is
 * dismissed, and onFailedInterstitialAd runs when nothing could be shown.
 */
package com.norvonix.digitaltableclock.dp.appads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads an interstitial for a screen and tells the screen whether showing it succeeded.
 */
public abstract class MyInterstitialAdsManager {
    InterstitialAd interstitial_ad;

    public MyInterstitialAdsManager(Activity activity) {
        // The load is asynchronous. A show requested before it completes, or when ads are not
        // allowed, finds no ad and fails at once.
        if (AdNetworkClass.CanRequestAds(activity)) {
            InterstitialAd.load(activity, AdNetworkClass.INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    interstitial_ad = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitial_ad = null;
                }
            });
        }
    }

    public void ShowInterstitialAd(Activity activity) {
        if (interstitial_ad == null) {
            onFailedInterstitialAd();
            return;
        }
        interstitial_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The ad is cleared after use and nothing here loads another, so a later show on
                // this manager calls onFailedInterstitialAd.
                interstitial_ad = null;
                onSuccessInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitial_ad = null;
                onFailedInterstitialAd();
            }
        });
        interstitial_ad.show(activity);
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();
}
