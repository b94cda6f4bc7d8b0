/*
 * Builds implicit intents that share the app's store page as plain text or open it for rating, and
 * reports whether the device has a connected active network. The ad code in appads uses isOnline
 * as one of its checks before requesting any ad.
 */
package com.norvonix.digitaltableclock.dp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Share, rate and network helpers used by the info screen.
 */
public class EUGeneralClass {

    public static void ShareApp(Activity activity) {
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is the app name followed by a store link built from the running package
        // name, so the link follows the installed package id.
        share_intent.putExtra(Intent.EXTRA_TEXT, "Try " + activity.getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share_intent, "Share via"));
    }

    public static void RateApp(Activity activity) {
        // The store app is opened when present, otherwise its web page.
        try {
            // Only ActivityNotFoundException, thrown when no app handles the market scheme, leads
            // to the web address below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means there is no active network; true needs a network that is both
        // present and connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
