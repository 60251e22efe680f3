/*
 * Manages the desktop-lyrics row. On every start it passes permission code 20 to
 * PermissionDialogs.requestPermission and switches desktop lyrics on when the callback reports it
 * allowed; on every resume it refreshes the row so it shows the current setting.
 */
package settings.preference;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceDeskLrcItemView;

import free.online.hd.video.player.R;

import app.desklrc.DeskLrcManager;

import permission.PermissionCallback;
import permission.PermissionDialogs;

/**
 * Handles the desk lyrics preference.
 */
public class DeskLrcPreferenceHandler extends PreferenceHandler {

    private PreferenceDeskLrcItemView deskLrcItem;

    public DeskLrcPreferenceHandler(BaseActivity activity) {
        super(activity);
        deskLrcItem = activity.findViewById(R.id.preference_show_desk_lrc);
    }

    @Override
    public void onStart() {
        super.onStart();
        PermissionDialogs.requestPermission(activity, 20, new PermissionCallback() {
            @Override
            public void onResult(boolean allowed) {
                if (allowed) {
                    DeskLrcManager.getInstance().setShown(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        deskLrcItem.refresh();
    }
}
