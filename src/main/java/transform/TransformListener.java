package transform;

import android.content.Intent;

import com.prisario.crop.UCropActivity;
import com.prisario.music.activity.ActivityFeedback;

/**
 * Acts on a tap in a list, by type: 14 - the feedback attachments: the last item adds a picture
 * (picked as request 12309), another removes that attachment; 6 - the crop screen's picture has
 * loaded (it stops loading) or failed to load (it closes with the error).
 */
public class TransformListener {
    private final Object owner;
    private final int type;

    public TransformListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    public void onItemClick(int position) {
        if (type == 14) {
            ActivityFeedback activity = (ActivityFeedback) owner;
            if (position >= activity.feedbackInfo.attachments.size()) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                activity.startActivityForResult(pick, 12309);
            } else {
                activity.feedbackInfo.attachments.remove(position);
                activity.attachmentAdapter.setData(activity.feedbackInfo.attachments);
            }
        }
    }

    public void onLoadComplete() {
        UCropActivity activity = (UCropActivity) owner;
        activity.isLoading = false;
        activity.updateLoadingState();
    }

    public void onLoadFailure(Exception e) {
        UCropActivity activity = (UCropActivity) owner;
        activity.setErrorResult(e);
        activity.finish();
    }
}
