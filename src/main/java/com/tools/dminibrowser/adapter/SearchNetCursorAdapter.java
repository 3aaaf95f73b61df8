/*
 * Holds only the callback type for taps on suggestions. The tapped item is reported as a query
 * string.
 */
package com.tools.dminibrowser.adapter;

/** The search screen's suggested sites: what a tap on one tells the screen. */
public class SearchNetCursorAdapter {

    public interface OnItemClickListener {
        void onHistoryItemClick(String query);
    }
}
