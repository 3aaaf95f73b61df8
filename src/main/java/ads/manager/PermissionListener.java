/*
 * One callback type serves both the granted and the refused outcome.
 */
package ads.manager;

import java.util.List;

/**
 * Told which permissions of a PermissionRequest were granted, or denied.
 */
public interface PermissionListener {
    void onResult(List<String> permissions);
}
