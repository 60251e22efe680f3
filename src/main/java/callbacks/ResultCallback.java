package callbacks;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.prisario.music.activity.ActivityFeedback;

import java.util.List;

/**
 * Hands the feedback screen its attachments, from any thread, on the main thread.
 */
public class ResultCallback {
    private final ActivityFeedback activity;

    public ResultCallback(ActivityFeedback activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public void onResult(Object result) {
        new Handler(Looper.getMainLooper()).post(() -> activity.attachmentAdapter.setData((List<Uri>) result));
    }
}
