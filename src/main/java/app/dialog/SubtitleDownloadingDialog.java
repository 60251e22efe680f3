/*
 * Transparent progress dialog for both stages of fetching a subtitle. Created with only a request,
 * it waits for a SubtitleSearchResultEvent; created with a request and a SubtitleInfo, it waits
 * for a SubtitleDownloadEvent. Each handler ignores the other mode's events and events for other
 * requests, then dismisses and clears the loading state. Search results open
 * SubtitleSearchResultDialog or show a failure toast; a finished download is entered into the
 * media store and handed to LyricLoader. The user can cancel only in download mode, and EventBus
 * registration spans the view's lifetime.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;

import bus.Subscribe;
import app.base.BaseDialog2;
import dialog.CacheManager;
import bus.EventBus;
import subtitle.SubtitleDownloadEvent;
import app.events.SubtitleSearchResultEvent;
import app.lyric2.LyricLoader;
import app.player2.VideoPlaybackController;
import app.ads.util.ShareUtils;
import theme.Theme;
import theme.ThemeManager;
import util.ListUtils;
import app.util.Logger;
import app.util.StringUtil;
import com.lb.library.ToastUtil;

public class SubtitleDownloadingDialog extends BaseDialog2 {
    /**
     * Compared with each event's request so a dialog reacts only to its own search or download.
     */
    private SubtitleRequest request;
    /**
     * Null in search mode and set in download mode; it decides which subscriber acts.
     */
    private SubtitleInfo info;
    private boolean cancelable;

    public static SubtitleDownloadingDialog newInstance(SubtitleRequest request, SubtitleInfo info) {
        SubtitleDownloadingDialog dialog = new SubtitleDownloadingDialog();
        Bundle args = new Bundle();
        args.putParcelable("SubtitleRequest", request);
        args.putParcelable("SubtitleInfo", info);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected Drawable getBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("subtitleProgressBar".equals(tag)) {
            ProgressBar progressBar = (ProgressBar) view;
            Drawable progressDrawable = progressBar.getProgressDrawable();
            if (progressDrawable != null) {
                // Wrapping through DrawableCompat lets the tint apply on older platform versions
                // as well.
                Drawable drawableForDevice = DrawableCompat.wrap(progressDrawable);
                DrawableCompat.setTint(drawableForDevice, theme.getThemeColor());
                progressBar.setProgressDrawable(drawableForDevice);
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // Search mode: download events are never for this dialog.
        if (info == null) {
            return;
        }
        if (!StringUtil.isEqual(request, event.getRequest())) {
            return;
        }

        // Closed before the result is handled, whether the download succeeded or failed.
        dismissAllowingStateLoss();
        hideLoading();

        String filePath = event.getFilePath();
        String result;
        if (filePath != null) {
            // Register the downloaded file with the media store
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.TITLE, info.getName());
                // DATE_ADDED is in seconds, so milliseconds are divided by 1000, e.g. 5,250
                // becomes 5.
                values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                // 0 is MediaStore's MEDIA_TYPE_NONE, so the file is not classed as image, audio or
                // video.
                values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 0);
                values.put(MediaStore.MediaColumns.DATA, filePath);
                Uri uri = activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                // The scanner is told about the row URI returned by the insert.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (Exception e) {
                if (Logger.debug) {
                    e.printStackTrace();
                }
            }
            LyricLoader.renameMediaItemAndSync(event.getRequest().getMediaItem(), filePath);
            // The toast names the subtitle from the event's info, not from this dialog's field.
            result = ((BaseActivity) activity).getString(R.string.subtitle_download_succeed, event.getInfo().getName());
        } else {
            result = ((BaseActivity) activity).getString(R.string.subtitle_download_failed, event.getInfo().getName());
        }
        ToastUtil.show(activity, result);
    }

    public void hideLoading() {
        CacheManager.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        request = args.getParcelable("SubtitleRequest");
        info = args.getParcelable("SubtitleInfo");
        // Only download mode may be cancelled; onStart applies this to the dialog.
        cancelable = (info != null);
        View view = inflater.inflate(R.layout.dialog_subtitle_progress, null);
        ThemeManager.getInstance().applyTheme(view, this);

        // Registered after request and info are read, so both handlers see them set.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onSubtitleSearchResult(SubtitleSearchResultEvent event) {
        // Download mode ignores search results.
        if (info != null) {
            return;
        }

        if (!StringUtil.isEqual(request, event.getRequest())) {
            return;
        }

        dismissAllowingStateLoss();
        hideLoading();

        ArrayList<SubtitleInfo> subtitles = event.getSubtitles();
        // At least one result opens the result dialog; otherwise a toast explains the failure.
        if (ListUtils.size(subtitles) > 0) {
            SubtitleSearchResultDialog resultDialog = SubtitleSearchResultDialog.newInstance(event.getRequest(),
                    subtitles);
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, as can happen when results arrive late.
            activity.getSupportFragmentManager().beginTransaction().add(resultDialog, null).commitAllowingStateLoss();
        } else {
            // The message depends on whether a network is connected at this moment.
            ToastUtil.show(activity, ShareUtils.isNetworkConnected(activity) ?
                    R.string.subtitle_search_failed2 : R.string.subtitle_search_failed1);
            // With no results to pick from, playback resumes if the video panel is open.
            if (activity instanceof VideoPlayActivity) {
                if (((VideoPlayActivity) activity).isPanelOpen()) {
                    VideoPlaybackController.getInstance().play();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Dialog exists by onStart, so cancel settings are applied here rather than in
        // onCreateView.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            // While not cancelable, the back key is consumed
            dialog.setOnKeyListener(cancelable ? null : new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Keys other than back return false and keep their normal handling; in
                    // cancelable mode the listener is cleared altogether.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }
}
