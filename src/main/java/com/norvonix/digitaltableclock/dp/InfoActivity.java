/*
 * Runs a screen that shows the app version and offers share, rate, privacy-policy and
 * consent-reset actions, and sells a one-time in-app item that removes ads. On creation it starts
 * a billing connection, checks past purchases, prepares an interstitial ad and wires each row's
 * click handler. On each resume it either shows a banner or native ad or hides the ad area.
 * Purchase results arrive through the purchase query and onPurchasesUpdated, and each path that
 * finds the item owned stores REMOVE_ADS in FastSave and calls HideViews. The static
 * EUGeneralHelper.is_show_open_ad flag is cleared when the ad-free, consent, share or rate rows
 * are tapped, and set to true on setup and in BackScreen.
 */
package com.norvonix.digitaltableclock.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import com.google.common.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.norvonix.digitaltableclock.dp.appads.AdNetworkClass;
import com.norvonix.digitaltableclock.dp.appads.MyInterstitialAdsManager;

import java.util.List;

/**
 * Registered as the billing client's listener in InAppBillingSetup, so results of the purchase
 * flow started in InAppPurchase come back to onPurchasesUpdated.
 */
public class InfoActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    FrameLayout frame_native_layout;
    RelativeLayout rel_banner;
    RelativeLayout info_rel_header, setting_main_layout, rel_main;
    RelativeLayout ad_layout;
    TextView txt_version_name;
    RelativeLayout rel_privacy, rel_rate_us, rel_share_app, rel_user_consent, rel_ad_free;
    View view_below_user_consent, view_below_ad_free;
    ConsentInformation mConsentInformation;
    /**
     * Read from the FastSave key "EEA_USER" in CheckUMPUser, defaulting to false, and decides
     * whether the consent-reset row is shown.
     */
    boolean is_eea_user = false;

    public static Activity info_activity;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        // The whole setup runs inside one try block. An exception, such as
        // PackageManager.NameNotFoundException from getPackageInfo, is only printed, and every
        // step after the failing one is skipped, so some click listeners may never be set.
        try {
            setContentView(R.layout.activity_info);
            // Stored in a static field so that other classes can reach this activity; cleared in
            // onDestroy.
            info_activity = this;
            // Set to true on entry; the row click handlers below clear it, and BackScreen sets it
            // again.
            EUGeneralHelper.is_show_open_ad = true;

            // Billing is set up before the views are found; its query callback arrives
            // asynchronously and calls HideViews, which uses the view fields assigned below.
            InAppBillingSetup();
            LoadInterstitialAd();
            rel_main = findViewById(R.id.rel_main);
            info_rel_header = findViewById(R.id.info_rel_header);
            setting_main_layout = findViewById(R.id.setting_main_layout);
            ad_layout = findViewById(R.id.ad_layout);
            rel_banner = findViewById(R.id.rel_banner);
            frame_native_layout = findViewById(R.id.native_ad_layout);

            rel_ad_free = findViewById(R.id.setting_rel_ad_free);
            rel_user_consent = findViewById(R.id.setting_rel_user_consent);
            rel_share_app = findViewById(R.id.setting_rel_share_app);
            rel_rate_us = findViewById(R.id.setting_rel_rate_us);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            view_below_ad_free = findViewById(R.id.setting_view_2);
            view_below_user_consent = findViewById(R.id.setting_view_3);

            txt_version_name = findViewById(R.id.setting_txt_version);

            // The version name comes from this package's own PackageInfo; when it is null, the
            // version text view is hidden instead of showing an empty label.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pinfo.versionName;
            if (versionName != null) {
                txt_version_name.setVisibility(View.VISIBLE);
                txt_version_name.setText(versionName);
            } else {
                txt_version_name.setVisibility(View.GONE);
            }

            // Must run after rel_user_consent and view_below_user_consent are found, because it
            // sets their visibility.
            CheckUMPUser();

            rel_ad_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared before the purchase dialog opens and stays false until
                    // SetView or BackScreen sets it again.
                    EUGeneralHelper.is_show_open_ad = false;
                    ConformPurchaseDialog();
                }
            });

            rel_user_consent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUGeneralHelper.is_show_open_ad = false;
                    ConformResetDialog();
                }
            });

            rel_share_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUGeneralHelper.is_show_open_ad = false;
                    EUGeneralClass.ShareApp(InfoActivity.this);
                }
            });

            rel_rate_us.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EUGeneralHelper.is_show_open_ad = false;
                    EUGeneralClass.RateApp(InfoActivity.this);
                }
            });

            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privacy page only opens when EUGeneralClass.isOnline reports a
                    // connection; otherwise a toast is shown. Unlike the other rows, this one
                    // leaves is_show_open_ad unchanged.
                    if (EUGeneralClass.isOnline(InfoActivity.this)) {
                        PrivacyPolicyScreen();
                    } else {
                        Toast.makeText(InfoActivity.this, "Internet not connected!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void PrivacyPolicyScreen() {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    /**
     * Keeps the UMP ConsentInformation in a field for the reset dialog, then shows the consent row
     * and its divider only when the stored EEA flag is true.
     */
    private void CheckUMPUser() {
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);

        if (!is_eea_user) {
            rel_user_consent.setVisibility(View.GONE);
            view_below_user_consent.setVisibility(View.GONE);
        } else {
            rel_user_consent.setVisibility(View.VISIBLE);
            view_below_user_consent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the dialog_rate layout and overwrites its header, message and button texts, so the
     * same layout serves both the consent-reset dialog and the purchase dialog.
     */
    public void ConformResetDialog() {
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_reset = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_cancel = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Reset GDPR Consent");
        txt_message.setText("This will reset the state of the GDPR Consent so that you can simulate a user's first install experience.\nAre you sure you want to reset?");
        btn_reset.setText("Reset");
        btn_cancel.setText("Cancel");

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset only happens when consent information was obtained in CheckUMPUser. It
                // resets the UMP consent state and sets the FastSave key "ADS_CONSENT_SET" to
                // false. The dialog is dismissed in either case.
                if (mConsentInformation != null) {
                    mConsentInformation.reset();

                    FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);

                    Toast.makeText(InfoActivity.this, "GDPR Consent reset successfully!", Toast.LENGTH_SHORT).show();
                }

                conform_dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    private BillingClient mBillingClient;

    /**
     * Builds the billing client with pending purchases enabled for one-time products and this
     * activity as the purchase listener. Both connection callbacks are empty, so nothing reacts
     * when setup finishes or the service disconnects.
     */
    private void InAppBillingSetup() {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();

        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // Called right after startConnection rather than from onBillingSetupFinished; the
        // owned-item check in queryPurchases runs at this point.
        queryPurchases();
    }

    /**
     * Shows a confirmation dialog. The Purchase button starts the product query and dismisses the
     * dialog at once without waiting for the result; any exception thrown while starting the query
     * is only printed.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_purchase = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_cancel = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        btn_purchase.setText("Purchase");
        btn_cancel.setText("Cancel");

        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                conform_dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Asks the billing client for the details of the single REMOVE_ADS_PRODUCT_ID product of type
     * INAPP. In the callback, each returned details object with that id launches the billing flow
     * on this activity, and the outcome is delivered to onPurchasesUpdated. If the list comes back
     * empty, nothing is launched and no message is shown.
     */
    private void InAppPurchase() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                for (ProductDetails productDetails : list) {
                    String productId = productDetails.getProductId();
                    if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {
                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .build());

                        BillingFlowParams billingFlowParams =
                                BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                        BillingResult billingResult2 = mBillingClient.launchBillingFlow(InfoActivity.this, billingFlowParams);
                        int responseCode = billingResult2.getResponseCode();
                    }
                }
            }
        });
    }

    /**
     * Asks for INAPP purchases the account already owns. Each purchase whose product list contains
     * REMOVE_ADS_PRODUCT_ID sets REMOVE_ADS to true and hides the ad-related views.
     */
    private void queryPurchases() {
        QueryPurchasesParams queryPurchaseParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        mBillingClient.queryPurchasesAsync(queryPurchaseParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                // A null list returns early; an empty list leaves every view as it is.
                if (list == null) {
                    return;
                }
                if (!list.isEmpty()) {
                    for (Purchase purchase : list) {
                        if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                            HideViews();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // With OK and a non-null list, each purchase goes through handlePurchase. USER_CANCELED
        // does nothing. ITEM_ALREADY_OWNED is treated as ownership and stores REMOVE_ADS. Any
        // other response code is ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Purchase cancelled by the user; nothing to do
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Only purchases in the PURCHASED state are handled, so pending ones are skipped here. An
     * unacknowledged purchase is acknowledged first, and REMOVE_ADS is stored only once the
     * acknowledgement returns OK. An already acknowledged purchase stores it only when its
     * products contain REMOVE_ADS_PRODUCT_ID.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    // Logs the acknowledgement response code and debug message at error level
                    // under the tag "result", whatever the outcome.
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the ad area is reconsidered each time the user comes back to
        // this screen.
        AdMobConsent();
    }

    /**
     * Chooses between loading an ad and hiding the ad views. A purchased ad removal, no
     * connection, or a user that FireBaseInitializeApp.IsGooglePlayUser rejects all lead to
     * HideViews; only an online Google Play user without the purchase gets an ad.
     */
    private void AdMobConsent() {

        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (EUGeneralClass.isOnline(this)) {
                if (FireBaseInitializeApp.IsGooglePlayUser()) {
                    LoadBannerOrNativeAd();
                } else {
                    HideViews();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void LoadBannerOrNativeAd() {
        // Waits for the next layout pass so the heights below are measured. The listener removes
        // itself first so it runs once, but each resume registers a new one.
        rel_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rel_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Free height left for an ad is rel_main minus the settings block, the normal
                // padding and the header. For example, 1800 − 1000 − 20 − 150 gives 630 px; with a
                // native ad height of 600 px, the native ad is loaded and the banner is hidden.
                int rm_height = rel_main.getHeight() - setting_main_layout.getHeight() - getResources().getDimensionPixelSize(R.dimen.normalPadding) - info_rel_header.getHeight();

                // The comparison is strict, so free space exactly equal to the native ad height
                // gets the banner.
                if (rm_height > getResources().getDimensionPixelSize(R.dimen.ad_native_height)) {
                    LoadNativeAd();
                    rel_banner.setVisibility(View.GONE);
                } else {
                    LoadBannerAd();
                    frame_native_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void LoadBannerAd() {
        RelativeLayout rel_ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, rel_ad_layout);
    }

    private void LoadNativeAd() {
        RelativeLayout rel_ad_layout = findViewById(R.id.ad_layout);
        FrameLayout native_ad_layout = findViewById(R.id.native_ad_layout);
        // The native ad view is inflated without a parent and handed to AdNetworkClass together
        // with both containers.
        NativeAdView adView = (NativeAdView) this.getLayoutInflater().inflate(R.layout.layout_native_ad, null);
        AdNetworkClass.ShowNativeAd(this, native_ad_layout, rel_ad_layout, adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause to AdNetworkClass so the native ad held there can pause with the
        // screen.
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdNetworkClass.DestroyNativeAd();
        // Clears the static reference so it no longer points at a destroyed activity.
        info_activity = null;
    }

    /**
     * Hides the ad container, the ad-free row and the consent row with their dividers. The consent
     * row is hidden here even for EEA users, so once ads are removed or not shown, consent can't
     * be reset from this screen.
     */
    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
        rel_ad_free.setVisibility(View.GONE);
        view_below_ad_free.setVisibility(View.GONE);
        rel_user_consent.setVisibility(View.GONE);
        view_below_user_consent.setVisibility(View.GONE);
    }

    private void LoadInterstitialAd() {
        // The success and failure callbacks both call BackScreen, so pressing back closes the
        // screen whether or not the interstitial is shown.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // When an interstitial manager exists, BackScreen() runs once the ad is dismissed or
        // fails, so is_show_open_ad is set back to true either way.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        // Runs right away, even while an interstitial is being shown; BackScreen disables the
        // transition again when it finishes.
        overridePendingTransition(0, 0);
    }

    /**
     * Sets is_show_open_ad back to true, then finishes this activity with no transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
