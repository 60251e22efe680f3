/*
 * Tells the user that a video is already downloaded and offers a Play button whose click goes to
 * ActionListener with code 13. The dialog reads a URL from its fragment arguments, then starts the
 * base dialog's background task. processData loads all media items and records the one whose
 * source URL equals that URL.
 */
package com.prisario.video.dialog;

import action.ActionListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import repository.MediaRepository;

public class DialogDownloadedTip extends BaseDialog {
    public List<MediaItem> mediaItems = new ArrayList<>();
    public String url;
    public MediaItem downloadedItem;

    @Override
    public final Object processData(Object data) {
        mediaItems = MediaRepository.getAll();
        for (MediaItem next : mediaItems) {
            if (TextUtils.equals(next.sourceUrl, this.url)) {
                this.downloadedItem = next;
            }
        }
        return mediaItems;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // url must be set before runBackgroundTask below, since processData compares against it.
        if (getArguments() != null) {
            this.url = getArguments().getString("url");
        }
        TextView title = view.findViewById(R.id.dialog_title);
        TextView message = view.findViewById(R.id.dialog_message);

        title.setText(((BaseActivity) this.activity).getString(R.string.download));
        message.setText(R.string.video_is_download);
        View btOk = view.findViewById(R.id.dialog_button_ok);
        ((TextView) btOk).setText(R.string.play);
        btOk.setOnClickListener(new ActionListener(this, 13));
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        // Passed null; processData ignores its argument and works from the url field.
        runBackgroundTask(null);
    }
}
