/*
 * Static storage-permission helpers that choose the permission set by Android version:
 * READ_MEDIA_IMAGES on TIRAMISU (API 33) and above, and write plus read external storage below it.
 * Every method works on the static mActivity, which only the constructor sets, so an instance has
 * to be created with an activity before any static method is called. The request, the grant check
 * and the rationale check all use the same version split, and openSettingDialog offers to open the
 * app's system settings page.
 */
package com.norvonix.digitaltableclock.dp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionClass {

    /**
     * Shared by all instances; the last constructed one wins, and it stays null until the first
     * construction.
     */
    public static Activity mActivity;

    /**
     * Returns the public array field itself, so any change made to that array changes what
     * RequestPermissions asks for.
     */
    public static String[] permissions()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return all_permissions_33;
        else
            return all_permissions;
    }

    public static String[] all_permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static String[] all_permissions_33 = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
    };


    public PermissionClass(Activity activity) {
        mActivity = activity;
    }

    /**
     * The activity receives this value as the request code in its permission-result callback.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;

    public static void RequestPermissions()
    {
        try {
            // An exception here is only printed, so the request silently does not happen.
            ActivityCompat.requestPermissions(mActivity, permissions(), REQUEST_CODE_STORAGE_PERMISSION);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Below API 33, both permissions must be granted. For example, read granted with write denied
     * returns false.
     */
    public static boolean HasPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int read_permission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES);
            if(read_permission == PackageManager.PERMISSION_GRANTED){
                return true;
            }else {
                return false;
            }
        }
        else {
            int write_permission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read_permission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);

            if(write_permission == PackageManager.PERMISSION_GRANTED && read_permission == PackageManager.PERMISSION_GRANTED){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * Below API 33, this returns true when the system advises showing a rationale for either of
     * the two storage permissions.
     */
    public static boolean checkRequestPermissionRationale()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_IMAGES)) {
                return true;
            } else
                return false;
        }
        else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return true;
            } else
                return false;
        }
    }

    /**
     * The Yes button opens this package's application-details settings screen in a new task. If no
     * activity handles that screen, the ActivityNotFoundException is printed, and the dialog is
     * dismissed in both cases.
     */
    public static void openSettingDialog() {
        final Dialog conform_dialog = new Dialog(mActivity, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        conform_dialog.setContentView(R.layout.dialog_permissions);
        Button btn_conformyes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_conformno = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        btn_conformyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                conform_dialog.dismiss();
            }
        });

        btn_conformno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { conform_dialog.dismiss(); }
        });

        conform_dialog.show();
    }
}
