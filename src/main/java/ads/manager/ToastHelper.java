package ads.manager;

/**
 * Another name of ToastUtils.
 */
public class ToastHelper extends ToastUtils {
}
