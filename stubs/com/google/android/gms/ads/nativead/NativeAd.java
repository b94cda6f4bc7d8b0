// Stand-in for Google Mobile Ads' NativeAd (not served by any registry here): a headline and no video.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public class NativeAd {
    private final String headline;
    private final VideoController videoController = new VideoController();
    private boolean destroyed;

    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public MediaContent getMediaContent() {
        return new MediaContent() {
            @Override
            public boolean hasVideoContent() {
                // Always false in this stub, while real native ads can carry video content.
                return false;
            }

            @Override
            public VideoController getVideoController() {
                return videoController;
            }
        };
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
