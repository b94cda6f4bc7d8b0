/*
 * Tests choosing background photos in the clock editor. Each test opens the editor's background
 * dialog and answers the photo picker with a generated PNG or a cancel. It then runs UCropActivity
 * on the crop request. Finally it checks the cropped aspect ratios, the saved preferences, the
 * editor's background view and the custom preview.
 */
package com.norvonix.digitaltableclock.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundImageTest {
    Preferences preferences;
    ClockSettingActivity editor;
    Dialog dialog;

    @Before
    public void setUp() {
        TestSupport.reset();
        AppHelper.lan_photo = AppHelper.pot_photo = "";
        preferences = new Preferences(RuntimeEnvironment.getApplication());
        // The editor is fully set up before its background button is clicked, and the dialog that
        // click opens is kept for the helpers below.
        editor = Robolectric.buildActivity(ClockSettingActivity.class).setup().get();
        editor.background_img.performClick();
        dialog = ShadowDialog.getLatestDialog();
    }

    /** Taps an orientation in the dialog and answers the photo picker with the given image. */
    void pick(int orientation, Uri picked) {
        dialog.findViewById(orientation).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // A null Uri is answered with RESULT_CANCELED, still with an empty data intent. The result
        // is matched to the picker request by its intent.
        shadowOf(editor).receiveResult(picker.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Runs the crop screen that the pick started and hands its answer back. */
    String crop() {
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        // Only create is run, and the test expects UCropActivity to have set RESULT_OK by then.
        // Its result intent is then passed to the editor as the crop answer.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The returned path is where uCrop wrote the cropped image, which the tests compare
        // against the saved preferences.
        return UCrop.getOutput(shadowOf(crop).getResultIntent()).getPath();
    }

    static Uri photo(int width, int height) throws Exception {
        // Every call rewrites the same photo.png in the app's files directory, so each pick gets a
        // blank image of the requested size.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static float ratio(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return (float) bitmap.getWidth() / bitmap.getHeight();
    }

    @Test
    @Config(qualifiers = "land")
    public void pickedImagesAreCroppedSavedAndShown() throws Exception {
        assertEquals(R.drawable.landscape_button_selector, shadowOf(editor.l_img.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.portrait_button_selector, shadowOf(editor.p_img.getDrawable()).getCreatedFromResId());

        pick(R.id.horizontal_img, photo(400, 400));
        String landscape = crop();
        assertEquals(landscape, AppHelper.lan_photo);
        // A square 400 by 400 photo comes back at 16:9 for landscape and at 9:16 for portrait,
        // within 0.01.
        assertEquals(16 / 9f, ratio(landscape), 0.01);
        pick(R.id.vertical_img, photo(400, 400));
        String portrait = crop();
        assertEquals(9 / 16f, ratio(portrait), 0.01);

        dialog.findViewById(R.id.save_btn).performClick();
        assertEquals(landscape, preferences.get_BG_lan_img());
        assertEquals(portrait, preferences.get_BG_port_img());
        assertTrue(preferences.get_img_visibility());
        assertEquals(View.VISIBLE, editor.bg_relative.getVisibility());

        preferences.set_theme_no("0");
        CustomClockPreviewActivity preview = Robolectric.buildActivity(CustomClockPreviewActivity.class).setup().get();
        // With the device in landscape the preview shows the landscape crop, so its bitmap has the
        // 16:9 ratio.
        assertEquals(View.VISIBLE, preview.bg_relative.getVisibility());
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) preview.findViewById(R.id.bg_img)).getDrawable()).getBitmap();
        assertEquals(16 / 9f, (float) shown.getWidth() / shown.getHeight(), 0.01);
    }

    @Test
    public void cancelKeepsPreferencesAndNoPickSaysSo() throws Exception {
        // A cancelled pick shows a toast and starts no crop request.
        pick(R.id.vertical_img, null);
        assertEquals("No image selected!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        pick(R.id.vertical_img, photo(300, 200));
        crop();
        // Here a crop succeeds but is followed by Cancel. The portrait path stays empty, the image
        // flag stays false and the background stays hidden.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", preferences.get_BG_port_img());
        assertFalse(preferences.get_img_visibility());
        assertEquals(View.GONE, editor.bg_relative.getVisibility());
    }

    @Test
    public void aCancelledCropKeepsTheEarlierImage() throws Exception {
        String earlier = photo(400, 400).getPath();
        preferences.set_BG_lan_img(earlier);
        // A second click opens a new dialog, so the latest one is fetched again before picking.
        editor.background_img.performClick();
        dialog = ShadowDialog.getLatestDialog();
        pick(R.id.horizontal_img, photo(400, 400));
        // The crop request is answered with RESULT_CANCELED and no data, and saving afterwards
        // keeps the path stored before.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        dialog.findViewById(R.id.save_btn).performClick();
        assertEquals(earlier, preferences.get_BG_lan_img());
    }
}
