/*
 * Shows a full-screen digital clock in one of 27 layouts chosen by the theme number saved in
 * Preferences. A CountDownTimer refreshes hour, minute, second, AM/PM and battery percentage once
 * a second. The day name and date are written only once, in onCreate. On back press the timer is
 * cancelled. When EUGeneralHelper.is_from_start is true, the exit goes through an interstitial
 * whose callbacks both end in BackScreen; otherwise BackScreen runs directly. A banner ad is
 * loaded into ad_layout on every resume.
 */
package com.norvonix.digitaltableclock.dp;

import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvonix.digitaltableclock.dp.appads.AdNetworkClass;
import com.norvonix.digitaltableclock.dp.appads.MyInterstitialAdsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClockPreviewActivity extends AppCompatActivity {
    /**
     * Created in onCreate by LoadInterstitialAd, so it already exists by the time onBackPressed
     * can run.
     */
    MyInterstitialAdsManager interstitialAdManager;
    TextView hr_tv, min_tv, sec_tv, am_pm_txt, day_txt, date_txt, percentage;
    TextView dot_1, dot_2;
    ImageView battery_tv;
    LinearLayout battery_lay, second_lay;
    /**
     * Kept in a field so both onBackPressed and onDestroy can cancel the ticking.
     */
    CountDownTimer newtimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_preview);
        Preferences preferences = new Preferences(this);
        LoadInterstitialAd();

        RelativeLayout mainRel = findViewById(R.id.mainrel);

        // The theme defaults to 1. A null, empty or non-numeric stored value leaves it at 1; for
        // example, "abc" throws NumberFormatException, which is caught and logged.
        String temp_no = preferences.get_theme_no();
        int theme_no = 1;

        if (temp_no != null && !temp_no.equals("")) {
            try {
                theme_no = Integer.parseInt(temp_no);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        // Maps numbers 0 to 26 to layouts theme_0 to theme_26, and anything else, such as 27 or
        // -1, to theme_1. The theme list stores only 1 to 26. Inflating with attachToRoot false
        // and then calling addView gives the view layout params generated from mainRel.
        if (theme_no == 0) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_0, mainRel, false));
        } else if (theme_no == 1) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_1, mainRel, false));
        } else if (theme_no == 2) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_2, mainRel, false));
        } else if (theme_no == 3) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_3, mainRel, false));
        } else if (theme_no == 4) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_4, mainRel, false));
        } else if (theme_no == 5) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_5, mainRel, false));
        } else if (theme_no == 6) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_6, mainRel, false));
        } else if (theme_no == 7) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_7, mainRel, false));
        } else if (theme_no == 8) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_8, mainRel, false));
        } else if (theme_no == 9) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_9, mainRel, false));
        } else if (theme_no == 10) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_10, mainRel, false));
        } else if (theme_no == 11) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_11, mainRel, false));
        } else if (theme_no == 12) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_12, mainRel, false));
        } else if (theme_no == 13) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_13, mainRel, false));
        } else if (theme_no == 14) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_14, mainRel, false));
        } else if (theme_no == 15) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_15, mainRel, false));
        } else if (theme_no == 16) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_16, mainRel, false));
        } else if (theme_no == 17) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_17, mainRel, false));
        } else if (theme_no == 18) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_18, mainRel, false));
        } else if (theme_no == 19) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_19, mainRel, false));
        } else if (theme_no == 20) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_20, mainRel, false));
        } else if (theme_no == 21) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_21, mainRel, false));
        } else if (theme_no == 22) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_22, mainRel, false));
        } else if (theme_no == 23) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_23, mainRel, false));
        } else if (theme_no == 24) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_24, mainRel, false));
        } else if (theme_no == 25) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_25, mainRel, false));
        } else if (theme_no == 26) {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_26, mainRel, false));
        } else {
            mainRel.addView(getLayoutInflater().inflate(R.layout.theme_1, mainRel, false));
        }


        // These lookups must come after the theme is added, because the ids live in the inflated
        // theme layout. Every theme layout must define hr_tv, min_tv, sec_tv, am_pm_txt, day_txt,
        // date_txt, percentage, dot_1 and dot_2, since they are used below without null checks.
        hr_tv = findViewById(R.id.hr_tv);
        min_tv = findViewById(R.id.min_tv);
        sec_tv = findViewById(R.id.sec_tv);
        am_pm_txt = findViewById(R.id.am_pm_txt);
        day_txt = findViewById(R.id.day_txt);
        date_txt = findViewById(R.id.date_txt);
        percentage = findViewById(R.id.percentage);
        battery_tv = findViewById(R.id.battery_tv);
        battery_lay = findViewById(R.id.battery_lay);
        second_lay = findViewById(R.id.second_lay);

        dot_1 = findViewById(R.id.dot_1);
        dot_2 = findViewById(R.id.dot_2);

        dot_1.setAnimation(AnimationUtils.loadAnimation(this, R.anim.flash_leave_now));
        dot_2.setAnimation(AnimationUtils.loadAnimation(this, R.anim.flash_leave_now));

        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the array
        // index; Wednesday is 4, which gives dayNames[3]. The names are fixed English, whatever
        // the device locale.
        int day_of_week = c.get(Calendar.DAY_OF_WEEK);
        String[] dayNames = {"Sunday", "Monday", "Tuesday",
                "Wednesday", "Thursday", "Friday", "Saturday"};
        day_txt.setText(dayNames[day_of_week - 1]);

        // The date is formatted once with the default locale: a two-digit day, a short month name
        // and a four-digit year. Like the day name, it is not refreshed by the timer.
        SimpleDateFormat date_format = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        date_txt.setText(date_format.format(new Date()));

        // 1,000,000,000 ms is about 11.6 days of one-second ticks. CountDownTimer calls onTick on
        // the thread that started it, here the main thread, so the views can be updated directly.
        newtimer = new CountDownTimer(1000000000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A fresh Calendar is taken on each tick so the shown time matches the current
                // clock rather than a value cached earlier.
                Calendar cal = Calendar.getInstance();
                // HOUR_OF_DAY is 0 to 23, so the hour shows in 24-hour form and a single digit is
                // zero-padded: 7 becomes "07", while 14 stays "14".
                String hr = cal.get(Calendar.HOUR_OF_DAY) + "";
                if (hr.length() == 1) {
                    hr_tv.setText("0" + hr);
                } else {
                    hr_tv.setText(hr);
                }
                String min = cal.get(Calendar.MINUTE) + "";
                if (min.length() == 1) {
                    min_tv.setText("0" + min);
                } else {
                    min_tv.setText(min);
                }

                // Seconds use the same padding; 5 becomes "05".
                String sec = cal.get(Calendar.SECOND) + "";
                if (sec.length() == 1) {
                    sec_tv.setText("0" + sec);
                } else {
                    sec_tv.setText(sec);
                }
                // The AM/PM label is worked out separately from the 24-hour hour, so 14:30 shows
                // "14" together with "PM".
                if (cal.get(Calendar.AM_PM) == Calendar.AM) {
                    am_pm_txt.setText("AM");
                } else {
                    am_pm_txt.setText("PM");
                }

                // The battery level is read again on every tick, so the percentage follows
                // charging and draining while the screen is open.
                BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
                // BATTERY_PROPERTY_CAPACITY needs API 21; on older devices a fixed "30%" is shown
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    percentage.setText(batLevel + "%");
                } else {
                    percentage.setText("30%");
                }
            }

            // Nothing happens on finish, so once the countdown ends the fields keep their last
            // values.
            public void onFinish() {
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the banner is requested again each time the
        // screen comes back to the foreground.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // The consent step only forwards to the banner load.
        LoadBannerAd();
    }

    private void LoadBannerAd() {

        // The container belongs to activity_clock_preview, not to the theme layout, so it exists
        // whichever theme was inflated.
        RelativeLayout adContainerView = this.findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, adContainerView);

    }

    /**
     * The interstitial closes this screen through BackScreen, whether it was shown or failed.
     */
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

    @Override
    public void onBackPressed() {
        // Stops the per-second updates before the interstitial takes over, so nothing keeps
        // writing to the views while the ad is shown.
        if (newtimer != null) {
            newtimer.cancel();
        }
        // ClockThemeActivity sets is_from_start to false before opening this screen, so returning
        // to the theme list skips the interstitial. When the ad path is taken, the activity is not
        // finished here; the manager's callback finishes it later.
        if (EUGeneralHelper.is_from_start) {
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(this);
            } else {
                BackScreen();
            }
            overridePendingTransition(0, 0);
        } else {
            BackScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers ends of the activity that do not come through onBackPressed, for example a
        // system destroy.
        if (newtimer != null) {
            newtimer.cancel();
        }
    }

    private void BackScreen() {
        // Both back-press exits end here, so is_show_open_ad is raised each time this screen is
        // left by back press.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        // Passing 0 for both animations right after finish suppresses the closing transition.
        overridePendingTransition(0, 0);
    }
}
