/*
 * Lists 26 theme preview images from assets in a single column. Tapping one saves its 1-based
 * number through Preferences and opens ClockPreviewActivity, which reads that number to pick its
 * layout. Before opening the preview it clears is_from_start, so the preview's back press skips
 * its interstitial. Back here goes through the interstitial when a manager exists and closes
 * through BackScreen. A banner ad is loaded on each resume.
 */
package com.norvonix.digitaltableclock.dp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.digitaltableclock.dp.appads.AdNetworkClass;
import com.norvonix.digitaltableclock.dp.appads.MyInterstitialAdsManager;

import java.io.IOException;
import java.io.InputStream;

public class ClockThemeActivity extends AppCompatActivity {
    /**
     * Set to the newest instance in onCreate so other code can reach this screen statically; the
     * annotation silences the lint warning for static Activity fields.
     */
    @SuppressLint("StaticFieldLeak")
    public static ClockThemeActivity clockthemeactivity;
    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Index i holds the asset path for theme number i + 1, matching the number saved on tap.
     */
    String[] sticker_list;
    Animation push_animation;
    ImageView back_btn;
    RecyclerView rv_sticker_list;
    AssetManager assets;
    StickerListAdapter stickerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_theme);
        clockthemeactivity = this;
        LoadInterstitialAd();
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        back_btn = findViewById(R.id.back_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press animation starts and then onBackPressed runs at once, which may show
                // the interstitial.
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });
        assets = getAssets();
        rv_sticker_list = findViewById(R.id.rv_sticker_list);
        rv_sticker_list.hasFixedSize();
        // A span count of 1 places every thumbnail in its own row.
        rv_sticker_list.setLayoutManager(new GridLayoutManager(this, 1));
        sticker();
    }

    public void sticker() {
        // Index 0 gives "sticker/theme_1.png" and index 25 gives "sticker/theme_26.png". This
        // covers themes 1 to 26; theme_0 is not offered here.
        sticker_list = new String[26];
        for (int i = 0; i < sticker_list.length; i++) {
            try {
                sticker_list[i] = "sticker/theme_" + (i + 1) + ".png";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stickerListAdapter = new StickerListAdapter(this, sticker_list);
        rv_sticker_list.setAdapter(stickerListAdapter);
        rv_sticker_list.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_sticker_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.startAnimation(push_animation);
                try {
                    // If the asset cannot be opened, the IOException is only logged and the theme
                    // is still saved and opened.
                    InputStream inputStream = getAssets().open(sticker_list[position]);
                    Drawable.createFromStream(inputStream, null);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Preferences preferences = new Preferences(ClockThemeActivity.this);
                // Stored as a string: position 0 becomes "1" and position 25 becomes "26".
                // ClockPreviewActivity parses this back to choose theme_1 to theme_26.
                preferences.set_theme_no("" + (position + 1));
                // The preview opens on top without finishing this screen, so backing out of the
                // preview returns to the list.
                ClockPreviewScreen();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs when returning from the preview, so the banner is requested again each time.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {

        RelativeLayout adContainerView = this.findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, adContainerView);

    }

    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    /**
     * Shows the interstitial when a manager exists, and closes once it is dismissed or fails.
     * Otherwise the screen closes directly.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    private void ClockPreviewScreen() {
        // Must be cleared before starting the preview, because ClockPreviewActivity reads it on
        // back press to decide whether to show an interstitial.
        EUGeneralHelper.is_from_start = false;
        startActivity(new Intent(ClockThemeActivity.this, ClockPreviewActivity.class));
    }
}
