/*
 * Loads banner and native ads into containers a screen passes in. A container is shown only after
 * its ad arrives, and it is hidden when loading fails or ads are not allowed. One native ad is
 * held in a static field shared across calls, so each newly loaded one destroys the previous. The
 * pause and destroy helpers act on that same field, and MyInterstitialAdsManager in this package
 * reuses the same gate.
 */
package com.norvonix.digitaltableclock.dp.appads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.norvonix.digitaltableclock.dp.EUGeneralClass;
import com.norvonix.digitaltableclock.dp.FireBaseInitializeApp;
import com.norvonix.digitaltableclock.dp.R;

/**
 * Puts banner and native ads into the screens' ad containers; a container with no ad is hidden.
 */
public class AdNetworkClass {
    static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    static final String NATIVE_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";
    static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    static NativeAd native_ad;

    /**
     * No ad is requested once ads are purchased, when offline, or outside Play Store installs.
     */
    static boolean CanRequestAds(Context context) {
        // The checks run left to right and stop at the first false one, so the purchase flag is
        // read before the network or the installer is queried.
        return !FireBaseInitializeApp.IsAdPurchased() && EUGeneralClass.isOnline(context) && FireBaseInitializeApp.IsGooglePlayUser();
    }

    public static void ShowBannerAd(Activity activity, final RelativeLayout ad_layout) {
        if (!CanRequestAds(activity)) {
            ad_layout.setVisibility(View.GONE);
            return;
        }
        // A fresh AdView is made on each call, and it joins the container only once its ad has
        // loaded.
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A banner left from an earlier resume is replaced.
                for (int i = ad_layout.getChildCount() - 1; i >= 0; i--) {
                    if (ad_layout.getChildAt(i) instanceof AdView) {
                        ad_layout.removeViewAt(i);
                    }
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ad_layout.addView(adView, params);
                ad_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ad_layout.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void ShowNativeAd(Activity activity, final FrameLayout native_ad_layout, final RelativeLayout ad_layout, final NativeAdView adView) {
        if (!CanRequestAds(activity)) {
            ad_layout.setVisibility(View.GONE);
            return;
        }
        new AdLoader.Builder(activity, NATIVE_AD_UNIT_ID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The earlier native ad, if any, is destroyed before the new one replaces
                        // it in the static field, so only one is held at a time.
                        DestroyNativeAd();
                        native_ad = nativeAd;
                        TextView ad_headline = adView.findViewById(R.id.ad_headline);
                        ad_headline.setText(nativeAd.getHeadline());
                        // The headline is filled and registered as an asset view before
                        // setNativeAd ties the ad to the view.
                        adView.setHeadlineView(ad_headline);
                        adView.setNativeAd(nativeAd);
                        // Whatever the container showed before, such as an earlier native view, is
                        // removed, so the passed NativeAdView becomes its only child.
                        native_ad_layout.removeAllViews();
                        native_ad_layout.addView(adView);
                        native_ad_layout.setVisibility(View.VISIBLE);
                        ad_layout.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Only the outer container is hidden on failure; the inner native
                        // container keeps its current visibility.
                        ad_layout.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public static void PauseNativeAd() {
        // Nothing happens when no native ad is held or when it has no video content.
        if (native_ad != null && native_ad.getMediaContent() != null && native_ad.getMediaContent().hasVideoContent()) {
            native_ad.getMediaContent().getVideoController().pause();
        }
    }

    public static void DestroyNativeAd() {
        if (native_ad != null) {
            native_ad.destroy();
            // Clearing the field makes a second destroy, and any later pause call, do nothing.
            native_ad = null;
        }
    }
}
