// Stand-in for Google Mobile Ads' NativeAdView (not served by any registry here): puts the ad's headline into its headline view.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        // Fills the headline text here, which the SDK leaves to the app.
        if (ad != null && headlineView instanceof TextView) {
            ((TextView) headlineView).setText(ad.getHeadline());
        }
    }

    public void destroy() {
        nativeAd = null;
    }
}
