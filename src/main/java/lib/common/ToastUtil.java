package lib.common;

/**
 * Another name of ads.manager.ToastUtils.
 */
public class ToastUtil extends ads.manager.ToastUtils {
}
