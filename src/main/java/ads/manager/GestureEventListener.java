/*
 * One-method callback, so a lambda can implement it; matched carries the comparison result.
 */
package ads.manager;

/**
 * Told by GestureLockViewGroup whether a pattern drawn against the stored one matched it.
 */
public interface GestureEventListener {
    void onResult(boolean matched);
}
