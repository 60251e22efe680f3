/*
 * Binds one kind of list row per adapter, fixed by the type given at construction: the type picks
 * the layout in onCreateViewHolder and the binder in onBindViewHolder. Rows read shared state from
 * their owner (the watch history screen or a download fragment) and from the DatabaseHelper
 * selection sets, and they change that state on taps. Each change is followed by a full refresh so
 * every row's check box is redrawn. The owner fills items, whose elements must match the type:
 * WatchItem for 3, DownloadFile otherwise.
 */
package skin;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.VideoLinks;
import com.prisario.video.activity.ActivityWatchHistory;
import com.prisario.video.dialog.BottomDialogWatchItem;
import com.prisario.video.entity.DownloadFile;
import com.prisario.video.entity.WatchItem;
import com.prisario.video.fragment.FragmentDownloadFinished;
import com.prisario.video.fragment.FragmentDownloadPreview;
import com.prisario.video.fragment.FragmentDownloadProgress;

import free.online.hd.video.player.R;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import app.media.PlaybackHelper;
import dispatch.EventDispatcher;
import download.DatabaseHelper;
import download.DownloadDatabase;
import download.DownloadManager;
import events.DownloadStateEvent;

/**
 * The rows of the watch history and download lists. Type 3: a watch history entry (title, link,
 * menu; a check box in edit mode), a tap plays the link again. Type 8: a download in progress
 * (progress bar and size; a tap pauses or resumes it). Type 6: a finished download (size; a tap
 * plays the file). Type 7: a finished download in the preview strip. A long press on a download
 * selects it and starts the selection mode of its list.
 */
public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.Holder> {
    /**
     * Used for inflating, strings and playback; for the fragment constructors it is the fragment's
     * host activity, which getActivity only returns while the fragment is attached.
     */
    private final BaseActivity activity;
    /**
     * The screen or fragment whose mode flags the rows read; its class must match type, since the
     * binders cast it: ActivityWatchHistory for 3, FragmentDownloadProgress for 8,
     * FragmentDownloadFinished for 6.
     */
    private final Object owner;
    private final int type;
    /**
     * Set by the owner; null counts as empty. Rows cast each element by type, so an element of the
     * wrong class fails only when its row is bound.
     */
    public List items;

    public SkinAdapter(ActivityWatchHistory activity, int type) {
        this.activity = activity;
        this.owner = activity;
        this.type = type;
    }

    public SkinAdapter(FragmentDownloadProgress fragment, int type) {
        this((BaseActivity) fragment.getActivity(), fragment, type);
    }

    public SkinAdapter(FragmentDownloadFinished fragment, int type) {
        this((BaseActivity) fragment.getActivity(), fragment, type);
    }

    public SkinAdapter(FragmentDownloadPreview fragment, int type) {
        this((BaseActivity) fragment.getActivity(), fragment, type);
    }

    private SkinAdapter(BaseActivity activity, Object owner, int type) {
        this.activity = activity;
        this.owner = owner;
        this.type = type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 6 and 8 share the download row and 7 has its own preview layout; any other type
        // besides 3 also gets the download row.
        int layout = type == 3 ? R.layout.item_watch_history
                : type == 7 ? R.layout.item_download_preview : R.layout.item_download;
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        // The theme is applied only here, when a row is inflated, not on each bind.
        ThemeManager.getInstance().applyThemeForContext(view, activity);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (type == 3) {
            bindWatchItem(holder, (WatchItem) items.get(position));
        } else {
            bindDownload(holder, (DownloadFile) items.get(position));
        }
    }

    private void bindWatchItem(Holder holder, final WatchItem item) {
        // This cast holds only for the ActivityWatchHistory constructor; editMode and
        // selectedItems are that screen's state, read afresh on each bind and each click.
        final ActivityWatchHistory activity = (ActivityWatchHistory) owner;
        holder.title.setText(item.title);
        holder.text.setText(item.path);
        holder.check.setVisibility(activity.editMode ? View.VISIBLE : View.GONE);
        holder.check.setSelected(activity.selectedItems.contains(item));
        holder.more.setVisibility(activity.editMode ? View.GONE : View.VISIBLE);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDialogWatchItem.newInstance(item).show(activity.getSupportFragmentManager(), null);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.editMode) {
                    VideoLinks.play(activity, item.path, true);
                    return;
                }
                // remove returns false when the entry was not selected, so this pair toggles it;
                // the toolbar then shows the new count, and the full refresh redraws every check
                // box.
                if (!activity.selectedItems.remove(item)) {
                    activity.selectedItems.add(item);
                }
                activity.updateToolbarTitle(activity.selectedItems.size());
                notifyDataSetChanged();
            }
        });
    }

    private void bindDownload(Holder holder, final DownloadFile file) {
        holder.title.setText(file.title);
        // Preview rows show only the title and play on tap; no selection, progress or long press
        // is bound for them.
        if (type == 7) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(file);
                }
            });
            return;
        }
        // 0 picks the in-progress selection and 1 the finished one; the same code goes to toggle
        // and to DownloadStateEvent.
        final int listType = type == 8 ? 0 : 1;
        // Read at bind time and captured by the listeners below, so after the owner changes its
        // flag the rows must be rebound before taps follow it.
        final boolean selecting = type == 8 ? ((FragmentDownloadProgress) owner).downloadingAll
                : ((FragmentDownloadFinished) owner).waitingAutoDownload;
        DatabaseHelper helper = DatabaseHelper.getInstance();
        holder.check.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // Selection lives in DatabaseHelper rather than in the owner, and contains relies on
        // DownloadFile equality.
        holder.check.setSelected((listType == 0 ? helper.progressSelection : helper.finishedSelection).contains(file));
        if (type == 8) {
            holder.progress.setVisibility(View.VISIBLE);
            // Both bar values are in KiB to stay in int range, and an unknown total (0 or less)
            // gives a max of 100. Example: 5,242,880 bytes done of 10,485,760 gives progress 5120
            // of 10240.
            holder.progress.setMax(file.totalSize > 0 ? (int) (file.totalSize / 1024) : 100);
            holder.progress.setProgress((int) (file.downloadedSize / 1024));
            // Shows done and total size, with "?" for an unknown total, then the state name found
            // by using downloadState as an index into the states array, so that value must be a
            // valid index.
            holder.text.setText(activity.getString(R.string.video_download_progress,
                    Formatter.formatFileSize(activity, file.downloadedSize),
                    file.totalSize > 0 ? Formatter.formatFileSize(activity, file.totalSize) : "?")
                    + "  " + activity.getResources().getStringArray(R.array.video_download_states)[file.downloadState]);
        } else {
            holder.progress.setVisibility(View.GONE);
            holder.text.setText(Formatter.formatFileSize(activity, file.totalSize));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: selection mode wins over every other action. Outside it a
                // finished row plays, a running task (keyed by url) pauses, and any other
                // unfinished download starts; a finished file in the progress list with no task
                // does nothing.
                if (selecting) {
                    DatabaseHelper.getInstance().toggle(listType, file);
                    notifyDataSetChanged();
                } else if (type == 6) {
                    play(file);
                } else if (DownloadManager.getInstance().runningTasks.containsKey(file.url)) {
                    DownloadManager.getInstance().pause(file, true);
                } else if (file.downloadState != DownloadDatabase.STATE_FINISHED) {
                    DownloadManager.getInstance().start(file);
                    notifyDataSetChanged();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Outside selection mode a long press selects this row and posts the event that
                // puts the list into selection mode. Returning true consumes the press, so no
                // click follows, also while already selecting.
                if (!selecting) {
                    DatabaseHelper.getInstance().toggle(listType, file);
                    EventDispatcher.getInstance().post(DownloadStateEvent.create(listType, true));
                }
                return true;
            }
        });
    }

    /** Plays the downloaded file. */
    private void play(DownloadFile file) {
        // Builds a one-item queue from the saved path and title and starts it at index 0.
        MediaItem item = MediaItem.createDefault(1);
        item.setPath(file.savePath);
        item.setTitle(file.title);
        List<MediaItem> list = new ArrayList<>();
        list.add(item);
        PlaybackHelper.playAtIndex(activity, list, 0);
    }

    @Override
    public int getItemCount() {
        // Zero until the owner sets items.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;
        final ImageView check;
        final ImageView more;
        final ProgressBar progress;

        Holder(View itemView) {
            super(itemView);
            // Every row type looks up the same ids; each binder touches only the views its type
            // uses, so type 7 never uses check or progress and types 6 and 8 never use more.
            title = itemView.findViewById(R.id.watch_item_title);
            text = itemView.findViewById(R.id.watch_item_path);
            check = itemView.findViewById(R.id.watch_item_check);
            more = itemView.findViewById(R.id.watch_item_more);
            progress = itemView.findViewById(R.id.download_progress);
        }
    }
}
