/*
 * A builder: each setter stores its value in the instance and returns it, and start does the work
 * once. Permissions already held are checked first. For the rest, a one-shot launcher is
 * registered under a fresh key, launched, and unregistered from inside its own result callback.
 */
package ads.manager;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions: with(activity).permission(...).onGranted(...).onDenied(...).start().
 * Permissions already held go straight to onGranted; the others are asked for, and the answer
 * goes to onGranted when all are given, else to onDenied with the refused ones.
 */
public class PermissionRequest {
    /**
     * Shared by all requests and only ever incremented, so every registration key is distinct and
     * two open requests never collide.
     */
    private static int requestCount;
    private final Activity activity;
    private String[] permissions = new String[0];
    private PermissionListener granted;
    private PermissionListener denied;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest onGranted(PermissionListener listener) {
        granted = listener;
        return this;
    }

    public PermissionRequest onDenied(PermissionListener listener) {
        denied = listener;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // The granted listener gets the full requested list, not only the missing ones; an
            // empty permission list also lands here.
            deliver(granted, Arrays.asList(permissions));
            return;
        }
        // A one-element array lets the anonymous callback reach the launcher, which is assigned
        // only after the callback object is built.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // Registering on the registry directly, with no lifecycle owner, is allowed after onCreate
        // but needs the manual unregister below. The activity must be a ComponentActivity, or the
        // cast throws ClassCastException.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("permission_request_" + requestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        List<String> refused = new ArrayList<>();
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (!Boolean.TRUE.equals(entry.getValue())) {
                                refused.add(entry.getKey());
                            }
                        }
                        // An empty result, as when the request is cancelled, goes to denied with
                        // an empty list. Example: if camera and microphone were missing and only
                        // camera is allowed, denied is called with the microphone alone.
                        if (refused.isEmpty() && !result.isEmpty()) {
                            deliver(granted, Arrays.asList(permissions));
                        } else {
                            deliver(denied, refused);
                        }
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    /**
     * A listener that was never set is skipped, so either outcome may be left unhandled.
     */
    private static void deliver(PermissionListener listener, List<String> permissions) {
        if (listener != null) {
            listener.onResult(permissions);
        }
    }
}
