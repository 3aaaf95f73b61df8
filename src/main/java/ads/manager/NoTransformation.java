/*
 * Identity transformation: getTransformation hands back the very same CharSequence and focus
 * changes do nothing, so the field shows the source text exactly as it is.
 */
package ads.manager;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/** Shows the text as typed: no single-line or password replacement. */
public class NoTransformation implements TransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
