package toolbar;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

/**
 * The navigation button of a screen's toolbar: acts as the back key.
 */
public class ToolbarListener implements View.OnClickListener {
    private final BaseActivity activity;

    public ToolbarListener(BaseActivity activity, int type) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
