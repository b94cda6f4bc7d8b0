// Stand-in for Google Mobile Ads' MediaContent (not served by any registry here): an ad's media.
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();

    VideoController getVideoController();
}
