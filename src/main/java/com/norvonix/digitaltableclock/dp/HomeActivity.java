/*
 * Routes the home screen's four buttons to their screens. On creation it also starts a consent
 * info update, and the outcome is saved to FastSave as EEA_USER. The custom editor is gated by
 * PermissionClass: without the permission, a click requests it. onRequestPermissionsResult then
 * opens the editor once the permission is granted, or falls back to PermissionClass's settings
 * dialog.
 */
package com.norvonix.digitaltableclock.dp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The home screen: opens the theme gallery, the custom clock editor, the full-screen clock and
 * the info screen.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // PermissionClass is built with this activity before any click or permission result calls
        // its static methods.
        new PermissionClass(this);
        RequestConsentInfo();
        findViewById(R.id.home_themes).setOnClickListener(this);
        findViewById(R.id.home_custom).setOnClickListener(this);
        findViewById(R.id.home_clock).setOnClickListener(this);
        findViewById(R.id.home_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_themes) {
            startActivity(new Intent(this, ClockThemeActivity.class));
        } else if (id == R.id.home_custom) {
            // Without the permission the editor is not opened here; the result callback below
            // opens it if the user grants it.
            if (PermissionClass.HasPermission()) {
                ClockSettingScreen();
            } else {
                PermissionClass.RequestPermissions();
            }
        } else if (id == R.id.home_clock) {
            // The flag is set before startActivity, so the preview already sees it when it is
            // created.
            EUGeneralHelper.is_from_start = true;
            startActivity(new Intent(this, ClockPreviewActivity.class));
        } else if (id == R.id.home_info) {
            startActivity(new Intent(this, InfoActivity.class));
        }
    }

    private void ClockSettingScreen() {
        startActivity(new Intent(this, ClockSettingActivity.class));
    }

    /**
     * Records whether the consent rules apply to this user; the info screen shows its consent
     * reset row only then.
     */
    private void RequestConsentInfo() {
        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(), new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                // Any status other than NOT_REQUIRED, UNKNOWN included, saves true. On failure
                // below nothing is saved, so an earlier saved value stays.
                FastSave.getInstance().saveBoolean("EEA_USER", consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED);
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                Log.e("consent", formError.getMessage());
            }
        });
    }

    /**
     * A refusal opens the settings dialog only when the system will no longer ask by itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again instead of reading grantResults, so the request code and
        // the result arrays are never inspected.
        if (PermissionClass.HasPermission()) {
            ClockSettingScreen();
        } else if (!PermissionClass.checkRequestPermissionRationale()) {
            PermissionClass.openSettingDialog();
        }
    }
}
