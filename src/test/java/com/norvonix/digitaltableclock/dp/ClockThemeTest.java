/*
 * Checks under Robolectric that the clock screen shows the theme stored in Preferences, refreshes
 * once a second, pads the hour and labels AM or PM, closes on back and stops updating once
 * destroyed. Themes are told apart by comparing the text and background colours of the running
 * clock's theme view with those of the theme layout inflated alone. Each test starts from
 * TestSupport.reset, which turns ad fill off, clears the billing and consent hooks and both
 * EUGeneralHelper flags, and sets the default time zone to UTC.
 */
package com.norvonix.digitaltableclock.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ClockThemeTest {
    /**
     * Built on the application context, so a theme number it writes is the one a
     * ClockPreviewActivity opened afterwards uses.
     */
    Preferences preferences;

    @Before
    public void setUp() {
        // Runs before anything is built, so static flags, the time zone or hooks left by an
        // earlier test cannot reach this one.
        TestSupport.reset();
        preferences = new Preferences(RuntimeEnvironment.getApplication());
    }

    ClockPreviewActivity openClock() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and its updates are scheduled by the time it returns.
        return Robolectric.buildActivity(ClockPreviewActivity.class).setup().get();
    }

    /** The clock's text and background colours tell the themes apart. */
    static String themeColors(android.view.View theme) {
        // Gives "textColor/backgroundColor" as two ints; the cast needs the theme root's
        // background to be a plain ColorDrawable, or it throws ClassCastException.
        TextView hr_tv = theme.findViewById(R.id.hr_tv);
        return hr_tv.getCurrentTextColor() + "/" + ((ColorDrawable) theme.getBackground()).getColor();
    }

    static String themeColors(ClockPreviewActivity clock) {
        // Assumes the running theme is the first child of mainrel.
        return themeColors(((RelativeLayout) clock.findViewById(R.id.mainrel)).getChildAt(0));
    }

    static String themeColors(int layout) {
        // Inflated with no parent, so it gives the layout's own colours without attaching it
        // anywhere.
        return themeColors(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null));
    }

    @Test
    public void tappingAGalleryRowOpensTheTickingClockWithThatTheme() {
        ClockThemeActivity gallery = Robolectric.buildActivity(ClockThemeActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.rv_sticker_list);
        // The gallery lists 26 themes; tapping child 1, the second row, stores "2", so rows map to
        // theme numbers counted from 1.
        assertEquals(26, list.getAdapter().getItemCount());
        TestSupport.tap(list, list.getChildAt(1));
        assertEquals("2", preferences.get_theme_no());
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ClockPreviewActivity.class.getName(), opened.getComponent().getClassName());

        // Builds the clock from the exact intent the gallery sent, so any extras on it reach the
        // clock.
        ClockPreviewActivity clock = Robolectric.buildActivity(ClockPreviewActivity.class, opened).setup().get();
        assertEquals(themeColors(R.layout.theme_2), themeColors(clock));
        // Fails if themes 1 and 2 share colours, since the equality above would then prove
        // nothing.
        assertNotEquals(themeColors(R.layout.theme_1), themeColors(clock));
        // Advancing the main looper by one second runs the clock's scheduled update; after it the
        // seconds must be exactly two digits.
        TestSupport.tick();
        assertTrue(clock.sec_tv.getText().toString().matches("\\d\\d"));
        assertTrue(clock.day_txt.getText().length() > 0);
    }

    @Test
    public void tickPadsToTwoDigitsAndTellsAmFromPm() {
        // A battery level of 57 must show as "57%".
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        // Set before opening so the first tick reads local hour 7, giving "07" and AM; hour 19
        // later gives "19" and PM, so the hour stays in 24-hour form while the label changes.
        TestSupport.setHour(7);
        ClockPreviewActivity clock = openClock();
        TestSupport.tick();
        assertEquals("07", clock.hr_tv.getText().toString());
        assertEquals("AM", clock.am_pm_txt.getText().toString());
        assertEquals("57%", clock.percentage.getText().toString());
        // Two characters whatever minute the test happens to run in.
        assertEquals(2, clock.min_tv.getText().length());

        TestSupport.setHour(19);
        TestSupport.tick();
        assertEquals("19", clock.hr_tv.getText().toString());
        assertEquals("PM", clock.am_pm_txt.getText().toString());
    }

    @Test
    public void backFromTheStartClosesThroughBackScreenAndADestroyedClockStopsTicking() {
        // From the home screen, with no interstitial ready, back still closes through BackScreen.
        EUGeneralHelper.is_from_start = true;
        // is_from_start is set first, as the home screen's clock button does.
        ClockPreviewActivity clock = openClock();
        clock.onBackPressed();
        assertTrue(clock.isFinishing());
        assertTrue(EUGeneralHelper.is_show_open_ad);

        // The controller is kept so the activity can be driven through pause, stop and destroy.
        ActivityController<ClockPreviewActivity> rotated = Robolectric.buildActivity(ClockPreviewActivity.class).setup();
        rotated.pause().stop().destroy();
        // Blanked after destroy; an update still running would write two digits here, so an empty
        // field after a tick shows updates have stopped.
        rotated.get().sec_tv.setText("");
        TestSupport.tick();
        assertEquals("", rotated.get().sec_tv.getText().toString());
    }

    @Test
    public void unknownThemeNumbersFallBackToTheFirstTheme() {
        // "27" is one past the 26 themes; it, a negative, a non-number and an empty string must
        // all open theme 1.
        for (String theme_no : new String[]{"27", "-1", "abc", ""}) {
            preferences.set_theme_no(theme_no);
            assertEquals(themeColors(R.layout.theme_1), themeColors(openClock()));
        }
    }
}
