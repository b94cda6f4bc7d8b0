package com.norvonix.digitaltableclock.dp;

/**
 * Flags and ids shared by every screen; values live only as long as the app process.
 */
public class EUGeneralHelper {
    public static boolean is_show_open_ad = false;
    // True only when the full-screen clock is opened from the home screen.
    public static boolean is_from_start = false;
    /**
     * A product id string, separate from the "REMOVE_ADS" key that IsAdPurchased reads.
     */
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";
}
