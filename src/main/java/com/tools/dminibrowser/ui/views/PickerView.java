/*
 * Touch events move mOffset and step mSelected, and onDraw reads both to place up to five labels
 * around the middle. Each label shrinks and fades with its distance from the centre line.
 * notifySelected is the only path to the listener and is reached from setSelected and from a
 * finger lift. setData replaces the list and resets the selection without notifying.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of strings: the selected one in the middle, up to two neighbours above and
 * below, each a fifth of the height. Dragging by one item's height moves the selection by one;
 * on release, as on setSelected, the listener gets the selected text.
 */
public class PickerView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mData = new ArrayList<>();
    /**
     * An index into mData, reset to 0 by setData. onDraw skips neighbour slots that fall outside
     * the list.
     */
    private int mSelected;
    /**
     * When false, onTouchEvent returns false, so the view declines the gesture and the touches go
     * to other views.
     */
    private boolean mCanScroll = true;
    private float mLastY;
    /** How far the items are dragged from their places, less than half an item. */
    private float mOffset;
    private OnSelectListener mSelectListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * The list is stored as given, not copied, and no listener call is made for the reset
     * selection.
     */
    public void setData(List<String> data) {
        mData = data;
        mSelected = 0;
        invalidate();
    }

    public void setSelected(int index) {
        mSelected = index;
        notifySelected();
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    private void notifySelected() {
        if (mSelectListener != null) {
            mSelectListener.onSelect(mData.get(mSelected));
        }
    }

    private float itemHeight() {
        return getHeight() / 5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view gets no further events of that gesture.
        if (!mCanScroll || mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // dragging down brings the earlier items to the middle
                while (mOffset > itemHeight() / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= itemHeight();
                }
                while (mOffset < -itemHeight() / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += itemHeight();
                }
                // At the first or last item the loops cannot step, so this clamp holds the drag
                // within half an item. For example, 80 becomes 50.
                mOffset = Math.max(-itemHeight() / 2, Math.min(itemHeight() / 2, mOffset));
                break;
            case MotionEvent.ACTION_UP:
                // On lift the items snap back into their places, and the selection that was in the
                // middle is reported.
                mOffset = 0;
                notifySelected();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        for (int i = -2; i <= 2; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            // Slots i = -2 to 2 are one item height apart, centred on the middle and shifted
            // together by the drag.
            float y = middle + i * itemHeight() + mOffset;
            // 1 in the middle, 0 at the edges
            float nearness = 1 - Math.min(1, Math.abs(y - middle) / (2.5f * itemHeight()));
            mPaint.setTextSize(itemHeight() * (0.4f + 0.3f * nearness));
            mPaint.setColor(0xFF333333);
            mPaint.setAlpha((int) (80 + 175 * nearness));
            // Subtracting half of (descent + ascent) moves the baseline so that the glyphs are
            // centred vertically on y.
            canvas.drawText(mData.get(index), getWidth() / 2f, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
