/*
 * Builds its children in code from two styled attributes. A vertical, centred LinearLayout holds
 * the icon and label in the middle of the view, and a separate ImageView for the badge is pinned
 * to the top-right corner, drawn over the item.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;

/**
 * A menu item: its icon (android:src) above its label (android:text), and a small badge image at
 * the top right, set by setRightImageDrawable.
 */
public class CombinationView extends RelativeLayout {
    private final ImageView mRightImage;

    public CombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both values must be read before recycle() below, because the TypedArray cannot be used
        // after it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CombinationView);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(a.getDrawable(R.styleable.CombinationView_android_src));
        TextView label = new TextView(context);
        label.setText(a.getText(R.styleable.CombinationView_android_text));
        a.recycle();
        item.addView(icon);
        item.addView(label);
        // A full-width item lets the centred gravity place the icon and label in the middle of the
        // whole view.
        LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemParams.addRule(CENTER_IN_PARENT);
        addView(item, itemParams);
        mRightImage = new ImageView(context);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(ALIGN_PARENT_TOP);
        badgeParams.addRule(ALIGN_PARENT_RIGHT);
        // The badge is added after the item, so it is drawn on top of the icon where they overlap.
        addView(mRightImage, badgeParams);
    }

    /**
     * Takes a drawable resource id. The badge stays empty until this is called.
     */
    public void setRightImageDrawable(int resId) {
        mRightImage.setImageResource(resId);
    }
}
