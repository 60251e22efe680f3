/*
 * Shows a summary for a list of videos passed in through fragment arguments: a count line and a
 * size line built from the same list. Any click on the confirm view closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;

import free.online.hd.video.player.R;

import java.util.ArrayList;

import app.base.BaseDialog2;
import app.media.FormatUtils;
import app.media.VideoUtils;
import theme.Theme;
import theme.ThemeManager;

/**
 * Shows the number of given videos and a total computed by VideoUtils.sumSize.
 */
public class VideosDetailsDialog extends BaseDialog2 implements View.OnClickListener {

    private ArrayList<MediaItem> videos;

    /**
     * The list is stored under the "videos" key in the fragment's arguments, where onCreateView
     * reads it back.
     */
    public static VideosDetailsDialog newInstance(ArrayList<MediaItem> videos) {
        VideosDetailsDialog dialog = new VideosDetailsDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("videos", videos);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View target) {
        // Only TextViews tagged dialogView get the theme's text color; other tags or view types go
        // to the base dialog.
        if ("dialogView".equals(tag) && target instanceof TextView) {
            ((TextView)target).setTextColor(theme.getTextColor());
            return true;
        } else return super.applyTheme(theme, tag, target);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_videos_details, container, false);
        view.findViewById(R.id.video_info_confirm).setOnClickListener(this);
        TextView tv_videos_count2 = view.findViewById(R.id.tv_videos_count2);
        TextView tv_videos_size2 = view.findViewById(R.id.tv_videos_size2);
        // Without arguments, both text views keep whatever text the layout gives them.
        if (getArguments()!=null){
            videos = getArguments().getParcelableArrayList("videos");

            tv_videos_count2.setText(getString(R.string.video_list_videos_count, videos.size()+""));
            // The summed size appears twice: once formatted by FormatUtils and once as the raw
            // number turned into a string.
            tv_videos_size2.setText(getString(R.string.videos_details_size, FormatUtils.formatSize(VideoUtils.sumSize(videos)), VideoUtils.sumSize(videos)+""));
        }
        ThemeManager.getInstance().applyTheme(view);
        return view;
    }
}
