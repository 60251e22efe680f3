package listener;

import android.content.DialogInterface;

import com.prisario.video.VideoLinks;
import com.prisario.video.activity.ActivityNetWork;

/**
 * Cancel of the notification permission question on the link screen: downloads the link without
 * the permission.
 */
public class CancelListener implements DialogInterface.OnClickListener {
    private final ActivityNetWork activity;

    public CancelListener(ActivityNetWork activity, int type) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        VideoLinks.download(activity, activity.urlInput.getText().toString().trim());
    }
}
