/*
 * Replaces the platform drawing with its own: the reached part of the line, then the percentage
 * text, then the rest of the track, all laid out from the current progress.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress line with the percentage written at its end. */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        // Passing progressBarStyleHorizontal as the default style gives the horizontal bar
        // behaviour without setting a style in XML.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        paint.setStrokeWidth(2 * density);
        // A maximum of 100 makes the printed number the percentage as it stands.
        setMax(100);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        float gap = 4 * density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The text and both gaps are taken out of the width first. At density 2, width 300, text
        // 30 and progress 50: (300 - 30 - 16) × 50 / 100 = 127.
        float reached = (width - textWidth - 2 * gap) * getProgress() / getMax();
        float y = getHeight() / 2f;
        float left = getPaddingLeft();
        paint.setColor(0xFFFF9800);
        canvas.drawLine(left, y, left + reached, y, paint);
        // Subtracting half of descent plus ascent centres the text vertically on the line.
        canvas.drawText(text, left + reached + gap, y - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(0x33FFFFFF);
        // The track resumes after the text and its second gap, and since super.onDraw is never
        // called, the platform bar itself is not drawn.
        canvas.drawLine(left + reached + textWidth + 2 * gap, y, left + width, y, paint);
    }
}
