/*
 * Slows horizontal flings to 40% of their speed by overriding fling, and leaves vertical flings
 * unchanged; the three constructors only pass their arguments to RecyclerView.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The cast truncates toward zero, so a horizontal velocity of 1000 becomes 400 and -1001
     * becomes -400, while velocityY reaches RecyclerView as given.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        //降低水平方向的滑动速度
        return super.fling((int) (velocityX * 0.4), velocityY);
    }
}
