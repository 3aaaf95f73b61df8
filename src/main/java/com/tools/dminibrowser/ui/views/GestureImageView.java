/*
 * Plain ImageView subclass with only the layout-inflation constructor; it adds no behaviour.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image of the home page's gesture guide. */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
