/*
 * Passes a view and listener to KeyboardHelper.watch; OnKeyboardChangeListener renames
 * KeyboardHelper.KeyboardListener and adds no methods.
 */
package lib.common;

import android.view.View;

import ads.manager.KeyboardHelper;

/** Hands on to KeyboardHelper. */
public class KeyboardWatcher {

    public interface OnKeyboardChangeListener extends KeyboardHelper.KeyboardListener {
    }

    public static void watch(View view, OnKeyboardChangeListener listener) {
        KeyboardHelper.watch(view, listener);
    }
}
