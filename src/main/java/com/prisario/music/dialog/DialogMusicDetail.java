/*
 * Dialog showing one track's metadata: title, album, artist, genre, path, duration, size, date,
 * bitrate and sample rate. The MediaItem comes from the arguments. Edit dismisses the dialog and
 * opens ActivityEditTags with the item, and Cancel just dismisses. If the stored bitrate or sample
 * rate is -1 or 0, a DetailLoadTask runs on ThreadPool; otherwise setBitAndSampleRate formats the
 * stored values at once.
 */
package com.prisario.music.dialog;

import task.DetailLoadTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import theme.Theme;

import thread.ThreadPool;

import player.MediaSupportChecker;

import util.DateFormatUtil;
import util.ViewUtils;

public class DialogMusicDetail extends BaseDialog implements View.OnClickListener {

    public MediaItem mediaItem;
    public TextView bitView;
    public TextView sampleRateView;
    /**
     * The title is stored as null, so onCreateView keeps the layout's own title.
     */
    public static DialogMusicDetail newInstance(MediaItem musicEntity) {
        DialogMusicDetail dialog = new DialogMusicDetail();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", musicEntity);
        bundle.putString("title", null);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Ignored until onCreateView has set the views; both views are assigned together there.
     * Non-positive values show "unknown". Bitrates below 1000 show in bps; larger ones are divided
     * by 1000 using integer division, so 320000 shows "320 kbps" and 128500 shows "128 kbps".
     */
    public final void setBitAndSampleRate(int bit, int sampleRate) {
        if (sampleRateView == null) return;
        if (sampleRate <= 0) {
            sampleRateView.setText("unknown");
        } else {
            sampleRateView.setText(sampleRate + " Hz");
        }

        if (bit <= 0) {
            bitView.setText("unknown");
        } else {
            if (bit < 1000) {
                bitView.setText(bit + " bps");
            } else {
                bitView.setText((bit / 1000) + " kbps");
            }
        }
    }

    @Override
    public final boolean interpretTag(Theme theme, Object obj, View view) {
        // Text colors depend only on whether the theme background is light. These tags return true
        // even when the view is not a TextView.
        if ("dialogContentMessage".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightBackground() ? 0xff303030 : 0xffffffff);
            }
            return true;
        }
        if ("dialogMessage".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightBackground() ? 0x99303030 : 0xccffffff);
            }
            return true;
        }
        if ("buttonEdit".equals(obj)) { // 设置编辑按钮的文字的颜色
            ((TextView) view).setTextColor(theme.isLightBackground() ? 0xde000000 : 0xffffffff);
            int t = theme.isLightBackground() ? 0x26000000 : 0x33ffffff;
            view.setBackground(ViewUtils.createRoundSelector(ViewUtils.dp2px(activity, 8), theme.isLightBackground() ? 0x0d000000 : 0x0dffffff, t));
            return true;
        }
        if ("buttonCancel".equals(obj)) { // 设置Cancel按钮的背景颜色
            ((TextView) view).setTextColor(0xffffffff);
            view.setBackground(ViewUtils.createRoundSelector(ViewUtils.dp2px(activity, 8), theme.getAccentColor(), 0x33ffffff));
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }


    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) { // 点击Edit按钮，则进入到ActivityEditTags页面进行编辑
            dismissAllowingStateLoss();
            Activity activity = this.activity;
            Intent intent = new Intent(activity, ActivityEditTags.class);
            intent.putExtra("KEY_MUSIC", mediaItem);
            activity.startActivity(intent);
        } else if (view.getId() == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String title = null;
        // mediaItem is read without a null check afterwards, so the arguments must hold a "music"
        // item.
        if (getArguments()!=null){
            mediaItem = getArguments().getParcelable("music");
            title = getArguments().getString("title", null);
        }
        View contentView = layoutInflater.inflate(R.layout.dialog_music_detail, viewGroup, false);
        if (title != null) {
            ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        }
        TextView textView = contentView.findViewById(R.id.dialog_button_ok);
        textView.setOnClickListener(this);
        textView.setText(R.string.equalizer_edit);
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.music_edit_name)).setText(mediaItem.title);
        ((TextView) contentView.findViewById(R.id.music_edit_album)).setText(mediaItem.album);
        ((TextView) contentView.findViewById(R.id.music_edit_artist)).setText(mediaItem.artist);
        ((TextView) contentView.findViewById(R.id.music_edit_genre)).setText(mediaItem.genre);
        ((TextView) contentView.findViewById(R.id.tv_music_detail_path)).setText(mediaItem.path);
        ((TextView) contentView.findViewById(R.id.tv_music_detail_duration)).setText(MediaSupportChecker.formatDuration(mediaItem.duration));
        TextView sizeText = contentView.findViewById(R.id.tv_music_detail_size);
        String formatSize = Formatter.formatFileSize(getActivity(), mediaItem.size);
        // Formatter builds a localized size string, which is then upper-cased before it is shown.
        sizeText.setText(formatSize != null ? formatSize.toUpperCase() : formatSize);
        ((TextView) contentView.findViewById(R.id.tv_music_detail_date)).setText(DateFormatUtil.format(mediaItem.date, "yyyy-MM-dd HH:mm"));
        bitView = contentView.findViewById(R.id.tv_music_detail_bit);
        sampleRateView = contentView.findViewById(R.id.tv_music_detail_sample);
        // 设置比特率和采样率
        if (mediaItem.bitrate == -1 || mediaItem.bitrate == 0 || mediaItem.sampleRate == -1 || mediaItem.sampleRate == 0) {  // 如果媒体文件的比特率和采样率无效，则在后台获取
            ThreadPool.execute(new DetailLoadTask(this, 18));
        } else {
            setBitAndSampleRate(mediaItem.bitrate, mediaItem.sampleRate);
        }
        return contentView;
    }
}
