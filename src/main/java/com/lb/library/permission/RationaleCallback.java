package com.lb.library.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * What a permission rationale dialog needs: the permissions to ask for again, their request code
 * and the factory that builds the dialog.
 */
public class RationaleCallback {
    public String[] permissions;
    public int requestCode;
    public DialogFactory factory;

    /**
     * Builds the rationale dialog; positive and negative hear the buttons' clicks.
     */
    public interface DialogFactory {
        Dialog create(Activity activity, boolean cancelable, DialogInterface.OnClickListener positive,
                      DialogInterface.OnClickListener negative);
    }
}
