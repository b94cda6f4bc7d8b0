/*
 * Builds and fully sets up one activity under Robolectric with native graphics. It then draws that
 * activity's decor view into an ARGB bitmap the size of the laid-out window and writes it out as a
 * PNG named after the screen.
 */
package com.norvonix.digitaltableclock.dp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (README: mvn test -Dtest=AppStart): launches the manifest's launcher activity, or
 * the activity named by -Dscreen, and saves a PNG of its screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // For a launcher class inside the package, the short name starts with a dot, which
        // substring(1) drops. A -Dscreen value must likewise be a class name relative to the
        // package.
        String screen = System.getProperty("screen", intent.getComponent().getShortClassName().substring(1));
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> activity_class = Class.forName(context.getPackageName() + "." + screen).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activity_class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create it.
        File png = new File("target", screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
