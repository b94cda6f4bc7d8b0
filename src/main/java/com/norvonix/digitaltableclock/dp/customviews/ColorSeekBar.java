/*
 * Draws a gradient bar through eight fixed colour stops and redraws a ring thumb where the user
 * touches. On each touch down or move, it turns the touch's x into a fraction of the width and
 * reports the blended colour at that point to the listener. onSizeChanged rebuilds the shader so
 * the stops span the current width.
 */
package com.norvonix.digitaltableclock.dp.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours: the point touched on it is the colour reported to the listener.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int color);
    }

    static final int[] colors = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    Paint bar_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint thumb_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of -1 means there has been no touch yet, so no thumb is drawn until the first one.
     */
    float thumb_x = -1;
    OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb_paint.setStyle(Paint.Style.STROKE);
        thumb_paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        thumb_paint.setColor(Color.GRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        onColorChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        bar_paint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // The bar fills the middle half of the view's height. The thumb circle is centred
        // vertically and shrunk by the stroke width.
        canvas.drawRoundRect(0, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f, radius, radius, bar_paint);
        if (thumb_x >= 0) {
            canvas.drawCircle(thumb_x, radius, radius - thumb_paint.getStrokeWidth(), thumb_paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // The thumb is clamped to the bar's ends so the fraction stays between 0 and 1. A zero
            // width reports the first colour instead of dividing by zero.
            thumb_x = Math.max(0, Math.min(event.getX(), getWidth()));
            invalidate();
            if (onColorChangeListener != null) {
                onColorChangeListener.onColorChangeListener(colorAt(getWidth() == 0 ? 0 : thumb_x / getWidth()));
            }
        }
        // Returning true for every event keeps the later move events of the gesture coming to this
        // view.
        return true;
    }

    /**
     * The colour at a fraction of the bar, blended between the two nearest colour stops.
     */
    static int colorAt(float fraction) {
        float position = fraction * (colors.length - 1);
        // Example: fraction 0.5 gives position 3.5, index 3 (green) and part 0.5 toward cyan, so
        // the result is rgb(0, 255, 128). Fraction 1 gives position 7, which the cap turns into
        // index 6 with part 1, so the result is white.
        int index = Math.min((int) position, colors.length - 2);
        float part = position - index;
        int from = colors[index], to = colors[index + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * part),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * part),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * part));
    }
}
