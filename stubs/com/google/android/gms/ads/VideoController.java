// Stand-in for Google Mobile Ads' VideoController (not served by any registry here): plays no video, only remembers a pause.
package com.google.android.gms.ads;

public class VideoController {
    private boolean paused;

    public void pause() {
        paused = true;
    }
}
