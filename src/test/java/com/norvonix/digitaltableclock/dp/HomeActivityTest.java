/*
 * Exercises the launcher screen: that it is the package's launch activity, that each button starts
 * the expected screen, that it saves whether consent rules apply, and how the custom-clock button
 * goes through the READ_MEDIA_IMAGES request. A started screen is read back from the application's
 * queue of started intents and then built itself, so a screen that cannot be created also fails
 * the test. Each test uses a HomeActivity built right after TestSupport.reset.
 */
package com.norvonix.digitaltableclock.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    Application app;
    HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Built after reset, so consent is not required and both EUGeneralHelper flags are false
        // when it starts.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Starts the screen that was opened last and names it. */
    String nextScreen() throws Exception {
        // Each call takes one intent off the queue, so calls must follow the order of the clicks
        // that started them.
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Builds the named class by reflection with the same intent, so the opened screen runs
        // through setup with the extras it was sent.
        Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
        // The short class name is relative to the package, e.g. ".ClockThemeActivity".
        return opened.getComponent().getShortClassName();
    }

    @Test
    public void opensEachScreenFromTheLauncher() throws Exception {
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        // Granted up front so the custom button goes straight to ClockSettingActivity instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.findViewById(R.id.home_themes).performClick();
        assertEquals(".ClockThemeActivity", nextScreen());
        home.findViewById(R.id.home_custom).performClick();
        assertEquals(".ClockSettingActivity", nextScreen());
        home.findViewById(R.id.home_clock).performClick();
        assertEquals(".ClockPreviewActivity", nextScreen());
        // Set by the clock button; reset had cleared it.
        assertTrue(EUGeneralHelper.is_from_start);
        home.findViewById(R.id.home_info).performClick();
        assertEquals(".InfoActivity", nextScreen());
    }

    @Test
    public void recordsWhetherConsentRulesApply() {
        // The home screen built in setUp ran with consent not required, so it saved false; the
        // default of true would show if nothing were saved.
        assertFalse(FastSave.getInstance().getBoolean("EEA_USER", true));
        // A second home screen built after the hook flips must overwrite the saved value with
        // true.
        UserMessagingPlatform.setConsentRequiredForTest(true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER", false));
    }

    @Test
    public void customClockAsksForThePermissionAndHandlesTheAnswer() throws Exception {
        home.findViewById(R.id.home_custom).performClick();
        // Without a grant, the click requests the permission, which Robolectric records and
        // answers by starting the system permission screen.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());

        // Refused while the system would still ask: no dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        // A denial while the system would still show its rationale is treated as one the user may
        // be asked again about, so no dialog appears.
        home.onRequestPermissionsResult(1, PermissionClass.permissions(), new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());

        // Refused for good: the dialog leads to the app's settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, false);
        // With the rationale off, the denial counts as final and a dialog is shown.
        home.onRequestPermissionsResult(1, PermissionClass.permissions(), new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Its yes button must open the app's details settings and close the dialog.
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        // Granted: the editor opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The permission is really granted before this result, so the screen opens the editor.
        home.onRequestPermissionsResult(1, PermissionClass.permissions(), new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(".ClockSettingActivity", nextScreen());
    }
}
