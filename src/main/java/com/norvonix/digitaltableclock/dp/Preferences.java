/*
 * Wraps one SharedPreferences file with typed getters and setters for the clock's display toggles,
 * font, text sizes, colors, background image paths, theme number and two flags. Each setter writes
 * through the single editor created in the constructor and calls commit, which writes to disk
 * synchronously; the class-level SuppressLint silences the lint warning about using commit instead
 * of apply. Getters supply a default when a key is missing. Sizes, colors and the theme number are
 * stored as strings, so a caller that needs a number must parse them.
 */
package com.norvonix.digitaltableclock.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("ApplySharedPref")
public class Preferences {

    /**
     * Changing the file name or any key string below makes earlier saved values unreachable,
     * because the getters would then fall back to their defaults.
     */
    private String PREFMANAGER_NAME = "digitaltableclock";


    private String ifdelay = "ifdelay";

    private String display_date = "display_date";
    private String display_battery = "display_battery";
    private String display_AMPM = "display_AMPM";
    private String display_second = "display_second";
    private String txt_font = "txt_font";
    private String txt_size = "txt_size";

    private String preview_txt_size = "preview_txt_size";
    private String preview_date_size = "preview_date_size";

    private String last_theme = "last_theme";

    private String hr12_visibility = "hr12_visibility";
    private String img_visibility = "img_visibility";
    private String txt_color = "txt_color";
    private String bg_color = "bg_color";
    private String bg_p = "bg_p";
    private String bg_l = "bg_l";
    private String StopService = "StopService";


    SharedPreferences pref;
    /**
     * One editor is reused for the lifetime of the object, so each setter's put and its commit go
     * through the same editor.
     */
    SharedPreferences.Editor editor;


    public Preferences(Context applicationContext) {

        // All Preferences instances share the "digitaltableclock" file.
        pref = applicationContext.getSharedPreferences(PREFMANAGER_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Defaults to false when the StopService key has never been written.
     */
    public boolean getStop() {
        return pref.getBoolean(StopService, false);
    }

    public void setStop(boolean StopService1) {
        editor.putBoolean(StopService, StopService1);
        editor.commit();
    }

    /**
     * Defaults to false until setifdelay has stored a value.
     */
    public boolean getifdelay() {
        return pref.getBoolean(ifdelay, false);

    }

    public void setifdelay(boolean ifdelay1) {
        editor.putBoolean(ifdelay, ifdelay1);
        editor.commit();

    }


    /**
     * The date, battery, AM/PM, seconds and 12-hour toggles all default to true, so a fresh
     * install shows each of them.
     */
    public boolean get_display_date() {

        return pref.getBoolean(display_date, true);
    }

    public void set_display_date(boolean visible) {

        editor.putBoolean(display_date, visible);
        editor.commit();

    }

    public boolean get_display_battery() {

        return pref.getBoolean(display_battery, true);
    }

    public void set_display_battery(boolean visible) {

        editor.putBoolean(display_battery, visible);
        editor.commit();

    }

    public boolean get_display_AMPM() {

        return pref.getBoolean(display_AMPM, true);
    }

    public void set_display_AMPM(boolean ampm) {

        editor.putBoolean(display_AMPM, ampm);
        editor.commit();

    }


    public boolean get_display_second() {

        return pref.getBoolean(display_second, true);
    }

    public void set_display_second(boolean second) {

        editor.putBoolean(display_second, second);
        editor.commit();

    }


    public boolean get_hr12_visibility() {

        return pref.getBoolean(hr12_visibility, true);
    }

    public void set_hr12_visibility(boolean hr12) {

        editor.putBoolean(hr12_visibility, hr12);
        editor.commit();

    }


    public String get_txt_font() {

        // The default is a font path string, not a loaded typeface.
        return pref.getString(txt_font, "font/Monoton-Regular.ttf");
    }

    public void set_txt_font(String txt_font1) {

        editor.putString(txt_font, txt_font1);
        editor.commit();

    }

    public String get_txt_size() {

        // The size is kept as text, so the default comes back as the string "10" and not as a
        // number.
        return pref.getString(txt_size, "10");
    }

    public void set_txt_size(String txt_size1) {

        editor.putString(txt_size, txt_size1);
        editor.commit();

    }

    public String get_txt_color() {

        // Colors are stored as strings holding integers; both getters return their defaults as
        // strings.
        return pref.getString(txt_color, "-1");
    }

    public void set_txt_color(String txt_color1) {

        editor.putString(txt_color, txt_color1);
        editor.commit();

    }

    public String get_BG_color() {

        return pref.getString(bg_color, "-16776961");
    }

    public void set_BG_color(String bg_color1) {

        editor.putString(bg_color, bg_color1);
        editor.commit();

    }

    public String get_BG_port_img() {

        // Returns an empty string when no portrait image path has been saved.
        return pref.getString(bg_p, "");
    }

    public void set_BG_port_img(String img_path) {

        editor.putString(bg_p, img_path);
        editor.commit();

    }

    public String get_BG_lan_img() {

        // Returns an empty string when no landscape image path has been saved.
        return pref.getString(bg_l, "");
    }

    public void set_BG_lan_img(String img_path) {

        editor.putString(bg_l, img_path);
        editor.commit();

    }


    /**
     * Whether a background image is shown; kept apart from the 12-hour setting.
     */
    public boolean get_img_visibility() {

        return pref.getBoolean(img_visibility, false);
    }

    public void set_img_visibility(boolean visible) {

        editor.putBoolean(img_visibility, visible);
        editor.commit();

    }

    public String get_preview_clock_txt_size() {

        // The preview clock size defaults to "65" and the preview date size to "20", both stored
        // as strings.
        return pref.getString(preview_txt_size, "65");
    }

    public void set_preview_clock_txt_size(String preview_txt_size1) {

        editor.putString(preview_txt_size, preview_txt_size1);
        editor.commit();

    }

    public String get_preview_date_txt_size() {

        return pref.getString(preview_date_size, "20");
    }

    public void set_preview_date_txt_size(String preview_date_size1) {

        editor.putString(preview_date_size, preview_date_size1);
        editor.commit();

    }

    public String get_theme_no() {

        // The theme number is stored as a string and defaults to "1".
        return pref.getString(last_theme, "1");
    }

    public void set_theme_no(String last_theme1) {

        editor.putString(last_theme, last_theme1);
        editor.commit();

    }

}
