/*
 * Returns the filesystem path for an image Uri. A file Uri gives its own path, and any other Uri
 * is looked up through the content resolver's media DATA column.
 */
package com.norvonix.digitaltableclock.dp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns an image Uri into a file path that Glide and BitmapFactory can read.
 */
public class FileHelper {

    public static String getRealPathFromURI(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A null cursor or an empty result leaves the path null, so callers must handle null.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return path;
    }
}
