/*
 * Touch events collect point numbers in mPath, and onPatternDrawn turns them into a digit string
 * on release. That string is either checked against mPassword or used in the two-step setting,
 * through mFirstInput. onDraw paints the nine circles, the lines joining the chosen points and,
 * while touching, a line to the finger. mPassword is read from AppPrefs at construction and
 * written back by setPassword. Outcomes go to three optional listeners: result, setting and
 * too-many-failures.
 */
package com.tools.dminibrowser.ui.views.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ads.manager.AppPrefs;
import ads.manager.GestureEventListener;
import ads.manager.GestureFailListener;
import ads.manager.GesturePasswordSettingListener;

/**
 * A 3x3 pattern lock. The finger joins points, numbered 0 to 8 row by row, and the pattern is the
 * string of their numbers, e.g. "0124". While the view holds a pattern (the stored one when the
 * password is on), a drawing is compared with it and the wrong ones are counted. Without one, a
 * pattern is drawn twice to set it, and it is saved. A matched or newly set pattern stays shown
 * and the view takes no touch until enableTouch().
 */
public class GestureLockViewGroup extends FrameLayout {
    private static final int COLOR_POINT = 0xFFB0B0B0;
    private static final int COLOR_SELECTED = 0xFF1E6FD9;
    private static final int COLOR_WRONG = 0xFFE53935;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mPath = new ArrayList<>();
    /**
     * An empty value means no pattern is held (hasPassword is false), so drawings go to the
     * setting branch instead of the check.
     */
    private String mPassword;
    /** The first drawing of a new pattern, null until it is accepted. */
    private String mFirstInput;
    /**
     * Paints the chosen points and lines in the wrong colour. It is cleared on every new touch
     * down and by showPasswordPath and clearDrawing.
     */
    private boolean mWrong;
    private boolean mTouching;
    private boolean mTouchEnabled = true;
    private float mFingerX, mFingerY;
    /**
     * mFailCount counts wrong drawings since setFailCountListener. Because the check is an
     * equality, the listener fires only on the exact tryTimes-th failure.
     */
    private int mTryTimes, mFailCount;
    private GestureEventListener mEventListener;
    private GesturePasswordSettingListener mSettingListener;
    private GestureFailListener mFailListener;

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout does not draw itself by default. Without this call onDraw would never run
        // and nothing would be painted.
        setWillNotDraw(false);
        mPassword = AppPrefs.isPasswordEnabled(context) ? AppPrefs.getPassword(context) : "";
    }

    public void setGestureEventListener(GestureEventListener listener) {
        mEventListener = listener;
    }

    public void setGesturePasswordSettingListener(GesturePasswordSettingListener listener) {
        mSettingListener = listener;
    }

    /** The listener is told once, when the tryTimes-th wrong pattern is drawn. */
    public void setFailCountListener(int tryTimes, GestureFailListener listener) {
        mTryTimes = tryTimes;
        mFailCount = 0;
        mFailListener = listener;
    }

    public boolean hasPassword() {
        return !TextUtils.isEmpty(mPassword);
    }

    public String getPassword() {
        return mPassword;
    }

    /** Makes the pattern the one to match, and saves it. */
    public void setPassword(String password) {
        mPassword = password;
        AppPrefs.setPassword(getContext(), password);
    }

    /** Clears the drawing and the pattern held here, so the next drawings set a new one. */
    public void clearDrawing() {
        mPath.clear();
        mWrong = false;
        mFirstInput = null;
        // This empties only the in-memory pattern. AppPrefs keeps the saved one until setPassword
        // writes a new value.
        mPassword = "";
        invalidate();
    }

    public void enableTouch() {
        mTouchEnabled = true;
    }

    public void showPasswordPath() {
        mPath.clear();
        for (char c : mPassword.toCharArray()) {
            // Each digit character becomes its point number. For example, "048" gives points 0, 4
            // and 8 on the diagonal.
            mPath.add(c - '0');
        }
        mWrong = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            // Touches are consumed but ignored, so a matched or newly set pattern stays on screen.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.clear();
                mWrong = false;
                // falls through: the first point may be under the finger already
            case MotionEvent.ACTION_MOVE:
                mTouching = true;
                mFingerX = event.getX();
                mFingerY = event.getY();
                int point = pointAt(mFingerX, mFingerY);
                // A point is joined only when the finger comes within a third of a cell of its
                // centre, and at most once. Points the finger passes between are not added.
                if (point >= 0 && !mPath.contains(point)) {
                    mPath.add(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                mTouching = false;
                // A lift that touched no point is ignored and does not count as a try.
                if (!mPath.isEmpty()) {
                    onPatternDrawn();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void onPatternDrawn() {
        StringBuilder input = new StringBuilder();
        for (int point : mPath) {
            input.append(point);
        }
        String pattern = input.toString();
        if (hasPassword()) {
            boolean matched = pattern.equals(mPassword);
            mWrong = !matched;
            // A match locks touch so the correct path stays shown. A wrong pattern leaves touch on
            // for another try.
            mTouchEnabled = !matched;
            // Example: with tryTimes 5, the fifth wrong pattern fires the listener. The sixth
            // makes the count 6, and the listener does not fire again.
            if (!matched && ++mFailCount == mTryTimes && mFailListener != null) {
                mFailListener.onTooManyFailures();
            }
            if (mEventListener != null) {
                mEventListener.onResult(matched);
            }
        } else if (mFirstInput == null) {
            // With no setting listener, any first drawing is accepted. Otherwise the listener
            // receives the point count and may reject the drawing. A rejected drawing is marked
            // wrong, and mFirstInput stays null.
            if (mSettingListener == null || mSettingListener.onFirstInput(mPath.size())) {
                mFirstInput = pattern;
                // Clearing the path lets the second drawing start on an empty grid.
                mPath.clear();
            } else {
                mWrong = true;
            }
        } else if (pattern.equals(mFirstInput)) {
            mFirstInput = null;
            mTouchEnabled = false;
            setPassword(pattern);
            if (mSettingListener != null) {
                mSettingListener.onSuccess();
            }
        } else {
            // mFirstInput is kept, so the next drawing is compared with the same first pattern
            // again.
            mWrong = true;
            if (mSettingListener != null) {
                mSettingListener.onError();
            }
        }
    }

    private float cellSize() {
        // Worked example: for a 900×1200 view the cell is 300 and the grid is a centred 900
        // square. It starts 150 px down, so point 4 sits at (450, 600), and the hit radius in
        // pointAt is 100.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point) {
        return (getWidth() - 3 * cellSize()) / 2 + (point % 3 + 0.5f) * cellSize();
    }

    private float centerY(int point) {
        return (getHeight() - 3 * cellSize()) / 2 + (point / 3 + 0.5f) * cellSize();
    }

    /** The point within a third of a cell of (x, y), or -1. */
    private int pointAt(float x, float y) {
        for (int point = 0; point < 9; point++) {
            if (Math.hypot(x - centerX(point), y - centerY(point)) < cellSize() / 3) {
                return point;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pathColor = mWrong ? COLOR_WRONG : COLOR_SELECTED;
        // The Paint keeps its default fill style, so the circles are solid discs with a radius of
        // an eighth of a cell. The stroke width affects only the lines.
        mPaint.setStrokeWidth(cellSize() / 20);
        for (int point = 0; point < 9; point++) {
            mPaint.setColor(mPath.contains(point) ? pathColor : COLOR_POINT);
            canvas.drawCircle(centerX(point), centerY(point), cellSize() / 8, mPaint);
        }
        mPaint.setColor(pathColor);
        for (int i = 1; i < mPath.size(); i++) {
            canvas.drawLine(centerX(mPath.get(i - 1)), centerY(mPath.get(i - 1)),
                    centerX(mPath.get(i)), centerY(mPath.get(i)), mPaint);
        }
        // The trailing line to the finger appears only while the finger is down. After the lift
        // only the joined points remain.
        if (mTouching && !mPath.isEmpty()) {
            int last = mPath.get(mPath.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mFingerX, mFingerY, mPaint);
        }
    }
}
