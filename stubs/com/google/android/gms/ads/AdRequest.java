// Stand-in for Google Mobile Ads' AdRequest (not served by any registry here): no ad network, so loads fill only when a test says so.
package com.google.android.gms.ads;

public final class AdRequest {
    private static volatile boolean testFill;

    private AdRequest() {
    }

    // For tests only: every load made after this call fills (true) or reports no fill (false, the default).
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    // Read by the stand-in loaders (also from the interstitial package, hence public).
    public static boolean isTestFill() {
        return testFill;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
