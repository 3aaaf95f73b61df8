/*
 * Registers a global-layout listener on a view. On every layout pass it compares the root view's
 * height with the bottom of the window's visible frame, and it calls the listener only when the
 * shown/hidden state flips. setKeyboardListener is the Activity shortcut that watches the decor
 * view.
 */
package ads.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens and closes: the keyboard is up while the window's visible
 * frame is shorter than its root view by more than a quarter. KeyboardWatcher and
 * SoftKeyboardListener hand on to it.
 */
public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    public static void setKeyboardListener(Activity activity, KeyboardListener listener) {
        watch(activity.getWindow().getDecorView(), listener);
    }

    public static void watch(final View view, final KeyboardListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The state starts as hidden, so a layout with the keyboard already closed reports
            // nothing, and the first report is always a show.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                view.getWindowVisibleDisplayFrame(visible);
                int rootHeight = view.getRootView().getHeight();
                int keyboardHeight = rootHeight - visible.bottom;
                // Example: a 2,000 px root with the visible bottom at 1,200 gives 800 > 500, so
                // the keyboard counts as shown. A 100 px navigation bar alone stays under the
                // quarter.
                boolean nowShown = keyboardHeight > rootHeight / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (shown) {
                        listener.onKeyboardShown(keyboardHeight);
                    } else {
                        listener.onKeyboardHidden(keyboardHeight);
                    }
                }
            }
        });
    }
}
