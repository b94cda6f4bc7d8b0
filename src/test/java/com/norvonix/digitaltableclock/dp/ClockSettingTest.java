/*
 * Tests the custom clock editor and its full-screen preview. They drive the switches, seek bars,
 * gradient colour bars, colour picker dialogs, font list and tabs. They then check view
 * visibility, text sizes and colours against the Preferences store, and reopen the screens to
 * check that the saved values come back. Both screens read one Preferences store, so a value saved
 * through one is seen by the other. TestSupport.tick runs between changes whose effects the tests
 * expect only after it.
 */
package com.norvonix.digitaltableclock.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingTest {
    Preferences preferences;

    @Before
    public void setUp() {
        TestSupport.reset();
        preferences = new Preferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Each call builds a new, fully set up editor, which reads the current preferences.
     */
    ClockSettingActivity openEditor() {
        return Robolectric.buildActivity(ClockSettingActivity.class).setup().get();
    }

    CustomClockPreviewActivity openPreview() {
        // Theme number "0" is saved first, as the editor's preview button does before starting
        // this screen.
        preferences.set_theme_no("0");
        return Robolectric.buildActivity(CustomClockPreviewActivity.class).setup().get();
    }

    static void assertTextSize(float sp, TextView view) {
        // getTextSize is in pixels, so the expected sp value is scaled by scaledDensity. For
        // example, 30 sp at a scaledDensity of 1.5 is 45 px.
        assertEquals(sp * view.getResources().getDisplayMetrics().scaledDensity, view.getTextSize(), 0.01);
    }

    static int background(View view) {
        // Gives the drawable resource id that the view's background was created from, which tells
        // the on and off row states apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static TextView[] texts(ClockSettingActivity s) {
        // These are the ten text views that follow the chosen text colour. assertTextColor also
        // checks that the colour is saved as its decimal string.
        return new TextView[]{s.hr_tv, s.dot_1, s.min_tv, s.dot_2, s.sec_tv, s.am_pm_txt, s.day_txt, s.date_txt, s.battery_tv, s.percentage};
    }

    static void assertTextColor(int color, ClockSettingActivity s) {
        for (TextView text : texts(s)) {
            assertEquals(color, text.getCurrentTextColor());
        }
        assertEquals("" + color, new Preferences(s).get_txt_color());
    }

    @Test
    public void eachSwitchShowsItsViewsMarksItsRowAndIsSaved() {
        ClockSettingActivity s = openEditor();
        // Each row lists a switch, the row whose background marks its state, and the views it
        // shows or hides; the 12-hour switch hides nothing.
        Object[][] switches = {
                {s.hr12_switch, s.rl_hr12, new View[0]},
                {s.display_second, s.rl_display_sec, new View[]{s.second_lay}},
                {s.display_AMPM, s.rl_display_ampm, new View[]{s.am_pm_txt}},
                {s.display_date, s.rl_display_date, new View[]{s.day_txt, s.date_txt}},
                {s.display_battery, s.rl_display_battery, new View[]{s.battery_lay}},
        };
        // The switches are turned all off and then all on. After each pass, every one of the five
        // preferences must match.
        for (boolean on : new boolean[]{false, true}) {
            for (Object[] row : switches) {
                ((SwitchButton) row[0]).setChecked(on);
                TestSupport.tick();
                assertEquals(on ? R.drawable.on_btn : R.drawable.off_btn, background((View) row[1]));
                for (View view : (View[]) row[2]) {
                    assertEquals(on ? View.VISIBLE : View.GONE, view.getVisibility());
                }
            }
            assertEquals(on, preferences.get_hr12_visibility());
            assertEquals(on, preferences.get_display_second());
            assertEquals(on, preferences.get_display_AMPM());
            assertEquals(on, preferences.get_display_date());
            assertEquals(on, preferences.get_display_battery());
        }
    }

    @Test
    public void reopeningRestoresSwitchesColoursAndFont() {
        preferences.set_hr12_visibility(true);
        preferences.set_display_second(false);
        preferences.set_display_battery(false);
        preferences.set_txt_color("" + Color.RED);
        preferences.set_txt_font("font/DejaVuSerif.ttf");
        ClockSettingActivity s = openEditor();
        // A background colour clears the image flag, and must leave the 12-hour setting alone.
        s.bg_rel_text_color_picker.performClick();
        // Confirming the dialog without touching a swatch is expected to save white as the
        // background.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.tick();

        // A second editor is built from the saved values. The date switch was never set and is
        // expected to be on.
        s = openEditor();
        assertTrue(s.hr12_switch.isChecked());
        assertFalse(s.display_second.isChecked());
        assertEquals(View.GONE, s.second_lay.getVisibility());
        assertFalse(s.display_battery.isChecked());
        assertEquals(View.GONE, s.battery_lay.getVisibility());
        assertTrue(s.display_date.isChecked());
        assertEquals(View.VISIBLE, s.day_txt.getVisibility());
        assertTextColor(Color.RED, s);
        assertEquals("" + Color.WHITE, preferences.get_BG_color());
        assertEquals(Color.WHITE, ((ColorDrawable) s.main_bg_lay.getBackground()).getColor());
        assertEquals("font/DejaVuSerif.ttf", preferences.get_txt_font());
    }

    @Test
    public void sizeBarColourBarsPickersFontAndTabsApplyAndSave() {
        ClockSettingActivity s = openEditor();
        s.change_design.performClick();
        assertEquals(View.VISIBLE, s.change_design_layout.getVisibility());
        assertEquals(View.GONE, s.change_format_layout.getVisibility());
        // While the design tab is shown, the format tab's label takes the unselect_text colour.
        assertEquals(s.getColor(R.color.unselect_text), s.txt_format.getCurrentTextColor());
        TestSupport.tick();

        // At progress 30 the clock digits are 30 sp and the AM/PM text is 20 sp, and the value is
        // saved as the string "30".
        s.txt_size_seek_bar.setProgress(30);
        assertTextSize(30, s.hr_tv);
        assertTextSize(20, s.am_pm_txt);
        assertEquals("30", preferences.get_txt_size());

        // One seventh along the bar is its red stop.
        TestSupport.touch(s.Text_color_seek_bar, s.Text_color_seek_bar.getWidth() / 7f);
        assertTextColor(Color.RED, s);
        // The image flag and the background view are set first, so the checks below show that a
        // background colour clears them.
        preferences.set_img_visibility(true);
        s.bg_relative.setVisibility(View.VISIBLE);
        // Touching the left end is fraction 0, which is the black stop.
        TestSupport.touch(s.BG_color_seek_bar, 0);
        assertEquals(Color.BLACK, ((ColorDrawable) s.main_bg_lay.getBackground()).getColor());
        assertEquals("" + Color.BLACK, preferences.get_BG_color());
        assertEquals(View.GONE, s.bg_relative.getVisibility());
        assertFalse(preferences.get_img_visibility());

        // The pickers: the fifth of twelve hues is green.
        s.edit_rel_text_color_picker.performClick();
        pickSwatch(ShadowAlertDialog.getLatestAlertDialog(), 4);
        assertTextColor(Color.GREEN, s);
        s.bg_rel_text_color_picker.performClick();
        pickSwatch(ShadowAlertDialog.getLatestAlertDialog(), 4);
        assertEquals(Color.GREEN, ((ColorDrawable) s.main_bg_lay.getBackground()).getColor());
        assertEquals("" + Color.GREEN, preferences.get_BG_color());

        // Tapping the second font row saves that row's asset path, which lives under font/.
        TestSupport.tap(s.rv_font_list, s.rv_font_list.getChildAt(1));
        assertEquals(s.array_typeface[1], preferences.get_txt_font());
        assertTrue(s.array_typeface[1].startsWith("font/"));

        s.change_format.performClick();
        assertEquals(View.VISIBLE, s.change_format_layout.getVisibility());
        assertEquals(View.GONE, s.change_design_layout.getVisibility());

        // The preview button saves theme "0" and starts the custom preview screen.
        s.Preview_btn.performClick();
        assertEquals("0", preferences.get_theme_no());
        assertEquals(CustomClockPreviewActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    static void pickSwatch(AlertDialog dialog, int index) {
        TestSupport.tick();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // The swatches split the padded width into twelve, and the touch lands in the middle of
        // the chosen one. For example, index 4 in a 1200 px content area lands 450 px past the
        // left padding.
        int width = picker.getWidth() - picker.getPaddingLeft() - picker.getPaddingRight();
        TestSupport.touch(picker, picker.getPaddingLeft() + width * (index + 0.5f) / 12);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.tick();
    }

    /**
     * Depth-first search that returns the first view of the given type in pre-order, the root
     * included, or null when there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void twelveHourRuleOnBothScreens() {
        ClockSettingActivity s = openEditor();
        CustomClockPreviewActivity p = openPreview();
        // Each pair is a 24-hour input and its expected 12-hour display. Midnight shows 12, noon
        // stays 12 and 13 becomes 1. The display always has two digits, so 9 shows as "09".
        int[][] hours = {{0, 12}, {9, 9}, {12, 12}, {13, 1}, {23, 11}};
        for (int[] hour : hours) {
            String expected = String.format("%02d", hour[1]);
            s.set_hr_AM_PM_format(hour[0]);
            assertEquals(expected, s.hr_tv.getText().toString());
            p.set_hr_AM_PM_format(hour[0]);
            assertEquals(expected, p.hr_tv.getText().toString());
        }
        // With the clock at 15, both screens show "03" after a tick and the preview shows PM.
        // Turning the 12-hour setting off makes both show "15".
        TestSupport.setHour(15);
        TestSupport.tick();
        assertEquals("03", s.hr_tv.getText().toString());
        assertEquals("03", p.hr_tv.getText().toString());
        assertEquals("PM", p.am_pm_txt.getText().toString());
        preferences.set_hr12_visibility(false);
        s.hr12_switch.setChecked(false);
        TestSupport.tick();
        assertEquals("15", s.hr_tv.getText().toString());
        assertEquals("15", p.hr_tv.getText().toString());
    }

    @Test
    public void destroyedEditorAndPreviewStopTicking() {
        ActivityController<ClockSettingActivity> editor = Robolectric.buildActivity(ClockSettingActivity.class).setup();
        preferences.set_theme_no("0");
        ActivityController<CustomClockPreviewActivity> preview = Robolectric.buildActivity(CustomClockPreviewActivity.class).setup();
        editor.pause().stop().destroy();
        preview.pause().stop().destroy();
        // The seconds text is cleared after destruction, so it staying empty after a tick shows
        // that neither screen still updates.
        editor.get().sec_tv.setText("");
        preview.get().sec_tv.setText("");
        TestSupport.tick();
        assertEquals("", editor.get().sec_tv.getText().toString());
        assertEquals("", preview.get().sec_tv.getText().toString());
    }

    @Test
    public void previewShowsSavedSettingsAndItsToolsWorkAndAreRestored() {
        preferences.set_display_second(false);
        preferences.set_display_battery(false);
        preferences.set_txt_color("" + Color.BLUE);
        preferences.set_BG_color("" + Color.GREEN);
        // The saved values apply at start: seconds and battery hidden, date shown, blue text and a
        // green background. The clock and date text default to 65 sp and 20 sp.
        CustomClockPreviewActivity p = openPreview();
        assertEquals(View.GONE, p.second_lay.getVisibility());
        assertEquals(View.GONE, p.battery_lay.getVisibility());
        assertEquals(View.VISIBLE, p.day_txt.getVisibility());
        assertEquals(Color.BLUE, p.hr_tv.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) p.main_bg_lay.getBackground()).getColor());
        assertTextSize(65, p.hr_tv);
        assertTextSize(20, p.day_txt);

        assertEquals(View.GONE, p.edit_lay_tool.getVisibility());
        // Tapping the clock area toggles the tool bar, and each tool tab hides the other tab's
        // panel.
        p.click_layout.performClick();
        assertEquals(View.VISIBLE, p.edit_lay_tool.getVisibility());
        p.brightness.performClick();
        assertEquals(View.VISIBLE, p.brightness_lay.getVisibility());
        assertEquals(View.GONE, p.text_size.getVisibility());
        p.brightness_seek_bar.setProgress(120);
        // The brightness bar writes the system SCREEN_BRIGHTNESS setting; a value of -1 would mean
        // it was never written.
        assertEquals(120, Settings.System.getInt(p.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        p.click_layout.performClick();
        assertEquals(View.GONE, p.edit_lay_tool.getVisibility());
        p.click_layout.performClick();
        p.text_size.performClick();
        assertEquals(View.VISIBLE, p.text_size_lay.getVisibility());
        assertEquals(View.GONE, p.brightness_lay.getVisibility());
        p.other_size.performClick();
        assertEquals(View.VISIBLE, p.date_txt_size_seek_bar.getVisibility());
        assertEquals(View.GONE, p.clock_txt_size_seek_bar.getVisibility());
        p.date_txt_size_seek_bar.setProgress(25);
        p.clock_size.performClick();
        assertEquals(View.VISIBLE, p.clock_txt_size_seek_bar.getVisibility());
        p.clock_txt_size_seek_bar.setProgress(30);
        // Clock progress 30 gives 80 sp and date progress 25 gives 25 sp, and both are saved as
        // strings.
        assertTextSize(80, p.hr_tv);
        assertEquals("80", preferences.get_preview_clock_txt_size());
        assertEquals("25", preferences.get_preview_date_txt_size());

        // A fresh preview restores the saved sizes, with the AM/PM text at 60 sp beside the 80 sp
        // digits.
        p = openPreview();
        assertTextSize(80, p.hr_tv);
        assertTextSize(60, p.am_pm_txt);
        assertTextSize(25, p.date_txt);
    }
}
