package com.lb.library.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import callback.LifecycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks, and the hand-over of a request's result to its host.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the request's permissions; when the user refused before, its explanation is shown
     * first and asks on its positive button. The result reaches the host's
     * onRequestPermissionsResult.
     */
    public static void request(final PermissionRequest request) {
        if (request.host.shouldShowRationale(request.permissions)) {
            request.rationale.show(new Runnable() {
                @Override
                public void run() {
                    request.host.requestPermissions(request.permissions, request.requestCode);
                }
            });
        } else {
            request.host.requestPermissions(request.permissions, request.requestCode);
        }
    }

    /**
     * Splits a request's result into granted and denied permissions and tells each receiver that is
     * a {@link LifecycleListener}: the granted ones first, then the denied ones, each only when
     * there are any.
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults,
                                                Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof LifecycleListener) {
                if (!granted.isEmpty()) {
                    ((LifecycleListener) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((LifecycleListener) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
