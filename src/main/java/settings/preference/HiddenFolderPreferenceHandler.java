/*
 * Connects the show-hidden-folders switch to AudioController. Each change posts a new FlagConfig
 * built from the checked state, and the id check makes any other item reaching this listener do
 * nothing.
 */
package settings.preference;

import app.audio.AudioController;
import app.model.FlagConfig;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import free.online.hd.video.player.R;

/**
 * Handles the hidden folders preference.
 */
public class HiddenFolderPreferenceHandler extends PreferenceHandler
        implements PreferenceItemView.PreferenceChangeListener {

    public HiddenFolderPreferenceHandler(BaseActivity activity) {
        super(activity);
        PreferenceItemView showHiddenFoldersItem = activity.findViewById(R.id.preference_show_hidden_folders);
        showHiddenFoldersItem.setOnPreferenceChangedListener(this);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean isChecked) {
        if (item.getId() == R.id.preference_show_hidden_folders) {
            AudioController.getInstance().postFlagConfig(new FlagConfig(isChecked));
        }
    }
}
