package com.prisario.ffmpegtrimlib.convertmp3;

import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertToMp3;
import com.prisario.ffmpegtrimlib.convertmp3.ConvertToMp3ProgressView;

/**
 * The progress view's cancel listener of the video-to-MP3 screen: a confirmed cancel stops the
 * conversion.
 */
public class CancelMergeListener implements ConvertToMp3ProgressView.OnOperationListener {
    private final ActivityConvertToMp3 activity;

    public CancelMergeListener(ActivityConvertToMp3 activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelOperation() {
        ActivityConvertToMp3.cancelMerge(activity);
    }
}
