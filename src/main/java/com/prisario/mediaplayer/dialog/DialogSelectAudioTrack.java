/*
 * Shows a rounded dialog that lists playback tracks in a vertical RecyclerView. onCreateView takes
 * the track list from ArgumentHelper under "datas" and the selected index from the arguments under
 * "select_index", then attaches a TrackAdapter built with this dialog, which onViewCreated
 * refreshes. When the host is a VideoPlayActivity, tapping the adjust view sends a back press and
 * opens that activity's track adjustment view before the dialog closes. Destroying the view tells
 * PlaybackManager that the track dialog is gone.
 */
package com.prisario.mediaplayer.dialog;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import java.util.List;

import adapter.TrackAdapter;

import player.PlaybackManager;

import util.AppContext;
import util.ArgumentHelper;
import util.ViewUtils;

public class DialogSelectAudioTrack extends BaseDialog implements View.OnClickListener {
    public TrackAdapter trackAdapter;

    public int selectIndex;
    public RecyclerView recyclerView;
    public List tracks;

    @Override
    public Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // The colour is read through the host's resources, so activity must be a BaseActivity
        // whenever the background is built.
        drawable.setColor(((BaseActivity) activity).getResources().getColor(R.color.play_dialog_background_color));
        // Sets a 12dp corner radius, converted to pixels through the app-wide context.
        drawable.setCornerRadius(ViewUtils.dpToPx(AppContext.getInstance().getContext(), 12.0F));
        return drawable;
    }

    @Override
    public int getWindowWidth(Configuration configuration) {
        // Width comes from ViewUtils for the current configuration, with 0.8 as the factor.
        return ViewUtils.getDialogWidth(activity, configuration, 0.8f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.adjust_view) {
            // Only a VideoPlayActivity host gets the back press and the adjust view; for any other
            // host the click just closes the dialog.
            if (activity instanceof VideoPlayActivity) {
                ((VideoPlayActivity) activity).onBackPressed();
                ((VideoPlayActivity) activity).playController.trackHelper.showAdjustView();
            }
            // dismissAllowingStateLoss lets the dismiss go through even after the host has saved
            // its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_select_track, null);


        tracks = (List) ArgumentHelper.getData("datas", true);
        // getInt is called without a null check, so the dialog must be shown with arguments set.
        selectIndex = getArguments().getInt("select_index");

        TextView adjustView = view.findViewById(R.id.adjust_view);
        adjustView.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        trackAdapter = new TrackAdapter(this, 6);
        recyclerView.setAdapter(trackAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every teardown of the view, not only when the user closes the dialog.
        PlaybackManager.getInstance().onTrackDialogDismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter was attached in onCreateView, so it exists by the time this refresh runs.
        this.trackAdapter.notifyDataSetChanged();
    }
}
