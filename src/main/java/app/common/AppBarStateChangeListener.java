/*
 * Derives the app bar's state from each offset callback, then reports state changes and scroll
 * progress to subclasses.
 */
package app.common;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns an app bar's offset into its state: EXPANDED at offset 0, COLLAPSED when fully scrolled
 * away, IDLE between. A state change is reported once; every offset also reports the progress
 * (0 expanded .. 1 collapsed).
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so a first offset that falls between the ends reports only progress, with no
     * state change.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        State state;
        // The offset is 0 or negative as the bar scrolls up, hence Math.abs below. With a range of
        // 0, any nonzero offset counts as collapsed.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= range) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
        // For example, a range of 300 and an offset of -150 give 0.5. A range of 0 reports 0
        // instead of dividing by zero.
        onOffsetProgress(state, range == 0 ? 0f : Math.abs(verticalOffset) / (float) range);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public abstract void onOffsetProgress(State state, float progress);
}
