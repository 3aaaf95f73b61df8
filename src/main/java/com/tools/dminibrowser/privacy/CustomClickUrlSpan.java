/*
 * onClick hands the tapped widget to the listener given at construction, and a null listener makes
 * a tap do nothing. updateDrawState is not overridden, so the span keeps ClickableSpan's
 * underlined link look.
 */
package com.tools.dminibrowser.privacy;

import android.text.style.ClickableSpan;
import android.view.View;

/** A link in a text whose tap goes to the listener instead of opening the URL. */
public class CustomClickUrlSpan extends ClickableSpan {
    private final SpanClickListener listener;

    public interface SpanClickListener {
        void onSpanClick(View view);
    }

    public CustomClickUrlSpan(String url, SpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick(widget);
        }
    }
}
