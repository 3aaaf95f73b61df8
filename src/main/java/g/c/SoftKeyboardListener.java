/*
 * Gives callers a callback type of their own and passes the view and callback straight to
 * KeyboardHelper.watch.
 */
package g.c;

import android.view.View;

import ads.manager.KeyboardHelper;

/** Hands on to KeyboardHelper. */
public class SoftKeyboardListener {

    public interface Callback extends KeyboardHelper.KeyboardListener {
    }

    public static void attach(View view, Callback callback) {
        KeyboardHelper.watch(view, callback);
    }
}
