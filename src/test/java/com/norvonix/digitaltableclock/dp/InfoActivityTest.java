/*
 * Covers the info screen and the ad and billing behaviour it shares with other screens: its
 * version, privacy, share and rate rows, the offline toast, the remove-ads purchase, the consent
 * reset row, when banner and native ads appear, and how an interstitial reports back. Ad fill,
 * store purchases and whether consent is required are switched through hooks on AdRequest,
 * BillingClient and UserMessagingPlatform, which TestSupport.reset returns to no fill, nothing
 * bought and no consent needed. Whether ads appear also depends on the installer being the Play
 * Store and on a network being active, set by playStoreInstall and offline. The main looper is
 * idled after opening and after each dialog answer so posted work finishes before anything is
 * checked.
 */
package com.norvonix.digitaltableclock.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.norvonix.digitaltableclock.dp.appads.MyInterstitialAdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    void playStoreInstall() {
        // Records the Play Store as this package's installer; the banner test below shows no ad
        // appears without it.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    void offline() {
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    InfoActivity openInfo() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Runs work the activity posted during setup, such as billing and ad callbacks, before the
        // caller inspects it.
        ShadowLooper.idleMainLooper();
        return info;
    }

    /**
     * Clicks a row, presses a button in the dialog it opens, then lets posted work run; the dialog
     * is returned so callers can check it closed.
     */
    Dialog clickRowAndAnswer(InfoActivity info, int row, int button) {
        info.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void showsVersionAndOpensPrivacyShareAndRate() {
        InfoActivity info = openInfo();
        // The version name must read "1.4".
        assertEquals("1.4", info.txt_version_name.getText().toString());

        info.rel_privacy.performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The policy page is built from the sent intent and must load privacy_policy_url into its
        // WebView.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertEquals(app.getString(R.string.privacy_policy_url), shadowOf((WebView) page.findViewById(R.id.privacy_webview)).getLastLoadedUrl());

        info.rel_share_app.performClick();
        // Sharing goes through a chooser, so the ACTION_SEND intent is the one carried in the
        // chooser's EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));

        info.rel_rate_us.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        // Going offline with the screen already open: the same privacy click now shows a toast
        // instead of opening the page.
        offline();
        info.rel_privacy.performClick();
        assertEquals("Internet not connected!", ShadowToast.getTextOfLatestToast());
    }

    void assertAdsRemoved(InfoActivity info) {
        // The purchase flag is static on FireBaseInitializeApp, so it holds for every screen, not
        // just this one.
        assertTrue(FireBaseInitializeApp.IsAdPurchased());
        assertEquals(View.GONE, info.ad_layout.getVisibility());
        assertEquals(View.GONE, info.rel_ad_free.getVisibility());
        assertEquals(View.GONE, info.rel_user_consent.getVisibility());
    }

    @Test
    public void removeAdsIsUnpaidUntilTheStoreReportsAPurchase() {
        playStoreInstall();
        InfoActivity info = openInfo();
        // A Play Store install with no sale set up: confirming the dialog leaves ads unpaid and
        // the row still visible.
        clickRowAndAnswer(info, R.id.setting_rel_ad_free, R.id.dialog_conform_btn_yes);
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
        assertEquals(View.VISIBLE, info.rel_ad_free.getVisibility());

        // The next purchase flow now returns a purchased remove-ads product, so confirming again
        // must hide the ad, ad-free and consent rows.
        BillingClient.setSaleForTest(new Purchase(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, "token", Purchase.PurchaseState.PURCHASED, false));
        clickRowAndAnswer(info, R.id.setting_rel_ad_free, R.id.dialog_conform_btn_yes);
        assertAdsRemoved(info);

        // Ads stay off on every screen.
        AdRequest.setTestFill(true);
        // Built after the purchase with fill on, the gallery still hides its ad layout, showing
        // the purchase reaches screens opened later.
        ClockThemeActivity gallery = Robolectric.buildActivity(ClockThemeActivity.class).setup().get();
        assertEquals(View.GONE, gallery.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void anAlreadyOwnedPurchaseRemovesAdsAtOpen() {
        playStoreInstall();
        // The product is already owned before the screen opens, so opening alone must remove the
        // ads.
        BillingClient.setOwnedForTest(new Purchase(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, "token", Purchase.PurchaseState.PURCHASED, true));
        assertAdsRemoved(openInfo());
    }

    @Test
    public void consentResetRowShowsForEeaUsersAndResets() {
        playStoreInstall();
        // With consent not required the reset row stays hidden.
        assertEquals(View.GONE, openInfo().rel_user_consent.getVisibility());

        UserMessagingPlatform.setConsentRequiredForTest(true);
        // Building the home screen now saves EEA_USER as true, which the info screen opened next
        // reads to show the row.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Marks consent as set so a reset has something to clear.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        InfoActivity info = openInfo();
        assertEquals(View.VISIBLE, info.rel_user_consent.getVisibility());

        // Answering no closes the dialog and leaves the flag set.
        assertFalse(clickRowAndAnswer(info, R.id.setting_rel_user_consent, R.id.dialog_conform_btn_no).isShowing());
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));

        // Answering yes clears the flag, puts the consent status back to UNKNOWN and shows a
        // toast.
        clickRowAndAnswer(info, R.id.setting_rel_user_consent, R.id.dialog_conform_btn_yes);
        assertFalse(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", true));
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
        assertEquals("GDPR Consent reset successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerFillsTheAdLayoutOnlyForPlayStoreInstallsOnline() {
        AdRequest.setTestFill(true);
        // Fill is on but the installer is not the Play Store, so the gallery hides its ad layout.
        RelativeLayout ad_layout = Robolectric.buildActivity(ClockThemeActivity.class).setup().get().findViewById(R.id.ad_layout);
        assertEquals(View.GONE, ad_layout.getVisibility());

        playStoreInstall();
        // Play Store install plus fill: the clock screen shows the layout with an AdView as its
        // first child.
        ad_layout = Robolectric.buildActivity(ClockPreviewActivity.class).setup().get().findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad_layout.getVisibility());
        assertTrue(ad_layout.getChildAt(0) instanceof AdView);

        AdRequest.setTestFill(false);
        // Without fill the settings screen hides the layout again.
        ad_layout = Robolectric.buildActivity(ClockSettingActivity.class).setup().get().findViewById(R.id.ad_layout);
        assertEquals(View.GONE, ad_layout.getVisibility());

        AdRequest.setTestFill(true);
        offline();
        // Offline, the info screen hides the layout even with fill and a Play Store install.
        assertEquals(View.GONE, openInfo().ad_layout.getVisibility());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void tallInfoScreenGetsANativeAd() {
        playStoreInstall();
        AdRequest.setTestFill(true);
        InfoActivity info = openInfo();
        FrameLayout native_ad_layout = info.findViewById(R.id.native_ad_layout);
        assertTrue(native_ad_layout.getChildAt(0) instanceof NativeAdView);
        assertEquals("Test ad", ((TextView) native_ad_layout.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.GONE, info.rel_banner.getVisibility());
        assertEquals(View.VISIBLE, info.ad_layout.getVisibility());
    }

    @Test
    public void interstitialReportsSuccessOrFailureToItsScreen() {
        // A one-element array, so the anonymous subclass can record which callback ran.
        final String[] reported = new String[1];
        ClockThemeActivity gallery = Robolectric.buildActivity(ClockThemeActivity.class).setup().get();
        MyInterstitialAdsManager manager = new MyInterstitialAdsManager(gallery) {
            public void onSuccessInterstitialAd() {
                reported[0] = "success";
            }

            public void onFailedInterstitialAd() {
                reported[0] = "failure";
            }
        };
        // Not a Play Store install and no fill, so showing the ad must report failure.
        manager.ShowInterstitialAd(gallery);
        assertEquals("failure", reported[0]);

        // With ads on, the gallery's back goes through the ad and its success closes the screen.
        playStoreInstall();
        AdRequest.setTestFill(true);
        gallery = Robolectric.buildActivity(ClockThemeActivity.class).setup().get();
        // With ads on, back goes through the interstitial: it sets is_show_open_ad and its success
        // finishes the gallery.
        gallery.onBackPressed();
        assertTrue(EUGeneralHelper.is_show_open_ad);
        assertTrue(gallery.isFinishing());
    }
}
