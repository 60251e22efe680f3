/*
 * Builds a horizontally scrolling RecyclerView in code and fills it through an inner adapter whose
 * list setData replaces. Each row is inflated from a layout and shows an album's name and image.
 * The holder keeps the album it last bound, so a tap opens that album through the owning activity.
 * The caller places getView into its own layout.
 */
package com.prisario.music.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of an artist's song list: a row of the artist's albums; tapping one opens it.
 */
public class MediaSetHeader {
    private final BaseActivity activity;
    private final RecyclerView view;
    private final AlbumAdapter adapter = new AlbumAdapter();

    public MediaSetHeader(BaseActivity activity) {
        this.activity = activity;
        view = new RecyclerView(activity);
        // Fills the parent's width, and the height wraps the album rows.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        view.setAdapter(adapter);
    }

    public View getView() {
        return view;
    }

    /** Shows the albums; null shows none. */
    public void setData(List<MediaSet> albums) {
        // The given list is kept rather than copied, so later changes to it show after the next
        // notify. Null becomes an empty list so that getItemCount always has a list to count.
        adapter.albums = albums == null ? new ArrayList<MediaSet>() : albums;
        // Rebinds every row, since the whole list may have changed.
        adapter.notifyDataSetChanged();
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {
        List<MediaSet> albums = new ArrayList<>();

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false for attachToRoot lets the RecyclerView add the row itself, while the
            // parent still supplies its layout params.
            return new AlbumHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_media_set_header_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            holder.bind(albums.get(position));
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final TextView titleView;
        /**
         * Set again on each bind because holders are recycled for other positions, so a click
         * opens the album the row shows now.
         */
        MediaSet album;

        AlbumHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            titleView = itemView.findViewById(R.id.music_item_title);
            itemView.setOnClickListener(this);
        }

        void bind(MediaSet album) {
            this.album = album;
            titleView.setText(album.getName());
            ImageLoader.loadMediaSetImage(imageView, album, R.drawable.default_album_large);
        }

        @Override
        public void onClick(View v) {
            ActivityAlbumMusic.start(activity, album);
        }
    }
}
