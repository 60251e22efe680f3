package click;

import android.view.View;

import com.prisario.adv.base.BaseFullNativeAdActivity;

/**
 * Click listener of the full-screen native ad screen's buttons. Action 2 is the close button.
 */
public class ClickAction implements View.OnClickListener {
    private final BaseFullNativeAdActivity activity;
    private final int action;

    public ClickAction(BaseFullNativeAdActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 2) {
            activity.closeAd();
        }
    }
}
