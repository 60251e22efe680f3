package dialog;

import android.content.DialogInterface;

/**
 * What a {@link ConfirmDialog} shows: title, message and the two buttons with their listeners.
 */
public class PermissionDialogConfig {
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    /** Button text colours; 0 keeps the theme's. */
    public int positiveColor;
    public int negativeColor;
    /** False: the dialog closes only through its buttons. */
    public boolean cancelable = true;
}
