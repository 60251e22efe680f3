package ui;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

import callback.LifecycleListener;

import com.lb.library.permission.RationaleCallback;

/**
 * Click listener of a permission rationale dialog. The positive button asks the owner (a fragment
 * or an activity) for the permissions again; any other button reports them denied to the
 * lifecycle listener.
 */
public class RationaleDialogParams implements DialogInterface.OnClickListener {
    public Object owner;
    public RationaleCallback rationaleCallback;
    public LifecycleListener lifecycleListener;

    public RationaleDialogParams() {
    }

    /**
     * Asks the activity for the permissions of a permission check (the notification permission
     * before a download); the link screen downloads once it is back.
     */
    public RationaleDialogParams(com.prisario.video.activity.ActivityNetWork activity, int requestCode,
                                 router.ActivityRouter router, result.RouteResult result) {
        owner = activity;
        rationaleCallback = new RationaleCallback();
        rationaleCallback.permissions = result.permissions;
        rationaleCallback.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] permissions = rationaleCallback.permissions;
        int requestCode = rationaleCallback.requestCode;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (owner instanceof com.prisario.video.activity.ActivityNetWork) {
                ((com.prisario.video.activity.ActivityNetWork) owner).openOnResume = true;
            }
            if (owner instanceof Fragment) {
                ((Fragment) owner).requestPermissions(permissions, requestCode);
            } else if (owner instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) owner, permissions, requestCode);
            }
        } else if (lifecycleListener != null) {
            lifecycleListener.onPermissionsDenied(requestCode, Arrays.asList(permissions));
        }
    }
}
