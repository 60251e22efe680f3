/*
 * Lists subtitle search results and starts the download of the chosen one. The request and result
 * list come from the arguments, and the list is shown in a RecyclerView through a SkinAdapter
 * built with this dialog. On OK with selectedInfo set, the dialog replaces itself with
 * DialogSubtitleProgress in download mode and runs a SubtitleDownloadTask on the ThreadPool. Every
 * dismissal resumes playback that was paused for a dialog.
 */
package com.prisario.music.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.SkinAdapter;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import executor.ThreadPool;

import util.PathHelper;

import download.SubtitleDownloadTask;

import java.util.ArrayList;

import player.PlaybackManager;

import common.AppContext;
import common.ViewUtils;

import toast.Toaster;

public class DialogSubtitleSearchResult extends BaseDialog implements View.OnClickListener {


    public SkinAdapter adapter;
    public ArrayList<SubtitleInfo> results;
    /**
     * The result to download; while it is null, OK only shows a toast.
     */
    public SubtitleInfo selectedInfo;
    public SubtitleRequest request;

    @Override
    public int getWindowHeight(Configuration configuration) {
        if (adapter.getItemCount() < 5) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return (int) (ViewUtils.getScreenWidth(activity) * 0.8F);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View v) {
        if ("dialogView".equals(tag) && v instanceof TextView) {
            ((TextView) v).setTextColor(Color.WHITE);
            return true;
        }
        return super.interpretTag(theme, tag, v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_button_ok:
                if (selectedInfo != null) {
                    // This dialog is dismissed, then the progress dialog is added with both the
                    // request and the selected info, so it runs in download mode and matches the
                    // download event by that request.
                    dismissAllowingStateLoss();
                    Fragment fragment = new DialogSubtitleProgress();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SubtitleRequest", request);
                    bundle.putParcelable("SubtitleInfo", selectedInfo);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = ((BaseActivity) activity).getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(fragment, null);
                    transaction.commitAllowingStateLoss();
                    // The save path is derived by PathHelper from the media item's file name.
                    String savePath = PathHelper.subtitlePathFor(request.mediaItem.fileName);
                    ThreadPool.getInstance().execute(new SubtitleDownloadTask(selectedInfo, 3, savePath, request));
                    // The toast goes to the top activity from AppContext rather than to this
                    // dialog's activity.
                    Toaster.show(AppContext.getInstance().getTopActivity(), getString(R.string.subtitle_downloading));
                } else {
                    ViewUtils.showToast(activity, R.string.select_videos_is_blank);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        results = getArguments().getParcelableArrayList("list");
        request = getArguments().getParcelable("request");
        View inflate = inflater.inflate(R.layout.dialog_subtitle_search_result, null);
        RecyclerView recyclerView = inflate.findViewById(R.id.subtitle_search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new SkinAdapter(1, this, inflater));

        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        ThemeManager.getInstance().applyTheme(inflate, this);

        return inflate;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the OK path while the download is still running.
        if (activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).pausedForDialog) {
            PlaybackManager.getInstance().resume();
        }
    }
}
