/*
 * Runs the clock settings screen. It shows a live preview of hour, minute, second, AM/PM, day,
 * date and battery, and lets the user toggle each part and choose text color, size and font, plus
 * a background color or a cropped background image. onCreate binds the views, starts a one-second
 * ticker that redraws the preview, and attaches listeners. Each listener changes the preview views
 * and writes the new value to Preferences at once. set_lay then restores the stored settings.
 * Background images go from a dialog to the system photo picker, then to UCrop, then into
 * AppHelper static fields, and reach Preferences only when the dialog's Save is tapped. Leaving
 * the screen goes through the interstitial manager, whose callbacks finish the activity.
 */
package com.norvonix.digitaltableclock.dp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.norvonix.digitaltableclock.dp.appads.AdNetworkClass;
import com.norvonix.digitaltableclock.dp.appads.MyInterstitialAdsManager;
import com.norvonix.digitaltableclock.dp.customviews.ColorSeekBar;
import com.suke.widget.SwitchButton;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every view the screen touches is held in a field, so the anonymous listeners, the ticker and
 * helper methods such as set_lay and onActivityResult can all reach the same preview widgets.
 */
public class ClockSettingActivity extends AppCompatActivity {

    ImageView back_btn;
    ImageView Preview_btn;
    ImageView bg_img;
    ImageView background_img;

    RelativeLayout rl_display_ampm;
    RelativeLayout rl_hr12;
    RelativeLayout rl_display_sec;
    RelativeLayout rl_display_date;
    RelativeLayout rl_display_battery;
    RelativeLayout edit_rel_text_color_picker;
    RelativeLayout bg_rel_text_color_picker;
    RelativeLayout bg_relative;
    RelativeLayout main_bg_lay;

    LinearLayout second_lay;
    TextView size_tv;

    SwitchButton hr12_switch;
    ColorSeekBar Text_color_seek_bar;
    ColorSeekBar BG_color_seek_bar;
    ImageView bg_layout;

    TextView hr_tv;
    TextView min_tv;
    TextView sec_tv;
    TextView am_pm_txt;
    TextView day_txt;
    TextView date_txt;
    TextView percentage;
    TextView battery_tv;
    TextView dot_1;
    TextView dot_2;

    SeekBar txt_size_seek_bar;
    RecyclerView rv_font_list;
    FontAdapter fontAdapter;
    /**
     * array_fonts holds the bare file names found under the assets "font" folder, and
     * array_typeface holds the same names with a "font/" prefix. The two arrays are index-aligned,
     * so a list position picks the same font in both.
     */
    String[] array_fonts;
    String[] array_typeface;

    LinearLayout change_design;
    LinearLayout change_format;
    LinearLayout change_format_layout;
    LinearLayout change_design_layout;
    TextView txt_design;
    TextView txt_format;
    LinearLayout battery_lay;

    /**
     * Every setting change is written through this object. set_lay reads it back, so the preview
     * and the stored values stay in step.
     */
    Preferences preferences;
    Animation push_animation;
    SwitchButton display_second;
    SwitchButton display_AMPM;
    SwitchButton display_date;
    SwitchButton display_battery;

    /**
     * Kept as a field so that both onBackPressed and onDestroy can cancel the ticker.
     */
    CountDownTimer newtimer;

    /**
     * Registered by StartImagePicker during onCreate. Registering an activity-result launcher is
     * only allowed before the activity reaches the STARTED state, which is why it happens there.
     */
    ActivityResultLauncher<PickVisualMediaRequest> image_pick_launcher;

    public static File destination_crop;
    /**
     * These dialog views are fields rather than locals because onActivityResult, which runs after
     * the crop screen returns, must load the cropped image into l_img or p_img of the dialog that
     * is still open.
     */
    LinearLayout vertical_img;
    LinearLayout horizontal_img;
    ImageView l_img;
    ImageView p_img;

    /**
     * Stays null until LoadInterstitialAd runs. onBackPressed checks for null and falls back to
     * BackScreen directly.
     */
    MyInterstitialAdsManager interstitialAdManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clock_setting);

        // Created before anything else, so a back press at any later point has an ad manager whose
        // callbacks finish the screen.
        LoadInterstitialAd();

        // Must exist before any listener below fires and before set_lay reads the stored values.
        preferences = new Preferences(ClockSettingActivity.this);


        // One animation instance is shared by every tappable control on this screen as a press
        // effect.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        back_btn = findViewById(R.id.back_btn);
        rl_display_ampm = findViewById(R.id.rl_display_ampm);
        rl_hr12 = findViewById(R.id.rl_hr12);
        rl_display_sec = findViewById(R.id.rl_display_sec);
        rl_display_date = findViewById(R.id.rl_display_date);
        rl_display_battery = findViewById(R.id.rl_display_battery);
        txt_design = findViewById(R.id.txt_design);
        txt_format = findViewById(R.id.txt_format);


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });

        background_img = findViewById(R.id.background_img);
        Preview_btn = findViewById(R.id.Preview_btn);
        bg_img = findViewById(R.id.bg_img);
        bg_relative = findViewById(R.id.bg_relative);
        change_format = findViewById(R.id.change_format);
        change_design = findViewById(R.id.change_design);
        change_format_layout = findViewById(R.id.change_format_layout);
        change_design_layout = findViewById(R.id.change_design_layout);

        hr_tv = findViewById(R.id.hr_tv);
        min_tv = findViewById(R.id.min_tv);
        sec_tv = findViewById(R.id.sec_tv);
        am_pm_txt = findViewById(R.id.am_pm_txt);
        day_txt = findViewById(R.id.day_txt);
        date_txt = findViewById(R.id.date_txt);
        percentage = findViewById(R.id.percentage);
        battery_tv = findViewById(R.id.battery_tv);
        battery_lay = findViewById(R.id.battery_lay);

        dot_1 = findViewById(R.id.dot_1);
        dot_2 = findViewById(R.id.dot_2);
        // Only the first separator gets the flashing animation; dot_2 stays static.
        dot_1.setAnimation(AnimationUtils.loadAnimation(ClockSettingActivity.this, R.anim.flash_leave_now));

//--------------Day------------------
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array. For example, 4 gives index 3, "Wednesday". Day and date are set once here, and
        // the ticker below does not refresh them.
        int calendar_day = calendar.get(Calendar.DAY_OF_WEEK);
        String[] day = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        day_txt.setText(day[calendar_day - 1]);
//---------------Date----------------
        date_txt.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date()));


        // The ticker runs every second for roughly 11.5 days (1,000,000,000 ms), so in practice it
        // lasts the whole screen; it is cancelled on back and when the screen is destroyed.
        newtimer = new CountDownTimer(1000000000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A fresh Calendar on each tick makes every field reflect the moment of that tick.
                Calendar c = Calendar.getInstance();
//----------------Hour----------------------
                if (hr12_switch.isChecked()) {
                    set_hr_AM_PM_format(c.get(Calendar.HOUR_OF_DAY));
                } else {
                    // Appending "" turns the int into a string whose length decides the padding.
                    // For example, 7 becomes "07" and 15 stays "15".
                    String hr = c.get(Calendar.HOUR_OF_DAY) + "";
                    if (hr.length() == 1) {
                        hr_tv.setText("0" + hr);
                    } else {
                        hr_tv.setText(hr);
                    }
                }
//----------------Minute-------------------
                String min = c.get(Calendar.MINUTE) + "";
                if (min.length() == 1) {
                    min_tv.setText("0" + min);
                } else {
                    min_tv.setText(min);
                }
//-----------------Second------------------
                String sec = c.get(Calendar.SECOND) + "";
                if (sec.length() == 1) {
                    sec_tv.setText("0" + sec);
                } else {
                    sec_tv.setText(sec);
                }
//-----------------AM_PM------------------
                // The label is updated even when it is hidden, so toggling it on shows the current
                // value at once.
                if (c.get(Calendar.AM_PM) == Calendar.AM) {
                    am_pm_txt.setText("AM");
                } else {
                    am_pm_txt.setText("PM");
                }
//----------------battery---
                BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
                // getIntProperty exists only from API 21, so older devices take the else branch
                // and show fixed text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    // For a level of 87 the label reads "Battery   87%". The run of spaces is part
                    // of the shown text.
                    percentage.setText("Battery   " + batLevel + "%");
                } else {
                    percentage.setText("Battery   30%");
                }

            }

            @Override
            public void onFinish() {

            }
        }.start();


        // The switch and design controls are bound after the ticker has been started. Only the
        // ticker's deferred onTick depends on them.
        hr12_switch = findViewById(R.id.hr12_switch);
        display_second = findViewById(R.id.display_second);
        display_AMPM = findViewById(R.id.display_AMPM);
        display_date = findViewById(R.id.display_date);
        display_battery = findViewById(R.id.display_battery);
        edit_rel_text_color_picker = findViewById(R.id.edit_rel_text_color_picker);
        Text_color_seek_bar = findViewById(R.id.Text_color_seek_bar);
        rv_font_list = findViewById(R.id.rv_font_list);
        size_tv = findViewById(R.id.size_tv);
        txt_size_seek_bar = findViewById(R.id.txt_size_seek_bar);
        bg_rel_text_color_picker = findViewById(R.id.bg_rel_text_color_picker);
        BG_color_seek_bar = findViewById(R.id.BG_color_seek_bar);
        bg_layout = findViewById(R.id.bg_layout);
        second_lay = findViewById(R.id.second_lay);
        main_bg_lay = findViewById(R.id.main_bg_lay);

        // The launcher is registered here, inside onCreate, because registration must happen
        // before the activity is started.
        StartImagePicker();


        // Each display switch below follows the same pattern: swap the row background between the
        // on and off drawables, show or hide the matching preview part, then persist the flag.
        // This one changes no view visibility; the ticker picks up the new format on its next
        // tick.
        hr12_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    rl_hr12.setBackground(getResources().getDrawable(R.drawable.on_btn));
                    Toast.makeText(ClockSettingActivity.this, "Clock 12hr Format On", Toast.LENGTH_SHORT).show();
                } else {
                    rl_hr12.setBackground(getResources().getDrawable(R.drawable.off_btn));
                    Toast.makeText(ClockSettingActivity.this, "Clock 12hr Format Off", Toast.LENGTH_SHORT).show();
                }
                preferences.set_hr12_visibility(isChecked);
            }
        });

        // Hides or shows the whole seconds group, second_lay, rather than just sec_tv.
        display_second.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    rl_display_sec.setBackground(getResources().getDrawable(R.drawable.on_btn));
                    second_lay.setVisibility(View.VISIBLE);
                } else {
                    rl_display_sec.setBackground(getResources().getDrawable(R.drawable.off_btn));
                    second_lay.setVisibility(View.GONE);
                }
                preferences.set_display_second(isChecked);
            }
        });

        // The AM/PM label's visibility is independent of the 12-hour switch, so each can be on
        // while the other is off.
        display_AMPM.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    rl_display_ampm.setBackground(getResources().getDrawable(R.drawable.on_btn));
                    am_pm_txt.setVisibility(View.VISIBLE);
                } else {
                    rl_display_ampm.setBackground(getResources().getDrawable(R.drawable.off_btn));
                    am_pm_txt.setVisibility(View.GONE);
                }
                preferences.set_display_AMPM(isChecked);
            }
        });

        // A single switch controls both the weekday and the date text.
        display_date.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    rl_display_date.setBackground(getResources().getDrawable(R.drawable.on_btn));
                    day_txt.setVisibility(View.VISIBLE);
                    date_txt.setVisibility(View.VISIBLE);
                } else {
                    rl_display_date.setBackground(getResources().getDrawable(R.drawable.off_btn));
                    day_txt.setVisibility(View.GONE);
                    date_txt.setVisibility(View.GONE);
                }
                preferences.set_display_date(isChecked);
            }
        });

        // Toggles battery_lay as a unit, while the ticker keeps updating the percentage text
        // either way.
        display_battery.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    rl_display_battery.setBackground(getResources().getDrawable(R.drawable.on_btn));
                    battery_lay.setVisibility(View.VISIBLE);
                } else {
                    rl_display_battery.setBackground(getResources().getDrawable(R.drawable.off_btn));
                    battery_lay.setVisibility(View.GONE);
                }
                preferences.set_display_battery(isChecked);
            }
        });

        // Styles the format tab as selected at start. The two click handlers below swap which
        // panel is visible and move the white/black selected style and the gray/unselected style
        // between the two tabs.
        change_format.setBackgroundResource(R.drawable.bottom_white_box);
        txt_format.setTextColor(getResources().getColor(R.color.black));

        change_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change_format_layout.setVisibility(View.VISIBLE);
                change_design_layout.setVisibility(View.GONE);
                change_format.setBackgroundResource(R.drawable.bottom_white_box);
                txt_format.setTextColor(getResources().getColor(R.color.black));
                change_design.setBackgroundResource(R.drawable.bottom_gray_box);
                txt_design.setTextColor(getResources().getColor(R.color.unselect_text));
            }
        });

        change_design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change_format_layout.setVisibility(View.GONE);
                change_design_layout.setVisibility(View.VISIBLE);
                change_design.setBackgroundResource(R.drawable.bottom_white_box);
                txt_design.setTextColor(getResources().getColor(R.color.black));
                change_format.setBackgroundResource(R.drawable.bottom_gray_box);
                txt_format.setTextColor(getResources().getColor(R.color.unselect_text));
            }
        });

        // fromUser is not checked, so programmatic progress changes are also applied and saved.
        // setTextSize(float) takes sp units. The AM/PM label and both separators are kept 10
        // smaller, so progress 60 gives 60sp digits and 50sp for the label and dots. The size is
        // stored as a decimal string.
        txt_size_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                size_tv.setText("" + progress);
                hr_tv.setTextSize(progress);
                min_tv.setTextSize(progress);
                sec_tv.setTextSize(progress);
                am_pm_txt.setTextSize(progress - 10);
                dot_2.setTextSize(progress - 10);
                dot_1.setTextSize(progress - 10);
                preferences.set_txt_size("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Picking a solid color hides the background image container and clears the
        // image-visibility flag, but leaves the stored image paths in place. The color int is
        // saved as a signed decimal string: opaque black, 0xFF000000, is stored as "-16777216",
        // which set_lay reads back with Integer.parseInt.
        BG_color_seek_bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                bg_relative.setVisibility(View.GONE);
                main_bg_lay.setBackgroundColor(color);
                preferences.set_BG_color("" + color);
                preferences.set_img_visibility(false);
            }
        });

        bg_rel_text_color_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always opens on white, not on the current background. Its
                // live-selection callback is empty, so only OK applies a color, and cancel leaves
                // everything unchanged.
                ColorPickerDialogBuilder
                        .with(ClockSettingActivity.this)
                        .setTitle("Choose color")
                        .initialColor(getResources().getColor(R.color.white))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                bg_relative.setVisibility(View.GONE);
                                main_bg_lay.setBackgroundColor(selectedColor);
                                preferences.set_BG_color("" + selectedColor);
                                preferences.set_img_visibility(false);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });

        // Applies the color to all ten preview text views, then saves it in the same
        // signed-decimal string form that set_lay parses.
        Text_color_seek_bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                hr_tv.setTextColor(color);
                dot_1.setTextColor(color);
                min_tv.setTextColor(color);
                dot_2.setTextColor(color);
                sec_tv.setTextColor(color);
                am_pm_txt.setTextColor(color);
                day_txt.setTextColor(color);
                date_txt.setTextColor(color);
                battery_tv.setTextColor(color);
                percentage.setTextColor(color);
                preferences.set_txt_color("" + color);
            }
        });


        edit_rel_text_color_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the text color bar, but through a dialog. Nothing changes until
                // OK is tapped, and the wheel again starts on white.
                ColorPickerDialogBuilder
                        .with(ClockSettingActivity.this)
                        .setTitle("Choose color")
                        .initialColor(getResources().getColor(R.color.white))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                hr_tv.setTextColor(selectedColor);
                                dot_1.setTextColor(selectedColor);
                                min_tv.setTextColor(selectedColor);
                                dot_2.setTextColor(selectedColor);
                                sec_tv.setTextColor(selectedColor);
                                am_pm_txt.setTextColor(selectedColor);
                                day_txt.setTextColor(selectedColor);
                                date_txt.setTextColor(selectedColor);
                                battery_tv.setTextColor(selectedColor);
                                percentage.setTextColor(selectedColor);
                                preferences.set_txt_color("" + selectedColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });

        // Built after the listeners are attached and before set_lay, which creates a Typeface from
        // the stored font path.
        FillFontsArray();

        Preview_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Writes "0" to the theme number setting, then opens the preview screen.
                preferences.set_theme_no("0");
                CustomClockPreviewScreen();
            }
        });

        background_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                image_selection_dialog();
            }
        });

        // Runs last, once every view is bound and every listener is attached, so the stored
        // settings overwrite the layout's defaults.
        set_lay();

    }

    /**
     * Turns a 0–23 hour into 1–12 with two digits. For example, 0 becomes 12 and is shown as "12",
     * 13 becomes 1 and is shown as "01", 12 stays "12", and 23 becomes 11.
     */
    public void set_hr_AM_PM_format(int hr) {
        if (hr > 12) {
            hr = hr - 12;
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
     * Lists the files in the assets "font" folder and builds the "font/"-prefixed paths that both
     * FontAdapter and Typeface.createFromAsset use. If listing throws, the trace is printed and
     * the 32-slot array created first is used instead.
     */
    public void FillFontsArray() {
        array_fonts = new String[32];
        AssetManager assetManager = getAssets();
        try {
            array_fonts = assetManager.list("font");
        } catch (Exception e) {
            e.printStackTrace();
        }

        array_typeface = new String[array_fonts.length];
        for (int i = 0; i < array_fonts.length; i++) {
            array_typeface[i] = "font/" + array_fonts[i];
        }

        rv_font_list.hasFixedSize();
        // The fonts scroll horizontally in a single row.
        rv_font_list.setLayoutManager(new LinearLayoutManager(ClockSettingActivity.this, RecyclerView.HORIZONTAL, false));
        fontAdapter = new FontAdapter(ClockSettingActivity.this, array_typeface);
        rv_font_list.setAdapter(fontAdapter);

        // Item taps are caught with a touch listener on the RecyclerView rather than inside the
        // adapter. The reported position indexes array_typeface, the same array handed to the
        // adapter, so the tapped item and the loaded font match.
        rv_font_list.addOnItemTouchListener(new RecyclerItemClickListener(ClockSettingActivity.this, rv_font_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.startAnimation(push_animation);
                Typeface face = Typeface.createFromAsset(getAssets(), array_typeface[position]);
                hr_tv.setTypeface(face);
                dot_1.setTypeface(face);
                min_tv.setTypeface(face);
                dot_2.setTypeface(face);
                sec_tv.setTypeface(face);
                am_pm_txt.setTypeface(face);
                day_txt.setTypeface(face);
                date_txt.setTypeface(face);
                battery_tv.setTypeface(face);
                percentage.setTypeface(face);
                // The saved value is the full asset path, for example "font/" plus the file name,
                // which set_lay passes straight to createFromAsset.
                preferences.set_txt_font(array_typeface[position]);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }


    /**
     * Restores the stored state into the screen. For each display flag it sets the row background,
     * the preview visibility and the switch state together. It then applies the background color,
     * the optional landscape background image, the text color and the font. Text size is not read
     * here.
     */
    public void set_lay() {
        if (preferences.get_hr12_visibility()) {
            rl_hr12.setBackground(getResources().getDrawable(R.drawable.on_btn));
            // setChecked is called after the background has already been set, so the result
            // matches the stored flag even if the switch's listener also runs.
            hr12_switch.setChecked(true);
        } else {
            rl_hr12.setBackground(getResources().getDrawable(R.drawable.off_btn));
            hr12_switch.setChecked(false);
        }

        if (preferences.get_display_second()) {
            rl_display_sec.setBackground(getResources().getDrawable(R.drawable.on_btn));
            second_lay.setVisibility(View.VISIBLE);
            display_second.setChecked(true);
        } else {
            rl_display_sec.setBackground(getResources().getDrawable(R.drawable.off_btn));
            second_lay.setVisibility(View.GONE);
            display_second.setChecked(false);
        }

        if (preferences.get_display_AMPM()) {
            rl_display_ampm.setBackground(getResources().getDrawable(R.drawable.on_btn));
            am_pm_txt.setVisibility(View.VISIBLE);
            display_AMPM.setChecked(true);
        } else {
            rl_display_ampm.setBackground(getResources().getDrawable(R.drawable.off_btn));
            am_pm_txt.setVisibility(View.GONE);
            display_AMPM.setChecked(false);
        }

        if (preferences.get_display_battery()) {
            rl_display_battery.setBackground(getResources().getDrawable(R.drawable.on_btn));
            battery_lay.setVisibility(View.VISIBLE);
            display_battery.setChecked(true);
        } else {
            rl_display_battery.setBackground(getResources().getDrawable(R.drawable.off_btn));
            battery_lay.setVisibility(View.GONE);
            display_battery.setChecked(false);
        }

        if (preferences.get_display_date()) {
            rl_display_date.setBackground(getResources().getDrawable(R.drawable.on_btn));
            day_txt.setVisibility(View.VISIBLE);
            date_txt.setVisibility(View.VISIBLE);
            display_date.setChecked(true);
        } else {
            rl_display_date.setBackground(getResources().getDrawable(R.drawable.off_btn));
            day_txt.setVisibility(View.GONE);
            date_txt.setVisibility(View.GONE);
            display_date.setChecked(false);
        }

        // Stored colors are signed decimal strings. For example, "-1" parses to 0xFFFFFFFF, which
        // is opaque white.
        main_bg_lay.setBackgroundColor(Integer.parseInt(preferences.get_BG_color()));

        // Only the landscape image is shown in this preview. It appears only when the image flag
        // is set and the stored path is non-empty; otherwise the solid background color set above
        // shows through.
        String image_uri = preferences.get_BG_lan_img();
        if (preferences.get_img_visibility()) {
            if (!image_uri.equals("")) {
                Glide.with(ClockSettingActivity.this).load(image_uri).into(bg_img);
                bg_relative.setVisibility(View.VISIBLE);
            } else {
                bg_relative.setVisibility(View.GONE);
            }
        } else {
            bg_relative.setVisibility(View.GONE);
        }
        //txt_color
        int txt_color = Integer.parseInt(preferences.get_txt_color());
        hr_tv.setTextColor(txt_color);
        dot_1.setTextColor(txt_color);
        min_tv.setTextColor(txt_color);
        dot_2.setTextColor(txt_color);
        sec_tv.setTextColor(txt_color);
        am_pm_txt.setTextColor(txt_color);
        day_txt.setTextColor(txt_color);
        date_txt.setTextColor(txt_color);
        battery_tv.setTextColor(txt_color);
        percentage.setTextColor(txt_color);
        //txt_font
        Typeface face = Typeface.createFromAsset(getAssets(), preferences.get_txt_font());
        hr_tv.setTypeface(face);
        dot_1.setTypeface(face);
        min_tv.setTypeface(face);
        dot_2.setTypeface(face);
        sec_tv.setTypeface(face);
        am_pm_txt.setTypeface(face);
        day_txt.setTypeface(face);
        date_txt.setTypeface(face);
        battery_tv.setTypeface(face);
        percentage.setTypeface(face);
    }

    /**
     * Builds the background-image dialog. The stored landscape and portrait paths are copied into
     * AppHelper.lan_photo and AppHelper.pot_photo as working copies. The two pick buttons start
     * the picker, and crop results update those copies and the dialog previews through
     * onActivityResult. Save persists the copies, while Cancel only dismisses. Because the copies
     * are reloaded from Preferences each time the dialog opens, cancelled edits do not carry over.
     */
    public void image_selection_dialog() {
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.add_image_dialog);
        RelativeLayout cancel_btn = dialog.findViewById(R.id.cancel_btn);
        RelativeLayout save_btn = dialog.findViewById(R.id.save_btn);
        // Assigned to fields, not locals, so onActivityResult can load cropped images into this
        // dialog's previews.
        vertical_img = dialog.findViewById(R.id.vertical_img);
        horizontal_img = dialog.findViewById(R.id.horizontal_img);
        l_img = dialog.findViewById(R.id.l_img);
        p_img = dialog.findViewById(R.id.p_img);

        String lan_image_uri = preferences.get_BG_lan_img();
        // The working copy starts from the stored path, so tapping Save without picking anything
        // keeps the existing image.
        AppHelper.lan_photo = lan_image_uri;
        if (!lan_image_uri.equals("")) {
            Glide.with(ClockSettingActivity.this).load(lan_image_uri).into(l_img);
        } else {
            l_img.setImageResource(R.drawable.landscape_button_selector);
        }

        String portrait_image_uri = preferences.get_BG_port_img();
        AppHelper.pot_photo = portrait_image_uri;
        if (!portrait_image_uri.equals("")) {
            Glide.with(ClockSettingActivity.this).load(portrait_image_uri).into(p_img);
        } else {
            p_img.setImageResource(R.drawable.portrait_button_selector);
        }

        vertical_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // photo_crop must be set before launching, because both the picker callback and
                // onActivityResult read it to choose the aspect ratio and the target slot.
                AppHelper.photo_crop = "portrait";
                image_pick_launcher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        });

        horizontal_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                AppHelper.photo_crop = "landscape";
                image_pick_launcher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                dialog.dismiss();
            }
        });

        // The visibility flag is set when either path is non-empty. For example, if only a
        // portrait image is chosen, the flag becomes true, but the preview here stays hidden
        // because it shows only the landscape image. An empty working copy clears the stored path.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                if (AppHelper.pot_photo.equals("") && AppHelper.lan_photo.equals("")) {
                    preferences.set_img_visibility(false);
                } else {
                    preferences.set_img_visibility(true);
                }

                if (!AppHelper.pot_photo.equals("")) {
                    preferences.set_BG_port_img(AppHelper.pot_photo);
                } else {
                    preferences.set_BG_port_img("");
                }

                if (!AppHelper.lan_photo.equals("")) {
                    preferences.set_BG_lan_img(AppHelper.lan_photo);
                    // Refreshes the screen's own background preview at once, matching what set_lay
                    // would show on the next visit.
                    Glide.with(ClockSettingActivity.this).load(AppHelper.lan_photo).into(bg_img);
                    bg_relative.setVisibility(View.VISIBLE);
                } else {
                    preferences.set_BG_lan_img("");
                    bg_relative.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Registers the photo-picker callback. A picked image is handed straight to UCrop, whose
     * result comes back through onActivityResult rather than through this callback.
     */
    private void StartImagePicker() {
        image_pick_launcher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri result) {

                // The picker returns null when the user leaves it without choosing an image.
                if (result == null) {
                    Toast.makeText(ClockSettingActivity.this, "No image selected!", Toast.LENGTH_SHORT).show();
                } else {
                    AppHelper.pick_image_uri = result;

                    //Image Crop Code
                    String cropFileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
                    // UCrop writes into the cache directory; onActivityResult puts the real output
                    // location into AppHelper, so a cancelled crop keeps the earlier image.

                    UCrop.Options options = new UCrop.Options();
                    // Turning off free-style cropping keeps the crop frame locked to the aspect
                    // ratio chosen below.
                    options.setFreeStyleCropEnabled(false);
                    options.setToolbarColor(getResources().getColor(R.color.tool_bar_color));
                    options.setStatusBarColor(getResources().getColor(R.color.tool_bar_color));
                    options.setToolbarWidgetColor(getResources().getColor(R.color.white));

                    // photo_crop, set by the dialog button, chooses both the aspect ratio (16:9 or
                    // 9:16) and which AppHelper slot receives the result. The result is kept
                    // within the screen's longer side.
                    int max_size = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
                    if (AppHelper.photo_crop.equals("landscape")) {
                        UCrop.of(AppHelper.pick_image_uri, Uri.fromFile(new File(getCacheDir(), cropFileName)))
                                .withAspectRatio(16, 9)
                                .withMaxResultSize(max_size, max_size)
                                .withOptions(options)
                                .start(ClockSettingActivity.this);
                    } else {
                        UCrop.of(AppHelper.pick_image_uri, Uri.fromFile(new File(getCacheDir(), cropFileName)))
                                .withAspectRatio(9, 16)
                                .withMaxResultSize(max_size, max_size)
                                .withOptions(options)
                                .start(ClockSettingActivity.this);
                    }
                }
            }
        });
    }

    /**
     * UCrop.getOutput returns the destination Uri that was passed to UCrop.of. Both that Uri and
     * the file path from FileHelper are kept in AppHelper, and the path is what the dialog's Save
     * stores.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UCrop.start(Activity) asks with REQUEST_CROP; a cancelled crop changes nothing.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);

            // photo_crop still holds the value set by the dialog button that started this pick, so
            // it routes the result to the matching slot and preview.
            if (AppHelper.photo_crop.equals("landscape")) {
                // The preview in the still-open dialog is updated through l_img and p_img, which
                // refer to the dialog most recently built.
                AppHelper.lan_photo = FileHelper.getRealPathFromURI(this, resultUri);
                AppHelper.landscape_photo_uri = resultUri;
                Glide.with(this).load(AppHelper.lan_photo).into(l_img);
            } else {
                AppHelper.portrait_photo_uri = resultUri;
                AppHelper.pot_photo = FileHelper.getRealPathFromURI(this, resultUri);
                Glide.with(this).load(AppHelper.pot_photo).into(p_img);
            }
        }
    }

    /**
     * The banner is requested again on every resume, including after returning from the crop or
     * preview screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Only loads the banner; it does no other work.
     */
    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        // ShowBannerAd places the banner into the ad_layout container.
        RelativeLayout AdMobBanner = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(ClockSettingActivity.this, AdMobBanner);
    }

    /**
     * Both the success and the failure callback call BackScreen, so the screen closes whether or
     * not an interstitial is shown.
     */
    private void LoadInterstitialAd() {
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

    /**
     * The timer is cancelled here so that the ticker stops touching the views once the screen is
     * left.
     */
    @Override
    public void onBackPressed() {
        if (newtimer != null) {
            newtimer.cancel();
        }

        if (interstitialAdManager != null) {
            // BackScreen finishes the activity once the interstitial is dismissed or fails.
            interstitialAdManager.ShowInterstitialAd(ClockSettingActivity.this);
        } else {
            BackScreen();
        }
        // A zero transition here and in BackScreen means the screen closes without an animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Cancels the ticker on every destruction, not only on back, so onTick stops updating
        // views that no longer exist.
        super.onDestroy();
        if (newtimer != null) {
            newtimer.cancel();
        }
    }

    /**
     * Sets the shared EUGeneralHelper.is_show_open_ad flag before finishing this screen.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the preview without finishing this screen, so returning from the preview lands back
     * here.
     */
    private void CustomClockPreviewScreen() {
        startActivity(new Intent(ClockSettingActivity.this, CustomClockPreviewActivity.class));
    }

}
