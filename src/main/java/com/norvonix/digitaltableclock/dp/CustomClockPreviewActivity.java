/*
 * Shows a full-screen preview of the table clock, styled from saved preferences, and lets the user
 * adjust screen brightness and text sizes over it. onCreate may inflate theme layout 0, wires the
 * tool-panel listeners and looks up the clock views. It then writes the day and date once, applies
 * visibility, colour, font and background through set_lay, and starts a one-second CountDownTimer
 * that redraws hours, minutes, seconds, AM/PM and battery level. Preview text sizes saved by the
 * seek bars are applied last, so they override the size set_lay derives. The timer is cancelled on
 * back press and in onDestroy.
 */
package com.norvonix.digitaltableclock.dp;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CustomClockPreviewActivity extends AppCompatActivity {
    RelativeLayout bg_relative, click_layout, edit_lay_tool;
    ImageView text_size, main_bg_lay, battery_tv, brightness;
    TextView hr_tv, min_tv, sec_tv, am_pm_txt, day_txt, date_txt, battery_txt, percentage, dot_1, dot_2, clock_size, other_size;

    /**
     * Shared settings store: read for the initial look, and written by the two text-size seek bars
     * as they move.
     */
    Preferences preferences;
    LinearLayout second_lay, battery_lay, brightness_lay, text_size_lay;
    /**
     * Drives the once-per-second clock refresh; it is created and started in onCreate and
     * cancelled in onBackPressed and onDestroy.
     */
    CountDownTimer newtimer;
    SeekBar clock_txt_size_seek_bar, date_txt_size_seek_bar, brightness_seek_bar;

    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_clock_preview);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        preferences = new Preferences(this);
        RelativeLayout mainrel = findViewById(R.id.mainrel);

        // A missing or non-numeric theme number falls back to 0, so theme_0 is still inflated.
        int theme_No = 0;
        try {
            theme_No = Integer.parseInt(preferences.get_theme_no());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The theme layout must be added before the clock views are looked up further down,
        // because findViewById can only find ids inside it once it is attached to mainrel.
        if (theme_No == 0) {
            mainrel.addView(getLayoutInflater().inflate(R.layout.theme_0, mainrel, false));
        }

        bg_relative = findViewById(R.id.bg_relative);
        click_layout = findViewById(R.id.click_layout);
        edit_lay_tool = findViewById(R.id.edit_lay_tool);
        brightness = findViewById(R.id.brightness);
        text_size = findViewById(R.id.text_size);
        text_size_lay = findViewById(R.id.text_size_lay);
        brightness_lay = findViewById(R.id.brightness_lay);
        clock_size = findViewById(R.id.clock_size);
        other_size = findViewById(R.id.other_size);
        clock_txt_size_seek_bar = findViewById(R.id.clock_txt_size_seek_bar);
        date_txt_size_seek_bar = findViewById(R.id.date_txt_size_seek_bar);
        brightness_seek_bar = findViewById(R.id.brightness_seek_bar);


        // brightness click listener
        brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(push_animation);

                brightness_lay.setVisibility(View.VISIBLE);
                text_size_lay.setVisibility(View.GONE);

                brightness.setVisibility(View.GONE);
                text_size.setVisibility(View.GONE);

            }
        });

        // text size click listener
        text_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(push_animation);

                brightness_lay.setVisibility(View.GONE);
                text_size_lay.setVisibility(View.VISIBLE);

                brightness.setVisibility(View.GONE);
                text_size.setVisibility(View.GONE);

            }
        });

        // Selects clock-digit sizing: the filled circle marks the active choice and only the clock
        // seek bar stays visible.
        clock_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clock_size.setBackgroundResource(R.drawable.blue_circle);
                other_size.setBackgroundResource(R.drawable.blue_circle_border);

                clock_txt_size_seek_bar.setVisibility(View.VISIBLE);
                date_txt_size_seek_bar.setVisibility(View.GONE);

            }
        });

        // Mirror of the clock_size handler: marks the other-text choice and swaps which seek bar
        // is visible.
        other_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clock_size.setBackgroundResource(R.drawable.blue_circle_border);
                other_size.setBackgroundResource(R.drawable.blue_circle);

                clock_txt_size_seek_bar.setVisibility(View.GONE);
                date_txt_size_seek_bar.setVisibility(View.VISIBLE);
            }
        });

        // Progress is used directly as the text size in sp for day, date and battery text, and is
        // saved so the next launch can restore it.
        date_txt_size_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

                preferences.set_preview_date_txt_size(""+progress);

                day_txt.setTextSize(progress);
                date_txt.setTextSize(progress);
                battery_txt.setTextSize(progress);
                percentage.setTextSize(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            }
        });

        clock_txt_size_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

                // The clock seek bar is offset by 50, so progress 30 gives 80 sp digits and 60 sp
                // for AM/PM and the colons. The stored value already includes the offset.
                int size = progress + 50;
                preferences.set_preview_clock_txt_size(""+size);

                hr_tv.setTextSize(size);
                min_tv.setTextSize(size);
                sec_tv.setTextSize(size);
                am_pm_txt.setTextSize(size - 20);
                dot_2.setTextSize(size - 20);
                dot_1.setTextSize(size - 20);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            }
        });

        brightness_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

                // Writes the system-wide brightness setting. Progress is passed unscaled, so the
                // seek bar's maximum decides the brightest level. This call needs the app to hold
                // permission to write system settings.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            }
        });

        // Tapping the clock area toggles only the edit toolbar. Both branches close the two
        // sub-panels and restore the two tool icons, so each toggle starts from the icon row.
        click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edit_lay_tool.getVisibility() == View.GONE) {
                    edit_lay_tool.setVisibility(View.VISIBLE);
                    brightness_lay.setVisibility(View.GONE);
                    text_size_lay.setVisibility(View.GONE);

                    brightness.setVisibility(View.VISIBLE);
                    text_size.setVisibility(View.VISIBLE);
                } else {
                    edit_lay_tool.setVisibility(View.GONE);
                    brightness_lay.setVisibility(View.GONE);
                    text_size_lay.setVisibility(View.GONE);

                    brightness.setVisibility(View.VISIBLE);
                    text_size.setVisibility(View.VISIBLE);
                }

            }
        });

        main_bg_lay = findViewById(R.id.main_bg_lay);
        hr_tv = findViewById(R.id.hr_tv);
        min_tv = findViewById(R.id.min_tv);
        sec_tv = findViewById(R.id.sec_tv);
        am_pm_txt = findViewById(R.id.am_pm_txt);
        day_txt = findViewById(R.id.day_txt);
        date_txt = findViewById(R.id.date_txt);
        percentage = findViewById(R.id.percentage);
        battery_txt = findViewById(R.id.battery_txt);
        battery_tv = findViewById(R.id.battery_tv);
        battery_lay = findViewById(R.id.battery_lay);
        second_lay = findViewById(R.id.second_lay);
        dot_1 = findViewById(R.id.dot_1);
        dot_2 = findViewById(R.id.dot_2);

        // Both colons get the same flashing animation, so they blink in step.
        dot_1.setAnimation(AnimationUtils.loadAnimation(this, R.anim.flash_leave_now));
        dot_2.setAnimation(AnimationUtils.loadAnimation(this, R.anim.flash_leave_now));

        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array; for example Wednesday = 4 selects weekDays[3]. The day and date are set only here
        // and are not refreshed by the timer.
        int day = c.get(Calendar.DAY_OF_WEEK);
        String[] weekDays = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        day_txt.setText(weekDays[day - 1]);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        date_txt.setText(sdf.format(new Date()));
        // Runs after every view field is assigned, because set_lay reads them all.
        set_lay();

        // The very long countdown works as an open-ended one-second ticker; onFinish does nothing,
        // so ticking stops only when the timer is cancelled or runs out.
        newtimer = new CountDownTimer(1000000000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                Calendar calendar = Calendar.getInstance();

                // for hr display properly
                if (preferences.get_hr12_visibility()) {
                    set_hr_AM_PM_format(calendar.get(Calendar.HOUR_OF_DAY));
                } else {
                    String str = "" + calendar.get(Calendar.HOUR_OF_DAY);
                    if (str.length() == 1) {
                        hr_tv.setText("0" + str);
                    } else {
                        hr_tv.setText(str);
                    }
                }

                String str = "" + calendar.get(Calendar.MINUTE);
                if (str.length() == 1) {
                    min_tv.setText("0" + str);
                } else {
                    min_tv.setText(str);
                }

                str = "" + calendar.get(Calendar.SECOND);
                if (str.length() == 1) {
                    sec_tv.setText("0" + str);
                } else {
                    sec_tv.setText(str);
                }

                // for on the AM PM Display
                if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                    am_pm_txt.setText("AM");
                } else {
                    am_pm_txt.setText("PM");
                }

                // The battery percentage is read on every tick. On devices below Lollipop a fixed
                // text is shown instead.
                BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    percentage.setText("Battery   " + batLevel + "%");
                } else {
                    percentage.setText("Battery   30%");
                }

            }

            @Override
            public void onFinish() {
            }
        };

        newtimer.start();

        // The saved date-size value is applied here, after set_lay. A stored 0 or an unparsable
        // value leaves the layout's size unchanged.
        int txt_size = 0;
        try {
            txt_size = Integer.parseInt(preferences.get_preview_date_txt_size());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (txt_size!= 0) {
            day_txt.setTextSize(txt_size);
            date_txt.setTextSize(txt_size);
            battery_txt.setTextSize(txt_size);
            percentage.setTextSize(txt_size);
        }
        int clock_txt_size = 0;
        try {
            clock_txt_size = Integer.parseInt(preferences.get_preview_clock_txt_size());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The stored value already includes the +50 offset, so it is applied as is; for example
        // "80" gives 80 sp digits and 60 sp colons. Values of 21 or less, including the 0
        // fallback, keep the size set_lay chose.
        if (clock_txt_size > 21) {
            hr_tv.setTextSize(clock_txt_size);
            min_tv.setTextSize(clock_txt_size);
            sec_tv.setTextSize(clock_txt_size);
            am_pm_txt.setTextSize(clock_txt_size - 20);
            dot_2.setTextSize(clock_txt_size - 20);
            dot_1.setTextSize(clock_txt_size - 20);
        }
    }

    /**
     * Maps a 0–23 hour to a 1–12 clock face and zero-pads it: 0 becomes "12", 12 stays "12", and
     * 15 becomes 3 and then "03".
     */
    public void set_hr_AM_PM_format(int hr) {

        if (hr > 12) {
            hr -= 12;
        } else if (hr == 0) {
            hr += 12;
        }

        if (hr < 10) {
            hr_tv.setText("0" + hr);
        } else {
            hr_tv.setText("" + hr);
        }
    }

    /**
     * Applies the saved display options to the preview: which parts are shown, base clock size,
     * background colour or image, text colour and font. The size, colour and background
     * preferences must hold decimal integer strings, because parse errors are not caught here as
     * they are in onCreate.
     */
    public void set_lay() {
        if (preferences.get_display_second()) {
            second_lay.setVisibility(View.VISIBLE);
        } else {
            second_lay.setVisibility(View.GONE);
        }

        if (preferences.get_display_AMPM()) {
            am_pm_txt.setVisibility(View.VISIBLE);
        } else {
            am_pm_txt.setVisibility(View.GONE);
        }

        if (preferences.get_display_battery()) {
            battery_lay.setVisibility(View.VISIBLE);
        } else {
            battery_lay.setVisibility(View.GONE);
        }

        if (preferences.get_display_date()) {
            day_txt.setVisibility(View.VISIBLE);
            date_txt.setVisibility(View.VISIBLE);
        } else {
            day_txt.setVisibility(View.GONE);
            date_txt.setVisibility(View.GONE);
        }

        // The base size uses the same +50 offset as the clock seek bar; for example a stored "20"
        // gives 70 sp digits and 50 sp for AM/PM and the colons.
        int select_size = Integer.parseInt(preferences.get_txt_size()) + 50;

        hr_tv.setTextSize(select_size);
        min_tv.setTextSize(select_size);
        sec_tv.setTextSize(select_size);
        am_pm_txt.setTextSize(select_size - 20);
        dot_2.setTextSize(select_size - 20);
        dot_1.setTextSize(select_size - 20);

        // The stored value is a packed ARGB int written in decimal, which may be negative for
        // opaque colours.
        main_bg_lay.setBackgroundColor(Integer.parseInt(preferences.get_BG_color()));

        Bitmap bitmap;
        ImageView bg_img = findViewById(R.id.bg_img);
        // The background image is chosen by current orientation. An empty path or a file that
        // fails to decode hides the image container. Orientations other than portrait and
        // landscape leave its visibility as the layout set it.
        if (preferences.get_img_visibility()) {
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    String s = preferences.get_BG_port_img();
                    if (!s.equals("")) {
                        bitmap = BitmapFactory.decodeFile(s);
                        if (bitmap != null) {
                            bg_img.setImageBitmap(bitmap);
                            bg_relative.setVisibility(View.VISIBLE);
                        } else {
                            bg_relative.setVisibility(View.GONE);
                        }
                    } else {
                        bg_relative.setVisibility(View.GONE);
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    s = preferences.get_BG_lan_img();
                    if (!s.equals("")) {
                        bitmap = BitmapFactory.decodeFile(s);
                        if (bitmap != null) {
                            bg_img.setImageBitmap(bitmap);
                            bg_relative.setVisibility(View.VISIBLE);
                        } else {
                            bg_relative.setVisibility(View.GONE);
                        }
                    } else {
                        bg_relative.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            bg_relative.setVisibility(View.GONE);
        }

        int color = Integer.parseInt(preferences.get_txt_color());

        hr_tv.setTextColor(color);
        dot_1.setTextColor(color);
        min_tv.setTextColor(color);
        dot_2.setTextColor(color);
        sec_tv.setTextColor(color);
        am_pm_txt.setTextColor(color);
        day_txt.setTextColor(color);
        date_txt.setTextColor(color);
        battery_txt.setTextColor(color);
        percentage.setTextColor(color);

        // The font preference must name a file under the app's assets; createFromAsset fails if no
        // such asset exists.
        Typeface typeface = Typeface.createFromAsset(getAssets(), preferences.get_txt_font());

        hr_tv.setTypeface(typeface);
        dot_1.setTypeface(typeface);
        min_tv.setTypeface(typeface);
        dot_2.setTypeface(typeface);
        sec_tv.setTypeface(typeface);
        am_pm_txt.setTypeface(typeface);
        day_txt.setTypeface(typeface);
        date_txt.setTypeface(typeface);
        battery_txt.setTypeface(typeface);
        percentage.setTypeface(typeface);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Cancelling stops onTick from updating views after the screen is left.
        if (newtimer != null) {
            newtimer.cancel();
        }
        BackScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers exits that do not pass through onBackPressed.
        if (newtimer != null) {
            newtimer.cancel();
        }
    }

    /**
     * Sets the static is_show_open_ad flag before finishing. overridePendingTransition(0, 0)
     * suppresses the exit animation.
     */
    private void BackScreen() {

        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);

    }
}
