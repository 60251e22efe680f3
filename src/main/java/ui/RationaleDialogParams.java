package ui;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

import callback.LifecycleListener;

import nc.RationaleCallback;

/**
 * Click listener of a permission rationale dialog. The positive button asks the owner (a fragment
 * or an activity) for the permissions again; any other button reports them denied to the
 * lifecycle listener.
 */
public class RationaleDialogParams implements DialogInterface.OnClickListener {
    public Object owner;
    public RationaleCallback rationaleCallback;
    public LifecycleListener lifecycleListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] permissions = rationaleCallback.permissions;
        int requestCode = rationaleCallback.requestCode;
        if (which == DialogInterface.BUTTON_POSITIVE) {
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
