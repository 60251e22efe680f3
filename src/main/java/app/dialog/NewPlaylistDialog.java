/*
 * Asks for a playlist name and uses it in one of four ways chosen by the "target" argument: 1
 * renames the given set, 2 adds the stored selection to the named set, 0 opens a screen to pick
 * items for it, and 3 hands it to the video playlist fragment. listType selects the playlist
 * family; 0 takes the music paths and other values the video paths. The selected items come from
 * BundleStore under "DialogNewPlayList" and are put back in onSaveInstanceState, so a recreated
 * dialog can read them again. New lists get a suggested name that is not taken yet.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.ActivityAddVideoToPlayList;
import com.prisario.music.activity.video.VideoPlayListActivity;

import app.audio.AudioController;
import app.base.BaseDialog2;
import app.media.VideoUtils;
import app.mediastore.MediaDatabase;
import app.model.MediaSetPair;
import app.online.video.VideoPlaylistFragment;
import app.util.BundleStore;
import com.lb.library.KeyboardUtil;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class NewPlaylistDialog extends BaseDialog2 implements View.OnClickListener {
    private EditText nameEdit;
    /**
     * 1 rename, 2 add selection, 0 pick items next, 3 add to video playlist fragment; other values
     * only refresh and dismiss.
     */
    private int target;
    /**
     * May be null when nothing was stored under "DialogNewPlayList"; target 2 with a non-zero
     * listType treats that as zero items added.
     */
    private List<MediaItem> selectedItems;
    private int listType;
    /**
     * Only newInstanceWithSet supplies it, and target 1 needs it in both onCreateView and onClick.
     */
    private MediaSet mediaSet;

    /**
     * Leaves "set" unset, so it fits targets other than 1.
     */
    public static NewPlaylistDialog newInstance(int target, int listType) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("listType", listType);
        bundle.putInt("target", target);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static NewPlaylistDialog newInstanceWithSet(MediaSet mediaSet, int target, int listType) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        bundle.putInt("listType", listType);
        bundle.putParcelable("set", mediaSet);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getDialogId() {
        return 37;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok: {
                // Empty names and names already used for this listType each show a toast and leave
                // the dialog open.
                final String name = nameEdit.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                    return;
                }
                if (MediaDatabase.hasFolderPath(name, listType)) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                }
                // The old state is copied before the rename, so the change notice carries both the
                // old and the new set.
                if (1 == this.target) {
                    MediaSet oldSet = new MediaSet();
                    oldSet.copyFrom(mediaSet);
                    MediaDatabase.updateMediaSetName(listType, mediaSet, name);
                    mediaSet.setName(name);
                    ToastUtil.show(activity, R.string.rename_success);
                    AudioController.getInstance().notifyMediaSetChanged(new MediaSetPair(oldSet, mediaSet));
                } else {
                    // Every target other than 1 works on the set found for the name.
                    final MediaSet targetSet = MediaDatabase.getMediaSetByName(name, listType);
                    if (2 == target) {
                        if (listType == 0) {
                            // For music lists, a false result shows list_contains_music and true
                            // shows succeed.
                            boolean success = MediaDatabase.addItemsToSet(selectedItems, targetSet);
                            if (!success) {
                                ToastUtil.show(activity, R.string.list_contains_music);
                            } else {
                                ToastUtil.show(activity, R.string.succeed);
                            }
                        } else {
                            // The count from addNewItemsToSet picks the message: 0 gives
                            // list_contains_video, 1 the single form, and more the plural form.
                            // For example, 3 formats the plural string with 3. A null selection
                            // counts as 0.
                            int before = 0;
                            if (selectedItems != null) {
                                before = MediaDatabase.addNewItemsToSet(targetSet.getId(), selectedItems);
                            }
                            String info = before == 0 ? getResources().getString(R.string.list_contains_video) :
                                    getResources().getString(before > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, before);
                            ToastUtil.showText(activity, info);
                        }
                    } else if (target == 0) {
                        // Target 0: ActivityPlaylistSelect gets the set directly; any other
                        // activity starts the music or video item picker for it after 100 ms.
                        KeyboardUtil.hideKeyboard(nameEdit, activity);
                        if (activity instanceof ActivityPlaylistSelect) {
                            ((ActivityPlaylistSelect) activity).selectSet(targetSet);
                        } else {
                            v.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (listType == 0) {
                                        ActivityMusicSelect.start(activity, targetSet);
                                    } else {
                                        ActivityAddVideoToPlayList.start(activity, targetSet);
                                    }
                                }
                            }, 100);
                        }
                    } else if (3 == target) {
                        KeyboardUtil.hideKeyboard(nameEdit, activity);
                        // Target 3 does anything only when the host is VideoPlayListActivity and
                        // its VideoPlaylistFragment is found by class-name tag.
                        if (activity instanceof VideoPlayListActivity) {
                            VideoPlaylistFragment videoPlaylistFragment = (VideoPlaylistFragment) ((BaseActivity) activity).getSupportFragmentManager().findFragmentByTag(VideoPlaylistFragment.class.getName());
                            if (videoPlaylistFragment != null) videoPlaylistFragment.addSetToPlaylist(targetSet);
                        }
                    }
                }
                // Every accepted name ends here: the controller refreshes and the dialog closes.
                AudioController.getInstance().refresh();
                dismiss();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Missing arguments default to 0, which is the pick-items target and the music list
            // type.
            target = getArguments().getInt("target", 0);
            listType = getArguments().getInt("listType", 0);
            mediaSet = getArguments().getParcelable("set");
        }
        // Read here and put back in onSaveInstanceState, so the selection survives the dialog
        // being recreated.
        selectedItems = (List<MediaItem>) BundleStore.get("DialogNewPlayList", true);
        View rootView = inflater.inflate(R.layout.dialog_new_playlist, null);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameEdit = rootView.findViewById(R.id.new_playlist_edittext);
        VideoUtils.applyTextLimits(nameEdit, activity);
        KeyboardUtil.showKeyboard(nameEdit, activity);
        String defaultName = null;
        if (1 == this.target) {
            ((TextView) rootView.findViewById(R.id.new_playlist_title)).setText(R.string.list_rename);
            // Renaming pre-fills the current name; new lists get the generated default instead.
            nameEdit.setText(mediaSet.getName());
        } else {
            List<MediaSet> mediaSetList = MediaDatabase.getPlaylists(listType, true, false);
            List<String> mediaSetNames = new ArrayList<>(mediaSetList.size());
            for (MediaSet set : mediaSetList) {
                mediaSetNames.add(set.getName());
            }
            // Suggest the first "<new list> N" name that is not taken yet.
            int number = 1;
            String prefix = activity.getString(R.string.new_list) + " ";
            String pathImpl = prefix + number;
            // The loop always ends because the list of names is finite; for example, if
            // "<prefix>1" and "<prefix>2" exist, it tries 1 and 2 and settles on 3.
            while (true) {
                if (!mediaSetNames.contains(pathImpl)) {
                    defaultName = pathImpl;
                    break;
                }
                number++;
                pathImpl = prefix + number;
            }
            nameEdit.setText(defaultName);
        }
        // Selects the whole text so the first key typed replaces it.
        Selection.selectAll(nameEdit.getText());
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        KeyboardUtil.hideKeyboard(nameEdit, activity);
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selection again because the read in onCreateView was done with true as its
        // second argument.
        BundleStore.put("DialogNewPlayList", selectedItems);
    }
}
