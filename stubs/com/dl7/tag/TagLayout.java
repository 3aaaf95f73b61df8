package com.dl7.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Replacement of the tag library's TagLayout: a ViewGroup that lays its TagViews out in rows,
 * wrapping at its width.
 */
public class TagLayout extends ViewGroup {
    private TagView.OnTagClickListener tagClickListener;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagClickListener(TagView.OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    /** Removes all tags. */
    public void clearTags() {
        removeAllViews();
    }

    /** Adds a tag for each text; a click reports its position and text. */
    public void addTags(List<String> texts) {
        for (final String text : texts) {
            final TagView tag = new TagView(getContext(), text);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(indexOfChild(tag), text, text.length());
                    }
                }
            });
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int gap() {
        return (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x + child.getMeasuredWidth() + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap();
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap();
            used = Math.max(used, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(used + getPaddingRight(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap();
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
