/*
 * Draws forty small rectangles whose positions come only from the time elapsed since construction,
 * plus a random column and speed fixed per piece. Each frame asks for the next one while the view
 * is visible.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Coloured confetti falling over the clean-up animation, while the view is shown.
 */
public class ConfettiView extends View {
    private static final int[] COLORS = {0xFFFFC107, 0xFFE91E63, 0xFF4CAF50, 0xFF03A9F4, 0xFFFF5722};
    private static final int PIECES = 40;
    private final float[] xs = new float[PIECES];
    private final float[] speeds = new float[PIECES];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long start = SystemClock.uptimeMillis();

    public ConfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Random random = new Random();
        for (int i = 0; i < PIECES; i++) {
            // A fraction from 0 to 1 of the view's width, fixed for the piece's life.
            xs[i] = random.nextFloat();
            // Falls 0.2 to 0.8 view heights per second.
            speeds[i] = 0.2f + random.nextFloat() * 0.6f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float seconds = (SystemClock.uptimeMillis() - start) / 1000f;
        float size = getResources().getDisplayMetrics().density * 6;
        for (int i = 0; i < PIECES; i++) {
            float x = xs[i] * getWidth();
            // The offset i/PIECES staggers the pieces. With i = 10, speed 0.5 and 3 s: 1.5 + 0.25
            // = 1.75, which wraps to 0.75, three quarters of the way down.
            float y = ((speeds[i] * seconds + (float) i / PIECES) % 1f) * getHeight();
            // The five colours repeat every five pieces.
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawRect(x, y, x + size, y + size / 2, paint);
        }
        // The loop stops once the view is hidden. Time still counts from construction, so the
        // pieces jump ahead when drawing resumes.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
