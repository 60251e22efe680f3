/*
 * Handles the lock-screen switch and the lock-screen time-format row. Turning the lock screen on
 * first checks permission code 4 through PermissionManager; depending on the returned status and
 * flags it either shows a tip and stops, or may show a dialog leading to system settings before
 * storing the new value. onStart passes permission code 25 to PermissionDialogs and turns the lock
 * screen on when that callback reports it allowed. The time-format summary is an index into a
 * string array, rewritten whenever the user picks a format.
 */
package settings.preference;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.lb.library.dialog.DialogFactory;
import app.media.MusicPreferences;
import app.model.LockScreenEvent;
import app.player2.PlaybackRefresher;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionCallback;
import permission.PermissionManager;
import permission.PermissionRequest;
import permission.PermissionDialogs;

import util.AndroidVersion;
import app.util.FlagUtil;

import dialog.CacheManager;
import dialog.DialogHelper;
import dialog.ListDialogBuilder;

/**
 * Handles the preferences: Lock screen toggle, Lock time format.
 */
public class LockScreenPreferenceHandler extends PreferenceHandler
        implements View.OnClickListener {

    private PreferenceItemView lockScreenItem;
    private PreferenceItemView lockTimeItem;

    private final PermissionManager permissionHelper = PermissionManager.getInstance();

    public LockScreenPreferenceHandler(BaseActivity activity) {
        super(activity);
        lockScreenItem = activity.findViewById(R.id.preference_lock_screen);
        // The switch defaults to on unless AndroidVersion reports that the lock screen is off by
        // default.
        lockScreenItem.setDefaultValue(!AndroidVersion.lockScreenOffByDefault());
        lockScreenItem.setOnClickListener(this);

        // Lock time format
        lockTimeItem = activity.findViewById(R.id.preference_lock_time_format);
        lockTimeItem.setOnClickListener(this);
        updateTimeFormatSummary();
    }

    private void updateTimeFormatSummary() {
        int timeFormat = MusicPreferences.getSharedInstance().getLockTimeFormat();
        String[] formats = activity.getResources().getStringArray(R.array.time_format_array);
        // The stored format is used directly as an array index, so the array must list formats in
        // the same order as the two-item pick list below; an index past its end would throw.
        lockTimeItem.setSummeryOn(formats[timeFormat]);
    }

    // --- Lock screen permission ---

    private void showPermissionDialog(final PermissionRequest request) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.permission_title);
        builder.message = activity.getString(R.string.permission_lock_screen, request.getDisplayName());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.openPermissionSettings(activity, request);
                // After opening settings the lock-permission flag is cleared, so later lock-screen
                // clicks no longer show this dialog.
                MusicPreferences.getSharedInstance().setLockPermission(false);
                CacheManager.reset();
            }
        };
        DialogHelper.showDialog(activity, builder);
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof LockScreenEvent) {
            // Refreshes the switch from its stored state whenever a LockScreenEvent arrives.
            lockScreenItem.refresh(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PermissionDialogs.requestPermission(activity, 25, new PermissionCallback() {
            @Override
            public void onResult(boolean allowed) {
                if (allowed) {
                    MusicPreferences.getSharedInstance().setLockScreen(true);
                    PlaybackRefresher.getInstance().refresh();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_lock_time_format) {
            // The list order fixes the stored value: position 0 is the 12-hour string and position
            // 1 the 24-hour string.
            List<String> formats = new ArrayList<>(2);
            formats.add(activity.getString(R.string.time_format_12));
            formats.add(activity.getString(R.string.time_format_24));
            ListDialogBuilder.Builder builder = DialogFactory.createListBuilder(activity);
            builder.items = formats;
            builder.selectedIndex = MusicPreferences.getSharedInstance().getLockTimeFormat();
            builder.itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Resets the cache, stores the picked position and rewrites the summary from
                    // it, in that order.
                    CacheManager.reset();
                    MusicPreferences.getSharedInstance().setLockTimeFormat(position);
                    updateTimeFormatSummary();
                }
            };
            ListDialogBuilder.show(activity, builder);
        } else if (v.getId() == R.id.preference_lock_screen) {
            // The click toggles the stored value rather than reading the view, so enabled is the
            // state being switched to.
            boolean enabled = !MusicPreferences.getSharedInstance().isLockScreen();
            if (enabled) {
                PermissionRequest request = permissionHelper.checkPermission(activity, 4);
                // Permission handling is skipped when turning off, when the status is 0 or when
                // the request has no display name; the setting is then written directly.
                if (request.getStatus() != 0 && request.getDisplayName() != null) {
                    // Status 1 with flag 2 set in the permission bits shows a tip and returns
                    // early, leaving the stored setting unchanged.
                    if (request.getStatus() == 1 && FlagUtil.hasFlag(request.getPermissions(), 2)) {
                        PermissionDialogs.showTip(activity, activity.getString(R.string.permission_lock_screen, request.getDisplayName()), 25);
                        return;
                    }
                    // Otherwise the settings dialog appears only while the lock-permission flag is
                    // set, and the setting is still turned on at once without waiting for the
                    // dialog.
                    if (MusicPreferences.getSharedInstance().isLockPermission()) {
                        showPermissionDialog(request);
                    }
                }
            }
            MusicPreferences.getSharedInstance().setLockScreen(enabled);
            // Runs after every write so playback output picks up the new lock-screen state.
            PlaybackRefresher.getInstance().refresh();
        }
    }
}
