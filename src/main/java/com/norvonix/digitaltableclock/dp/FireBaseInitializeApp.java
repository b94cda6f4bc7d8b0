package com.norvonix.digitaltableclock.dp;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The application class: sets FastSave up and answers whether ads may be shown.
 */
public class FireBaseInitializeApp extends AppHelper {
    /**
     * Set in onCreate; IsGooglePlayUser reads it, so it must not be called before the application
     * is created.
     */
    static FireBaseInitializeApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        FastSave.init(getApplicationContext());
    }

    /**
     * False until the REMOVE_ADS flag has been saved as true; FastSave has to be initialised
     * first.
     */
    public static boolean IsAdPurchased() {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }

    /**
     * Ads are served only to installs that came from the Play Store.
     */
    public static boolean IsGooglePlayUser() {
        String installer = app.getPackageManager().getInstallerPackageName(app.getPackageName());
        // A null installer is not equal to the store's package, so it counts as false.
        return "com.android.vending".equals(installer);
    }
}
