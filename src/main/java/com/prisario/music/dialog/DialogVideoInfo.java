/*
 * Shows the details of one video. newInstance stores the MediaItem under "video". onCreateView
 * reads it and fills in the name, duration, size, resolution, modified date, path and format,
 * showing an "unknown" text where a value is empty or zero. onViewCreated then runs a
 * VideoInfoLoader on the shared thread pool with this dialog and a two-slot array; the four stream
 * TextViews are public fields, so code outside onCreateView can fill them. The static helpers
 * build comma-separated stream lines and map MIME types to short codec names.
 */
package com.prisario.music.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b9.VideoInfoLoader;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import g5.Theme;

import gc.ThreadPool;

import h8.EditTextStyler;

import zb.DateUtils;
import zb.ViewUtils;

public class DialogVideoInfo extends BaseDialog implements View.OnClickListener {

    // 媒体
    public MediaItem mediaItem;
    public TextView videoStreamView, videoStreamView2, audioStreamView, audioStreamView2;

    // 获取视频信息
    public static String buildVideoInfo(int bitRate, int frameRate, String isoName, String resolution) {

        // For example, buildVideoInfo(2500, 30, "eng", "1920x1080") returns
        // "VIDEO,eng,2500kb/s,1920x1080,30fps". The bit rate is printed as it is and is left out
        // when it is 0 or less. isoName must not be null, because concat is called on it.
        StringBuilder information = new StringBuilder();
        information.append("VIDEO,");
        information.append(isoName.concat(","));
        if (bitRate > 0) {
            information.append(bitRate + "kb/s,");
        }
        information.append(resolution + ",");
        information.append(frameRate + "fps");

        return information.toString();
    }

    public static String buildAudioInfo(int bitRate, int sampleRate, String isoName) {
        // Unlike the video helper, this one divides the bit rate by 1000. For example, (128000,
        // 44100, "eng") gives "AUDIO,eng,128kb/s,44100Hz". Integer division makes any positive
        // rate below 1000 print as "0kb/s".
        StringBuilder information = new StringBuilder();
        information.append("AUDIO,");
        information.append(isoName.concat(","));
        if (bitRate > 0) {
            information.append((bitRate / 1000) + "kb/s,");
        }
        information.append(sampleRate + "Hz");
        return information.toString();
    }

    public static DialogVideoInfo newInstance(MediaItem mediaItem) {
        DialogVideoInfo dialog = new DialogVideoInfo();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static String getAudioCodecName(String mime) {
        String name;
        // A null mime throws, because switch on a String calls its methods. Any type not listed
        // falls back to "aac". "video/3gpp" maps to "h263", both G.711 variants map to "g711", and
        // "audio/eac3-joc" maps to "eac3".
        switch (mime) {
            case "video/3gpp":
                name = "h263";
                break;
            case "audio/3gpp":
                name = "3gp";
                break;
            case "audio/ac3":
                name = "ac3";
                break;
            case "audio/flac":
                name = "flac";
                break;
            case "audio/g711-alaw":
            case "audio/g711-mlaw":
                name = "g711";
                break;
            case "audio/gsm":
                name = "gsm";
                break;
            case "audio/amr-wb":
                name = "amr";
                break;
            case "audio/mpeg":
                name = "mpeg";
                break;
            case "audio/opus":
                name = "opus";
                break;
            case "audio/raw":
                name = "raw";
                break;
            case "audio/qcelp":
                name = "qcelp";
                break;
            case "audio/vorbis":
                name = "vorbis";
                break;
            case "audio/scrambled":
                name = "scrambled";
                break;
            case "audio/ac4":
                name = "ac4";
                break;
            case "audio/eac3":
            case "audio/eac3-joc":
                name = "eac3";
                break;
            default:
                name = "aac";
                break;
        }
        return name;
    }

    @Override
    public int getWindowWidth(Configuration newConfig) {
        // In landscape the base width is used. In portrait the dialog takes 92% of the screen
        // width on a phone and 60% on a tablet. For example, a 1080 px screen gives 993 on a phone
        // (993.6 cut down) and 648 on a tablet.
        boolean isLandscape = ViewUtils.isLandscape(newConfig);
        boolean isPad = ViewUtils.isTablet(this.activity);
        if (isLandscape) {
            return super.getWindowWidth(newConfig);
        }
        return (int) (ViewUtils.getScreenWidth(this.activity) * (isPad ? 0.6f : 0.92f));
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // The "dialogView" tag is handled only for a TextView. In any other case the tag goes to
        // the base class.
        if ("dialogView".equals(tag) && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(theme.getTextColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The dialog must be made with a "video" argument, as newInstance does. Every line below
        // reads from mediaItem.
        mediaItem = (MediaItem) getArguments().getParcelable("video");
        View rootView = inflater.inflate(R.layout.dialog_video_info, container, false);

        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // The cancel button is hidden, so OK is the only button shown.
        rootView.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);

        TextView tvName = rootView.findViewById(R.id.tv_video_info_name2);
        TextView tvDuration = rootView.findViewById(R.id.tv_video_info_duration2);
        TextView tvSize = rootView.findViewById(R.id.tv_video_info_size2);
        TextView tvResolution = rootView.findViewById(R.id.tv_video_info_resolution2);
        TextView tvFormat = rootView.findViewById(R.id.tv_video_info_format2);
        TextView tvModify = rootView.findViewById(R.id.tv_video_info_modify2);
        TextView tvPath = rootView.findViewById(R.id.tv_video_info_path2);
        videoStreamView = rootView.findViewById(R.id.tv_video_info_video_stream);
        videoStreamView2 = rootView.findViewById(R.id.tv_video_info_video_stream_2);
        audioStreamView = rootView.findViewById(R.id.tv_video_info_audio_stream);
        audioStreamView2 = rootView.findViewById(R.id.tv_video_info_audio_stream_2);

        // An empty title shows as unknown. Otherwise the name comes from
        // EditTextStyler.getDisplayName, not straight from the title.
        if (TextUtils.isEmpty(mediaItem.title)) {
            tvName.setText(R.string.text_unknown);
        } else {
            tvName.setText(EditTextStyler.getDisplayName(mediaItem));
        }

        if (mediaItem.duration == 0) {
            tvDuration.setText(R.string.text_unknown);
        } else {
            tvDuration.setText(EditTextStyler.formatDuration(mediaItem.duration));
        }
        tvSize.setText(EditTextStyler.formatSize(mediaItem.size));
        // Resolution shows as unknown only when both sides are 0. If just one side is 0, it is
        // still printed, for example "1920 x 0".
        if (mediaItem.width == 0 && mediaItem.height == 0) {
            tvResolution.setText(R.string.text_unknown);
        } else {
            tvResolution.setText(mediaItem.width + " x " + mediaItem.height);
        }
        tvModify.setText(DateUtils.format(mediaItem.dateModified, "yyyy-MM-dd"));
        tvPath.setText(mediaItem.path);
        // When useAlternatePath is set, the format comes from the extension of alternatePath;
        // otherwise it comes from the main path.
        if (mediaItem.useAlternatePath) {
            tvFormat.setText(
                    ViewUtils.getFileExtension(mediaItem.alternatePath, false));
        } else {
            tvFormat.setText(ViewUtils.getFileExtension(mediaItem.path, false));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // onViewCreated runs after onCreateView, so the stream views already exist when the loader
        // starts. The array holds two entries and is shared with the loader.
        String[] streamInfo = new String[2];
        ThreadPool.getExecutor().execute(new VideoInfoLoader(this, streamInfo, 0));
    }
}
