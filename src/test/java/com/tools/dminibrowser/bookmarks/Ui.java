/*
 * row scrolls a position into view so a holder gets bound for it, and waits until one exists,
 * because the adapter may be filled later. popupView looks up a view inside the most recently
 * shown popup and first asserts that the popup is still showing.
 */
package com.tools.dminibrowser.bookmarks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.MainLoop;

import org.robolectric.RuntimeEnvironment;

/** The lists' rows once their cursor loaders (a background thread) have filled them, and their popup menus. */
final class Ui {
    private Ui() {
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        MainLoop.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }
}
