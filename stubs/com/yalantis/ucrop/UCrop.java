// Stand-in for the uCrop library's UCrop (not served by any registry here): starts UCropActivity with the crop request.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    // Intent extras and option keys shared with UCropActivity; Uris travel as strings.
    static final String EXTRA_INPUT = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.MaxSizeY";
    static final String EXTRA_OPTIONS = "com.yalantis.ucrop.Options";
    static final String OPTION_FREE_STYLE = "com.yalantis.ucrop.FreeStyleCrop";
    static final String OPTION_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
    static final String OPTION_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
    static final String OPTION_TOOLBAR_WIDGET_COLOR = "com.yalantis.ucrop.UcropToolbarWidgetColor";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putString(EXTRA_INPUT, source.toString());
        extras.putString(EXTRA_OUTPUT, destination.toString());
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_X, x);
        extras.putFloat(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_WIDTH, width);
        extras.putInt(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        // This stub nests a copy of the options under one extra, whereas uCrop merges the option
        // keys straight into the intent extras.
        extras.putBundle(EXTRA_OPTIONS, new Bundle(options.bundle));
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        String uri = intent.getStringExtra(EXTRA_OUTPUT);
        return uri != null ? Uri.parse(uri) : null;
    }

    /**
     * This stub has only four setters, while uCrop's Options offers many more.
     */
    public static class Options {
        final Bundle bundle = new Bundle();

        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean(OPTION_FREE_STYLE, enabled);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(OPTION_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt(OPTION_STATUS_BAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            bundle.putInt(OPTION_TOOLBAR_WIDGET_COLOR, color);
        }
    }
}
