/*
 * Callback interface with three abstract methods and no defaults, so every implementer must handle
 * the first input, success and error.
 */
package ads.manager;

/**
 * Follows the setting of a new pattern in GestureLockViewGroup: the first drawing (accepted when
 * onFirstInput returns true, count being its number of points), then the second one, which
 * either repeats it (onSuccess, the pattern is saved) or not (onError).
 */
public interface GesturePasswordSettingListener {
    boolean onFirstInput(int count);

    void onSuccess();

    void onError();
}
