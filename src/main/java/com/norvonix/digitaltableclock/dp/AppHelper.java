/*
 * An Application subclass whose public static fields hold crop orientation and picked photo URIs
 * for the whole process.
 */
package com.norvonix.digitaltableclock.dp;

import android.app.Application;
import android.net.Uri;

public class AppHelper extends Application
{
    public static String photo_crop = "landscape";
    public static Uri portrait_photo_uri;
    public static Uri landscape_photo_uri;
    public static String pot_photo = "",lan_photo = "";
    public static Uri pick_image_uri;

}
