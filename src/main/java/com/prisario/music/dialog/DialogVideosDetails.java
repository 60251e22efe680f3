/*
 * Shows how many videos are in the list passed under "videos" and their total size, both formatted
 * and as a raw number. The dialog offers only an OK button and is themed after its texts are
 * filled.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import helper.EditTextStyler;

import java.util.ArrayList;

import theme.Theme;
import theme.ThemeManager;

public class DialogVideosDetails extends BaseDialog implements View.OnClickListener {

    public ArrayList videos;

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        // Only TextViews tagged "dialogView" get the theme text color; any other view with that
        // tag falls through to the base handling.
        if ("dialogView".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                return true;
            }
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_videos_details, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // The cancel button is hidden, so the dialog offers only OK.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        TextView videosNum = (TextView) view.findViewById(R.id.tv_videos_count2);
        TextView videosSize = (TextView) view.findViewById(R.id.tv_videos_size2);
        // Without arguments, both count and size views keep the text from the layout; with
        // arguments, the size line gets the formatted total followed by the raw total.
        if (getArguments() != null) {
            videos = getArguments().getParcelableArrayList("videos");
            videosNum.setText(getString(R.string.video_list_videos_count, "" + videos.size()));
            String fileSize = EditTextStyler.formatSize(EditTextStyler.getTotalSize(videos));
            videosSize.setText(getString(R.string.videos_details_size, fileSize, "" + EditTextStyler.getTotalSize(videos)));
        }
        // Theming runs after the texts are set, over the whole inflated view.
        ThemeManager.getInstance().apply(view);
        return view;
    }
}
