/*
 * Builds a Dialog from a layout id, a theme and a cancelable flag. Click listeners are collected
 * per view id in the Builder and attached only when create() inflates the layout.
 */
package ads.manager;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog that shows one layout; its Builder sets click listeners on views of that layout by id.
 */
public class CustomDialog extends Dialog {

    /**
     * Private, so a CustomDialog is made only through Builder.create().
     */
    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        /**
         * Stays 0 unless setTheme is called, and is passed to Dialog as it is.
         */
        private int theme;
        private int layoutId;
        /**
         * Keyed by view id; a second listener set for the same id replaces the first.
         */
        private final SparseArray<View.OnClickListener> listeners = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            listeners.put(viewId, listener);
            return this;
        }

        /**
         * Each call inflates a new view and makes a new dialog. An id that is not in the layout
         * makes findViewById return null, so that call throws.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, theme);
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            for (int i = 0; i < listeners.size(); i++) {
                view.findViewById(listeners.keyAt(i)).setOnClickListener(listeners.valueAt(i));
            }
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
