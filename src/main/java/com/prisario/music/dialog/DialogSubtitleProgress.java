/*
 * Shows a progress dialog for one subtitle request and turns the matching result event into the
 * next step. The arguments decide the mode. With no SubtitleInfo it waits for a
 * SubtitleSearchEvent, then opens DialogSubtitleSearchResult or shows a failure toast. With a
 * SubtitleInfo it waits for a SubtitleDownloadEvent, then records and applies the downloaded file.
 * The dialog is registered on the EventBus from onCreateView until onDestroyView, every dismissal
 * calls TaskCanceller.cancelAll, and in search mode onStart turns off cancelling.
 */
package com.prisario.music.dialog;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.NoBackKeyListener;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import graphics.DrawableUtils;

import task.TaskCanceller;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;

import bus.EventBus;

import store.MediaRepository;

import subtitle.MediaKey;
import subtitle.PendingSubtitles;

import playback.PlaybackController;

import player.PlaybackManager;

import event.Subscribe;

import common.DebugFlags;
import common.ViewUtils;

import events.SubtitleDownloadEvent;
import events.SubtitleSearchEvent;

import notify.MediaSelectEvent;

public class DialogSubtitleProgress extends BaseDialog {

    public SubtitleRequest request;

    /**
     * Null in search mode and the chosen subtitle in download mode; each of the two event handlers
     * tests it to decide whether this instance answers that event.
     */
    public SubtitleInfo info;

    /**
     * Snapshot of info != null taken in onCreateView, read by onStart to decide cancelability.
     */
    public boolean hasInfo;

    @Override
    public boolean interpretTag(Theme theme, Object tag, View v) {
        // Tints the progress bar's drawable with the theme color and reports the tag as handled;
        // other tags fall through to the base class.
        if ("subtitleProgressBar".equals(tag)) {
            ProgressBar progressBar = (ProgressBar) v;
            Drawable progressDrawable = progressBar.getProgressDrawable();
            if (progressDrawable != null) {
                DrawableUtils.tint(progressDrawable, theme.getColor());
                progressBar.setProgressDrawable(progressDrawable);
            }
            return true;
        }
        return super.interpretTag(theme, tag, v);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required here, because getArguments() is used without a null check.
        Bundle arguments = getArguments();
        request = arguments.getParcelable("SubtitleRequest");
        info = arguments.getParcelable("SubtitleInfo");
        hasInfo = info != null;
        View view = inflater.inflate(R.layout.dialog_subtitle_progress, null);
        ThemeManager.getInstance().applyTheme(view, this);
        // Registering here pairs with the unregister in onDestroyView.
        EventBus.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        TaskCanceller.cancelAll();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Only download mode can be cancelled by back or by an outside touch. A running search
            // keeps the dialog up, with NoBackKeyListener installed; passing null clears any key
            // listener in download mode.
            dialog.setCancelable(hasInfo);
            dialog.setCanceledOnTouchOutside(hasInfo);
            dialog.setOnKeyListener(hasInfo ? null : new NoBackKeyListener());
        }
    }

    @Subscribe
    public void onSubtitleSearchResult(SubtitleSearchEvent event) {
        // Search-mode handler: it ignores the event if this dialog holds an info or if the event
        // is for a different request.
        if (info != null || !ViewUtils.equalsSafe(request, event.request)) return;
        // Dismisses first, allowing state loss so the call does not throw if the activity has
        // already saved its state; the result dialog is then added with the same allowance.
        dismissAllowingStateLoss();
        ArrayList<SubtitleInfo> results = event.results;
        if (ViewUtils.sizeOf(results) > 0) {
            DialogSubtitleSearchResult fragment = new DialogSubtitleSearchResult();
            Bundle bundle = new Bundle();
            bundle.putParcelable("request", event.request);
            bundle.putParcelableArrayList("list", results);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = ((BaseActivity) activity).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, null);
            transaction.commitAllowingStateLoss();
        } else {
            // When there are no results, one of two failure messages is chosen depending on
            // network availability.
            if (ViewUtils.isNetworkAvailable(activity)) {
                ViewUtils.showToast(activity, R.string.subtitle_search_failed2);
            } else {
                ViewUtils.showToast(activity, R.string.subtitle_search_failed1);
            }
            // No follow-up dialog opens on failure, so playback that was paused for the dialog is
            // resumed here.
            if (activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).pausedForDialog) {//暂停了要恢复播放
                PlaybackManager.getInstance().resume();
            }
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // Download-mode handler, with the same request check as the search handler.
        if (info == null || !ViewUtils.equalsSafe(request, event.request)) return;
        dismissAllowingStateLoss();
        // This local info, taken from the event, shadows the field: the toasts use the event's
        // title while insertSubtitle uses the field's title.
        SubtitleInfo info = event.info;
        String path = event.path;
        if (path != null) {
            // On success the file is indexed first. Then the path is set on the item and stored
            // under the media path, the item is removed from PendingSubtitles by its MediaKey, a
            // MediaSelectEvent is posted, and the player is asked to load the subtitle with an
            // empty callback.
            insertSubtitle(path, this.info.title);
            MediaItem item = event.request.mediaItem;
            item.subtitlePath = path;
            MediaRepository.saveSubtitlePath(item.path, item.subtitlePath);
            PendingSubtitles.items.remove(new MediaKey(item));
            EventBus.getInstance().post(new MediaSelectEvent(item));
            PlaybackController.getInstance().updateSubtitle(item, callback -> {
            });
            ViewUtils.showToastText(activity, 0, ((BaseActivity) activity).getString(R.string.subtitle_download_succeed, info.title));
        } else {
            ViewUtils.showToastText(activity, 0, ((BaseActivity) activity).getString(R.string.subtitle_download_failed, info.title));
        }
    }

    /**
     * Inserts a row for the subtitle file into the external MediaStore files table, then
     * broadcasts a media-scanner intent for the Uri that the insert returns.
     */
    private void insertSubtitle(String path, String title) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.TITLE, title);
            // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000; for
            // example, 12,345 ms is stored as 12.
            values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            // 0 is MediaStore's MEDIA_TYPE_NONE.
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 0);
            values.put(MediaStore.Files.FileColumns.DATA, path);
            Uri uri = ((BaseActivity) activity).getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            ((BaseActivity) activity).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            // Any failure in the insert or the broadcast is swallowed, so the caller still goes on
            // to save the path and apply the subtitle.
            boolean debug = DebugFlags.DEBUG;
        }
    }
}
