/*
 * Shows a dialog of one video's file details and, once loaded, its video and audio stream
 * summaries. onCreateView fills name, duration, size, resolution, format, modified date and path
 * straight from the MediaItem passed in through newInstance. onViewCreated then creates a two-slot
 * array shared by the stream methods. On a background executor, readStreamInfo fills slot 0 with a
 * video line and slot 1 with an audio line. updateStreamViews then posts to the main thread and
 * shows each pair of text views only when its slot is non-null. An exception while probing leaves
 * unfilled slots null, hiding those rows.
 */
package app.dialog;

import android.content.res.Configuration;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseDialog2;
import executor.BackgroundExecutor;
import app.media.FormatUtils;
import app.media.VideoUtils;
import theme.Theme;
import util.FileUtil;
import app.util.Logger;
import util.MainThreadExecutor;
import util.ScreenUtils;
import util.TimeFormatUtil;

import com.prisario.mediaplayer.entity.MediaItem;

import free.online.hd.video.player.R;

import java.io.IOException;

public class VideoInfoDialog extends BaseDialog2 implements View.OnClickListener {
    private MediaItem mediaItem;
    /**
     * Label and detail views for each stream. Both views of a pair are hidden when the stream's
     * slot in the codec array is null.
     */
    private TextView videoStreamView;
    private TextView videoStreamDetailView;
    private TextView audioStreamView;
    private TextView audioStreamDetailView;

    /**
     * Takes a bitrate already in kb/s. For example, h264, 2000, 1920x1080 and 30 give
     * VIDEO,h264,2000kb/s,1920x1080,30fps. A bitrate of 0 or less, such as the -1 sent when
     * metadata has none, drops that field.
     */
    private String buildVideoInfo(String codec, int bitrateKbps, String resolution, int fps) {
        StringBuilder info = new StringBuilder();
        info.append("VIDEO,");
        info.append(codec + ",");
        if (bitrateKbps > 0) {
            info.append(bitrateKbps + "kb/s,");
        }
        info.append(resolution + ",").append(fps + "fps");
        return info.toString();
    }

    /**
     * Takes the bitrate in bit/s and divides by 1000. For example, aac, 128000 and 44100 give
     * AUDIO,aac,128kb/s,44100Hz. A non-positive bitrate drops that field.
     */
    private String buildAudioInfo(String codec, int bitrateBps, int sampleRate) {
        StringBuilder info = new StringBuilder();
        info.append("AUDIO,");
        info.append(codec + ",");
        if (bitrateBps > 0) {
            info.append(bitrateBps / 1000 + "kb/s,");
        }
        info.append(sampleRate + "Hz");
        return info.toString();
    }

    /**
     * The item travels as a parcelable argument under key video, which onCreateView reads back.
     */
    public static VideoInfoDialog newInstance(MediaItem mediaItem) {
        VideoInfoDialog dialog = new VideoInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Maps an audio MIME type to a short codec name, and any MIME not listed falls back to aac.
     * Callers pass only non-null strings, since switching on a null String throws
     * NullPointerException.
     */
    private String audioCodecName(String mimeType) {
        switch (mimeType) {
            case MediaFormat.MIMETYPE_AUDIO_EAC3:
            case MediaFormat.MIMETYPE_AUDIO_EAC3_JOC:
                return "eac3";
            case MediaFormat.MIMETYPE_AUDIO_AMR_WB:
                return "amr";
            case MediaFormat.MIMETYPE_AUDIO_FLAC:
                return "flac";
            case MediaFormat.MIMETYPE_AUDIO_AC3:
                return "ac3";
            case MediaFormat.MIMETYPE_AUDIO_OPUS:
                return "opus";
            case MediaFormat.MIMETYPE_AUDIO_QCELP:
                return "qcelp";
            case MediaFormat.MIMETYPE_AUDIO_RAW:
                return "raw";
            case MediaFormat.MIMETYPE_AUDIO_MPEG:
                return "mpeg";
            case MediaFormat.MIMETYPE_AUDIO_VORBIS:
                return "vorbis";
            case MediaFormat.MIMETYPE_AUDIO_G711_ALAW:
            case MediaFormat.MIMETYPE_AUDIO_G711_MLAW:
                return "g711";
            case MediaFormat.MIMETYPE_AUDIO_MSGSM:
                return "gsm";
            case MediaFormat.MIMETYPE_AUDIO_AC4:
                return "ac4";
            case MediaFormat.MIMETYPE_AUDIO_SCRAMBLED:
                return "scrambled";
            case MediaFormat.MIMETYPE_AUDIO_AMR_NB:
                return "3gp";
            case MediaFormat.MIMETYPE_VIDEO_H263:
                return "h263";
            default:
                return "aac";
        }
    }

    /**
     * Unlisted MIME types, including AVC itself, fall back to h264.
     */
    private String videoCodecName(String mimeType) {
        switch (mimeType) {
            case MediaFormat.MIMETYPE_VIDEO_AV1:
                return "av1";
            case MediaFormat.MIMETYPE_VIDEO_VP8:
                return "vp8";
            case MediaFormat.MIMETYPE_VIDEO_VP9:
                return "vp9";
            case MediaFormat.MIMETYPE_VIDEO_MPEG2:
                return "mpeg2";
            case MediaFormat.MIMETYPE_VIDEO_MPEG4:
                return "mpeg4";
            case MediaFormat.MIMETYPE_VIDEO_H263:
                return "h263";
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                return "h265";
            default:
                return "h264";
        }
    }

    /**
     * Writes its results into the shared array instead of returning them. Both the retriever and
     * the extractor open the item's path, and the finally block releases both after success or
     * failure.
     */
    private void readStreamInfo(String[] codecInfo) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mediaItem.getPath());
            // Holds the container's overall bitrate in bit/s as text, or null when unknown. It is
            // divided by 1000 below.
            String bitRateKbps = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            mediaExtractor.setDataSource(mediaItem.getPath());
            // With two or more tracks, only tracks 0 and 1 are examined, expecting video first and
            // audio second. Any other order leaves the matching slot null.
            if (mediaExtractor.getTrackCount() > 1) {
                MediaFormat firstFormat = mediaExtractor.getTrackFormat(0);
                MediaFormat secondFormat = mediaExtractor.getTrackFormat(1);
                String firstMime = firstFormat.getString(MediaFormat.KEY_MIME);
                String secondMime = secondFormat.getString(MediaFormat.KEY_MIME);
                // The second track's bitrate in bit/s, or 0 when absent. It feeds both the audio
                // line and the video bitrate subtraction.
                int secondBitRate = secondFormat.containsKey(MediaFormat.KEY_BIT_RATE) ? secondFormat.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
                if (firstMime != null && firstMime.contains("video") && firstFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    String codec = videoCodecName(firstMime);
                    // getInteger throws when the key is absent, so the video line is skipped
                    // then and the audio line below is still built.
                    int fps = firstFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    // The video bitrate is the overall bitrate minus the second track's bitrate.
                    codecInfo[0] = buildVideoInfo(codec, !TextUtils.isEmpty(bitRateKbps) ? ((Integer.parseInt(bitRateKbps) - secondBitRate) / 1000) : -1, firstFormat.getInteger(MediaFormat.KEY_WIDTH) + "x" + firstFormat.getInteger(MediaFormat.KEY_HEIGHT), fps);
                }
                // Checked after the video part, not instead of it, so both lines can be filled
                // from one file.
                if (secondMime != null && secondMime.contains("audio")) {
                    String codec = audioCodecName(secondMime);
                    codecInfo[1] = buildAudioInfo(codec, secondBitRate, secondFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                }
            } else {
                // This branch also covers a file with no tracks. There getTrackFormat(0) throws
                // and the catch leaves both slots null.
                MediaFormat format = mediaExtractor.getTrackFormat(0);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                if (mimeType != null && mimeType.contains("video")) {
                    String videoCodec = videoCodecName(mimeType);
                    // Unlike the two-track branch, the frame rate is read without a containsKey
                    // check, so a missing key throws and no video line is produced.
                    int fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    // Here the whole overall bitrate counts as the video bitrate, so 1500000 gives
                    // 1500 kb/s.
                    codecInfo[0] = buildVideoInfo(videoCodec, !TextUtils.isEmpty(bitRateKbps) ? Integer.parseInt(bitRateKbps) / 1000 : -1, format.getInteger(MediaFormat.KEY_WIDTH) + "x" + format.getInteger(MediaFormat.KEY_HEIGHT), fps);
                } else if (mimeType != null && mimeType.contains("audio")) {
                    String audioCodec = audioCodecName(mimeType);
                    // KEY_SAMPLE_RATE is read directly here. If it is absent, control reaches the
                    // catch with no audio line. A missing KEY_BIT_RATE leaves the bitrate out.
                    codecInfo[1] = buildAudioInfo(audioCodec, format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 0, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed. Slots filled before the exception are still
            // shown.
            if (Logger.DEBUG) Log.d("whlog", "getVideoStreamInfo: " + e.toString());
            e.printStackTrace();
        } finally {
            // An IOException from the retriever's release is rethrown as a RuntimeException.
            mediaExtractor.release();
            try {
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void updateStreamViews(String[] codecInfo) {
        // Posted to the main thread because views may only be touched there. It runs after
        // readStreamInfo has finished writing the array.
        MainThreadExecutor.getInstance().post(new Runnable() {
            public void run() {
                // The label and detail view of each stream share visibility, so a stream row is
                // either fully shown or fully hidden.
                videoStreamView.setVisibility((codecInfo[0] == null) ? View.GONE : View.VISIBLE);
                videoStreamDetailView.setVisibility((codecInfo[0] == null) ? View.GONE : View.VISIBLE);
                if (codecInfo[0] != null) {
                    videoStreamDetailView.setText(codecInfo[0]);
                }
                audioStreamView.setVisibility((codecInfo[1] == null) ? View.GONE : View.VISIBLE);
                audioStreamDetailView.setVisibility((codecInfo[1] == null) ? View.GONE : View.VISIBLE);
                if (codecInfo[1] != null) {
                    audioStreamDetailView.setText(codecInfo[1]);
                }
            }
        });
    }

    /**
     * Reading and posting run in order on one background task, so the UI task is posted only after
     * reading has returned.
     */
    private void loadStreamInfo(String[] codecInfo) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            public void run() {
                readStreamInfo(codecInfo);
                updateStreamViews(codecInfo);
            }
        });
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Only TextViews tagged dialogView take the primary text colour, and everything else goes
        // to the base implementation.
        if ("dialogView".equals(tag) && (view instanceof TextView)) {
            ((TextView) view).setTextColor(theme.getPrimaryTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // Landscape keeps the base width. Portrait uses 60% of the screen width on wide screens
        // and 92% otherwise, so 1080 px gives 993 px.
        boolean isLandscape = ScreenUtils.isLandscape(configuration);
        boolean isWideScreen = ScreenUtils.isWideScreen(this.activity);
        if (isLandscape) {
            return super.getDialogWidth(configuration);
        }
        return (int) (ScreenUtils.getScreenWidth(this.activity) * (isWideScreen ? 0.6F : 0.92F));
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered, so its click closes the dialog.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mediaItem = getArguments().getParcelable("video");
        View view = inflater.inflate(R.layout.dialog_video_info, container, false);
        view.findViewById(R.id.video_info_confirm).setOnClickListener(this);
        TextView nameView = view.findViewById(R.id.tv_video_info_name2);
        TextView durationView = view.findViewById(R.id.tv_video_info_duration2);
        TextView sizeView = view.findViewById(R.id.tv_video_info_size2);
        TextView resolutionView = view.findViewById(R.id.tv_video_info_resolution2);
        TextView formatView = view.findViewById(R.id.tv_video_info_format2);
        TextView modifyView = view.findViewById(R.id.tv_video_info_modify2);
        TextView pathView = view.findViewById(R.id.tv_video_info_path2);
        this.videoStreamView = view.findViewById(R.id.tv_video_info_video_stream);
        this.videoStreamDetailView = view.findViewById(R.id.tv_video_info_video_stream_2);
        this.audioStreamView = view.findViewById(R.id.tv_video_info_audio_stream);
        this.audioStreamDetailView = view.findViewById(R.id.tv_video_info_audio_stream_2);
        // The title's presence decides between unknown and a name, but the name shown comes from
        // VideoUtils.getDisplayName, not from the title itself.
        if (TextUtils.isEmpty(this.mediaItem.getTitle())) {
            nameView.setText(R.string.text_unknown);
        } else {
            nameView.setText(VideoUtils.getDisplayName(this.mediaItem));
        }
        // A zero duration is shown as unknown.
        if (this.mediaItem.getDuration() == 0) {
            durationView.setText(R.string.text_unknown);
        } else {
            durationView.setText(FormatUtils.formatShortTime(this.mediaItem.getDuration()));
        }
        sizeView.setText(FormatUtils.formatSize(this.mediaItem.getSize()));
        // Resolution shows unknown only when both dimensions are 0. A single zero side still
        // prints, such as 0 x 720.
        if (this.mediaItem.getWidth() == 0 && this.mediaItem.getHeight() == 0) {
            resolutionView.setText(R.string.text_unknown);
        } else {
            resolutionView.setText(this.mediaItem.getWidth() + " x " + this.mediaItem.getHeight());
        }
        modifyView.setText(TimeFormatUtil.format(this.mediaItem.getDateModified(), "yyyy-MM-dd"));
        pathView.setText(this.mediaItem.getPath());
        // The extension comes from the file name when the item has one, otherwise from the full
        // path.
        formatView.setText(FileUtil.getExtension(this.mediaItem.hasFileName() ? this.mediaItem.getFileName() : this.mediaItem.getPath(), false));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh array for each view creation. Slot 0 is the video line and slot 1 the audio
        // line, and both stay null until filled.
        String[] codecInfo = new String[2];
        loadStreamInfo(codecInfo);
    }
}
