package action;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.video.activity.ActivityDownload;

/**
 * A button of the download dialogs: 11 closes the dialog; 12 closes it and opens the downloads in
 * progress.
 */
public class ActionListener implements View.OnClickListener {
    private final BaseDialog dialog;
    private final int action;

    public ActionListener(BaseDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
        if (action == 12) {
            ActivityDownload.launch((BaseActivity) dialog.activity, true);
        }
    }
}
