// Stand-in for Google Mobile Ads' AdView (not served by any registry here): shows a plain "Test ad" placeholder when a test sets a fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Loads synchronously from AdRequest's static test flag: with no fill it reports code 3; otherwise
 * it replaces its children with a grey placeholder sized in dp. The unit id is ignored.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (!AdRequest.isTestFill()) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
            return;
        }
        AdSize size = adSize != null ? adSize : AdSize.BANNER; // no size set: assume a banner
        float dp = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Test ad");
        placeholder.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        placeholder.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        placeholder.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(placeholder, new LayoutParams(Math.round(size.getWidth() * dp),
                Math.round(size.getHeight() * dp), Gravity.CENTER));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
