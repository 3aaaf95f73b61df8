package g.c;

import androidx.fragment.app.Fragment;

import ads.manager.PermissionListener;
import ads.manager.PermissionRequest;

/**
 * The permission request under the names HomeFragment calls: F(fragment).e(permissions)
 * .a(onGranted).b(onDenied).start() hands on to PermissionRequest.
 */
public class als {
    private final PermissionRequest request;

    private als(PermissionRequest request) {
        this.request = request;
    }

    public static als F(Fragment fragment) {
        return new als(PermissionRequest.with(fragment.getActivity()));
    }

    public als e(String... permissions) {
        request.permission(permissions);
        return this;
    }

    public als a(PermissionListener onGranted) {
        request.onGranted(onGranted);
        return this;
    }

    public als b(PermissionListener onDenied) {
        request.onDenied(onDenied);
        return this;
    }

    public void start() {
        request.start();
    }
}
