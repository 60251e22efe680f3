/*
 * Shows a dialog that asks for a playlist name, then either renames an existing set or creates a
 * new one and does follow-up work chosen by the target code in its arguments. The two factory
 * methods put target, listType and, for renaming, the set into the arguments bundle. onCreateView
 * reads them back and prefills the name field. onClick rejects an empty name or one that a
 * message-bus query reports as already taken, then renames or creates. Target 1 renames, 2 adds
 * cached items to the new set, 0 updates a playlist-selection screen or posts delayed work, and 3
 * adds the items of a video playlist fragment.
 */
package com.prisario.music.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.x_2;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.fragment.video.FragmentVideoPlayList;
import com.prisario.music.activity.video.VideoPlayListActivity;
import com.lb.library.AndroidUtil;

import filter.ItemFilter;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import message.MessageBus;

import player.PlaybackManager;
import player.PlaybackUtils;

import playlist.PlaylistUtils;

import playlistevent.PlaylistEvent;

import playlistselect.PlaylistSelectAdapter;

import preference.EditTextStyler;

import query.SetQuery;

import utils.ArgumentHelper;
import utils.ViewUtils;

public class DialogNewPlayList extends BaseDialog implements View.OnClickListener {
    public EditText nameEditText;
    /**
     * Mode code read from the arguments: 1 renames sourceSet, while 0, 2 and 3 create a new set
     * and differ only in what they do with it afterwards.
     */
    public int target;
    public int listType;
    /**
     * The set being renamed, present only when built through newInstanceWithSet; target 1 reads
     * its name and renames it, so that mode needs it.
     */
    public MediaSet sourceSet;
    /**
     * Items restored through ArgumentHelper under this dialog's key; target 2 adds them to the
     * newly created set.
     */
    public List cachedItems;

    /**
     * Stores only target and listType with no set, so the rename mode is meant for
     * newInstanceWithSet.
     */
    public static DialogNewPlayList newInstance(int target, int listType) {
        DialogNewPlayList dialog = new DialogNewPlayList();
        Bundle bundle = new Bundle();
        bundle.putInt("listType", listType);
        bundle.putInt("target", target);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Rename variant: target is fixed to 1 and the set goes into the bundle as a Parcelable under
     * "set".
     */
    public static DialogNewPlayList newInstanceWithSet(int listType, MediaSet mediaSet) {
        DialogNewPlayList dialog = new DialogNewPlayList();
        Bundle bundle = new Bundle();
        bundle.putInt("target", 1);
        bundle.putInt("listType", listType);
        bundle.putParcelable("set", mediaSet);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final int getSoftInputMode() {
        // Pans the window rather than resizing it and keeps the soft keyboard visible so the name
        // field stays usable.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // cachedItems is not in the arguments bundle, so it is stored under the same key that
        // onCreateView restores from.
        ArgumentHelper.save(cachedItems, "DialogNewPlayList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            target = getArguments().getInt("target", 0);
            listType = getArguments().getInt("listType", 0);
            sourceSet = getArguments().getParcelable("set");
        }
        // Uses the same key as onSaveInstanceState, so a recreated dialog gets back the items it
        // held.
        cachedItems = (List) ArgumentHelper.restore("DialogNewPlayList", true);
        View view = inflater.inflate(R.layout.dialog_new_playlist, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameEditText = (EditText) view.findViewById(R.id.new_playlist_edittext);
        EditTextStyler.style(nameEditText, activity);
        ViewUtils.showKeyboard(nameEditText, activity);
        // Rename mode swaps in the rename title and starts from the current name.
        if (1 == target) {
            TextView title = view.findViewById(R.id.new_playlist_title);
            title.setText(R.string.list_rename);
            nameEditText.setText(sourceSet.name);
        } else {
            // Create mode collects the existing names of this list type so a free default name can
            // be picked.
            List<MediaSet> mediaSets = PlaylistUtils.getSets(listType, true, false);
            List<String> names = new ArrayList<>(mediaSets.size());
            for (MediaSet mediaSet : mediaSets) {
                names.add(mediaSet.name);
            }
            String defName = ((BaseActivity) activity).getString(R.string.new_list) + " ";
            int index = 1;
            // Tries the new-list string followed by 1, 2, 3 and so on until one is unused; e.g. if
            // "… 1" and "… 2" exist, the default becomes "… 3".
            while (names.contains(defName + index)) {
                ++index;
            }
            defName += index;
            nameEditText.setText(defName);
        }
        // Selects the whole prefilled text so that typing replaces it.
        Selection.selectAll(nameEditText.getText());
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The soft input mode keeps the keyboard visible, so it is hidden explicitly before the
        // dialog goes away.
        ViewUtils.hideKeyboard(nameEditText, activity);
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (viewId == R.id.dialog_button_ok) {
            // Trimmed, so a name of only spaces counts as empty; that shows a toast and leaves the
            // dialog open.
            String name = nameEditText.getText().toString().trim();
            if (name.isEmpty()) {
                ViewUtils.showToast(activity, R.string.equalizer_edit_input_error);
                return;
            }
            int type = listType;
            SetQuery setQuery = new SetQuery();
            setQuery.name = name;
            setQuery.listType = type;
            // A non-null result means a set with this name and list type already exists. In rename
            // mode this also rejects submitting the unchanged name.
            if (MessageBus.getInstance().query(setQuery).result != null) {
                ViewUtils.showToast(activity, R.string.name_exist);
                return;
            }
            if (1 == target) {
                // Snapshot taken before renaming, so the posted event carries both the old and the
                // new state.
                MediaSet newSet = new MediaSet();
                newSet.copyFrom(sourceSet);
                // Renames in storage and then updates the in-memory object that becomes the
                // event's newSet.
                PlaylistUtils.renameSet(listType, sourceSet, name);
                sourceSet.name = name;
                ViewUtils.showToast(activity, R.string.rename_success);
                PlaylistEvent event = new PlaylistEvent();
                event.oldSet = newSet;
                event.newSet = sourceSet;
                PlaybackUtils.getInstance().postEvent(event);
            } else {
                // Every non-rename target first creates the set; a target other than 0, 2 or 3
                // only creates it.
                MediaSet set = PlaylistUtils.createSet(listType, name);
                if (2 == target) {
                    // List type 0 reports whether addAll added anything. Other types count new
                    // items and pick a singular or plural string; e.g. 3 new items gives the
                    // multiple-video message formatted with 3.
                    if (listType == 0) {
                        boolean added = PlaylistUtils.addAll(ViewUtils.toList(set), cachedItems);
                        ViewUtils.showToast(activity, added ? R.string.succeed : R.string.list_contains_music);
                    } else {
                        int addedCount = 0;
                        // With no cached items the count stays 0, and the already-contains message
                        // is shown.
                        if (cachedItems != null) {
                            addedCount = PlaylistUtils.countNew(set.id, cachedItems);
                        }
                        ViewUtils.showToastWithDuration(activity, 0, addedCount != 0 ? getResources().getString(addedCount > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, addedCount) : getResources().getString(R.string.list_contains_video));
                    }
                } else if (0 == target) {
                    ViewUtils.hideKeyboard(nameEditText, activity);
                    // In the selection screen the new set is marked selected at once, and the done
                    // view is set selected because the selection is now non-empty.
                    if (activity instanceof ActivityPlaylistSelect) {
                        PlaylistSelectAdapter selectAdapter = ((ActivityPlaylistSelect) activity).adapter;
                        HashSet selectedSets = (HashSet) selectAdapter.selectedSets;
                        selectedSets.add(set);
                        selectAdapter.notifyDataSetChanged();
                        ActivityPlaylistSelect selectActivity = (ActivityPlaylistSelect) selectAdapter.activity;
                        if (selectActivity != null) {
                            selectActivity.doneView.setSelected(selectedSets.size() > 0);
                        }
                    } else {
                        // In any other activity, the follow-up for the new set runs 100 ms later,
                        // posted on the clicked view.
                        view.postDelayed(new x_2(6, this, set), 100L);
                    }
                } else if (3 == target) {
                    ViewUtils.hideKeyboard(nameEditText, activity);
                    if (activity instanceof VideoPlayListActivity) {
                        FragmentVideoPlayList fragment = (FragmentVideoPlayList) ((VideoPlayListActivity) activity)
                                .getSupportFragmentManager().findFragmentByTag(FragmentVideoPlayList.class.getName());
                        if (fragment != null) {
                            int addedCount = PlaylistUtils.countNew(set.id, fragment.videoItems);
                            // For a set whose id is 3, the fragment's items are retagged with that
                            // id, and the playback manager is given its queue updated with them
                            // through an ItemFilter.
                            if (set.id == 3) {
                                for (Object item : fragment.videoItems) {
                                    ((MediaItem) item).listId = set.id;
                                }
                                PlaybackManager manager = PlaybackManager.getInstance();
                                List videoItems = fragment.videoItems;
                                ItemFilter filter = new ItemFilter(10);
                                manager.setItems(manager.queue
                                        .update(videoItems, filter));
                            }
                            PlaybackManager.getInstance().refresh();
                            ViewUtils.showToastWithDuration(fragment.activity, 0, addedCount != 0 ? fragment.getResources().getString(addedCount > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, addedCount) : fragment.getResources().getString(R.string.list_contains_video));
                            AndroidUtil.end(fragment.activity);
                        }
                    }
                }
            }
            // Reached by every branch that passed validation, including target 3 when the activity
            // or fragment does not match, so list observers are notified and the dialog closes.
            PlaybackUtils.getInstance().notifyList();
            dismissAllowingStateLoss();
        }
    }
}
