/*
 * One-method callback with no arguments, so the listener is not told how many attempts failed.
 */
package ads.manager;

/**
 * Told by GestureLockViewGroup when the wrong patterns reach the count it was given.
 */
public interface GestureFailListener {
    void onTooManyFailures();
}
