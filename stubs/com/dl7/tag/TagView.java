package com.dl7.tag;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Replacement of the tag library's TagView: one tag is a TextView.
 */
public class TagView extends TextView {

    /** Tag click listener: the tag's position, its text and the text's length. */
    public interface OnTagClickListener {
        void onTagClick(int position, String text, int length);
    }

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setBackgroundColor(0xFFE8EAED);
        setTextColor(0xFF202124);
    }
}
