package app.common;

/**
 * Another name of ads.manager.PopupHelper.
 */
public class PopupUtils extends ads.manager.PopupHelper {
}
