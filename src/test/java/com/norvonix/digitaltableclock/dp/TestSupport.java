package com.norvonix.digitaltableclock.dp;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.ump.UserMessagingPlatform;

import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: the stand-ins back to their defaults, taps, clock ticks and a time zone
 * in which the local hour is the one asked for.
 */
class TestSupport {

    static void reset() {
        AdRequest.setTestFill(false);
        BillingClient.resetForTest();
        UserMessagingPlatform.setConsentRequiredForTest(false);
        EUGeneralHelper.is_from_start = false;
        EUGeneralHelper.is_show_open_ad = false;
        // UTC gives every test the same starting zone; setHour moves away from it.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /** A finger down and up at the middle of the view, sent through its parent. */
    static void tap(View parent, View child) {
        // getLeft and getTop are in the parent's coordinates, so the point is the child's centre
        // as the parent sees it.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after going down, so the gesture reads as a tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger down at x on the view itself. */
    static void touch(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
    }

    static void tick() {
        // This advances the main looper one second, letting a once-a-second update run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Sets the default time zone so that the local hour now is the given one. */
    static void setHour(int hour) {
        int utc_hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // For hour 7 at UTC 20: (7-20)%24 = -13, then +24 and %24 give 11, so GMT+11. For 19 at
        // UTC 3 the offset is 16, which is over 12, so GMT-8. Offsets therefore run from -11 to
        // +12.
        int offset = ((hour - utc_hour) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
    }
}
