// Stand-in for the uCrop library's UCropActivity (not served by any registry here): crops centred to the asked ratio without showing any UI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    @SuppressWarnings("deprecation") // Window.setStatusBarColor is deprecated from API 35 but still asked for
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Bundle options = in.getBundleExtra(UCrop.EXTRA_OPTIONS);
        // This stub applies only the status bar colour from the options and ignores free-style
        // crop and the toolbar colours, unlike uCrop.
        if (options != null && options.containsKey(UCrop.OPTION_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(options.getInt(UCrop.OPTION_STATUS_BAR_COLOR));
        }
        try {
            String source = in.getStringExtra(UCrop.EXTRA_INPUT);
            String destination = in.getStringExtra(UCrop.EXTRA_OUTPUT);
            if (source == null || destination == null) {
                throw new IOException("Missing source or destination Uri");
            }
            Uri output = Uri.parse(destination);
            crop(Uri.parse(source), output, in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0f),
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0f), in.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
            // This stub returns only the output Uri, whereas uCrop's result also carries the
            // crop's aspect ratio, size and offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output.toString()));
        } catch (Exception e) {
            // This stub sends the error as its message string, whereas uCrop puts the Throwable
            // itself under this key.
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, String.valueOf(e.getMessage())));
        }
        finish();
    }

    private void crop(Uri source, Uri destination, float ratioX, float ratioY, int maxWidth, int maxHeight)
            throws IOException {
        Bitmap bitmap;
        InputStream is = getContentResolver().openInputStream(source);
        if (is == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = h;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if ((float) w / h > ratio) {
                cropW = Math.max(1, Math.min(w, Math.round(h * ratio)));
            } else {
                cropH = Math.max(1, Math.min(h, Math.round(w / ratio)));
            }
        }
        // Scale down (never up) to fit within the max size, keeping the ratio.
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / cropW, (float) maxHeight / cropH));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH, matrix, true);
        OutputStream out = "file".equals(destination.getScheme())
                ? new FileOutputStream(destination.getPath())
                : getContentResolver().openOutputStream(destination);
        if (out == null) {
            throw new IOException("Cannot write " + destination);
        }
        try {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot encode JPEG");
            }
        } finally {
            out.close();
        }
    }
}
