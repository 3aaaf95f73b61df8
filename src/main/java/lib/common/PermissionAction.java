/*
 * Implementers write only onAction; the default onResult forwards the permission list to it
 * unchanged.
 */
package lib.common;

import java.util.List;

/**
 * Another name of ads.manager.PermissionListener.
 */
public interface PermissionAction extends ads.manager.PermissionListener {
    void onAction(List<String> permissions);

    default void onResult(List<String> permissions) { onAction(permissions); }
}
