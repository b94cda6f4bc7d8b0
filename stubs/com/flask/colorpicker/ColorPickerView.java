// Stand-in for the colour picker library's ColorPickerView (not served by any registry here): a row of hue swatches to tap.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Instead of a wheel, draws density swatches of full-saturation hues side by side, frames the one
 * equal to the selected colour, and selects the swatch under each touch.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 12;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mark.setStyle(Paint.Style.STROKE);
        mark.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDensity(int density) {
        this.density = Math.max(1, density);
        invalidate();
    }

    public void setInitialColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private int swatchColor(int index) {
        return Color.HSVToColor(new float[] {index * 360f / density, 1f, 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = (getWidth() - left - getPaddingRight()) / density;
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < density; i++) {
            int color = swatchColor(i);
            fill.setColor(color);
            canvas.drawRect(left + i * w, top, left + (i + 1) * w, bottom, fill);
            if (color == selectedColor) {
                // Selected swatch: a white frame with a dark one inside, visible on any hue.
                float inset = mark.getStrokeWidth() / 2;
                mark.setColor(Color.WHITE);
                canvas.drawRect(left + i * w + inset, top + inset, left + (i + 1) * w - inset, bottom - inset, mark);
                inset *= 3;
                mark.setColor(Color.DKGRAY);
                canvas.drawRect(left + i * w + inset, top + inset, left + (i + 1) * w - inset, bottom - inset, mark);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (width <= 0) {
                return true;
            }
            // Maps x to a swatch by proportion and clamps it to the ends: with density 12 and 600
            // px between the paddings, x 130 gives index 2 and so hue 60.
            int index = (int) ((event.getX() - getPaddingLeft()) * density / width);
            int color = swatchColor(Math.max(0, Math.min(density - 1, index)));
            if (color != selectedColor || action == MotionEvent.ACTION_DOWN) {
                selectedColor = color;
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
