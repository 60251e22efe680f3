package click;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.prisario.adv.base.BaseFullNativeAdActivity;

/**
 * Click listener of the full-screen native ad screen's buttons (action 2 is the close button) and
 * of a notice dialog's ok button (action 1: the dialog closes and so does its screen).
 */
public class ClickAction implements View.OnClickListener {
    private final BaseFullNativeAdActivity activity;
    private final int action;
    private DialogFragment dialog;

    public ClickAction(BaseFullNativeAdActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    public ClickAction(DialogFragment dialog, int action) {
        this.activity = null;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 2) {
            activity.closeAd();
        } else if (action == 1) {
            dialog.dismiss();
            dialog.requireActivity().finish();
        }
    }
}
