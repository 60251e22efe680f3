/*
 * Manages three notification rows: a switch for the older notification layout, a switch for
 * coloured notifications and a row that asks the user to enable notifications. When the player
 * service is running, changes to either style switch send it an action so it redraws its
 * notification. The enable row's visibility is recomputed on every resume from a permission check,
 * and clicking the row opens a dialog leading to permission settings. The colour switch is enabled
 * only when the old-layout switch is on or the device lacks the new notification style.
 */
package settings.preference;

import android.content.DialogInterface;
import android.view.View;

import com.lb.library.dialog.DialogFactory;
import app.media.MusicPreferences;

import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import free.online.hd.video.player.R;

import permission.PermissionManager;
import permission.PermissionRequest;

import util.AndroidVersion;
import util.ViewUtil;

import dialog.CacheManager;
import dialog.DialogHelper;

/**
 * Handles the preferences: Use old notification, Color notification,
 * Use notification (opens settings to enable).
 */
public class NotificationPreferenceHandler extends PreferenceHandler
        implements PreferenceItemView.PreferenceChangeListener, View.OnClickListener {

    private final PreferenceItemView oldNotificationItem;
    private final PreferenceItemView colorNotificationItem;
    private final PreferenceItemView notificationItem;
    private final View notificationDivider;
    private final View oldNotificationDivider;
    private final PermissionManager permissionHelper = PermissionManager.getInstance();

    public NotificationPreferenceHandler(BaseActivity activity) {
        super(activity);
        notificationItem = activity.findViewById(R.id.preference_use_notification);
        notificationDivider = activity.findViewById(R.id.preference_use_notification_divider);

        oldNotificationItem = activity.findViewById(R.id.preference_use_old_notification);
        oldNotificationDivider = activity.findViewById(R.id.preference_use_old_notification_divider);
        colorNotificationItem = activity.findViewById(R.id.preference_use_color_notification);

        // Notification
        if (AndroidVersion.hasNewNotificationStyle()) {
            oldNotificationItem.setOnPreferenceChangedListener(this);
        } else {
            oldNotificationItem.setVisibility(View.GONE);
            oldNotificationDivider.setVisibility(View.GONE);
        }
        notificationItem.setOnClickListener(this);
        colorNotificationItem.setOnPreferenceChangedListener(this);
        // The colour switch's starting enabled state follows the old-layout switch's selected
        // state at construction time.
        setColorItemEnabled(oldNotificationItem.isSelected());
    }

    private void refreshNotificationState() {
        // The row is visible only while the check for 32 does not return status 0.
        View notificationLayout = activity.findViewById(R.id.preference_use_notification);
        // Visibility before the check is kept so that a change from visible to hidden can be
        // detected below.
        boolean savedVisibility = ViewUtil.isViewVisible(notificationLayout);
        boolean visible = permissionHelper.checkPermission(activity, 32).getStatus() != 0;
        ViewUtil.setViewVisible(notificationLayout, visible);
        ViewUtil.setViewVisible(notificationDivider, visible);
        // Asks a running service to update its notification only when the row changes from visible
        // to hidden, that is when the permission has just been granted.
        if (savedVisibility && !visible && MusicPlayService.isRunning()) {
            MusicPlayService.startServiceAction(activity, "ACTION_UPDATE_NOTIFICATION");
        }
    }

    private void setColorItemEnabled(boolean oldNotice) {
        // Enabled when the new style is absent, or when it is present and the old layout is
        // chosen; new style with the old layout off disables it.
        ViewUtil.setViewEnabled(colorNotificationItem, !AndroidVersion.hasNewNotificationStyle() || oldNotice);
    }

    private void showPermissionDialog(final PermissionRequest request) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.float_window_permission_title);
        builder.message = activity.getString(R.string.notification_permission_tip, request.getDisplayName());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.openPermissionSettings(activity, request);
                // After the settings screen opens, the lock-permission flag is cleared and the
                // cache reset, the same side effects as in the lock-screen dialog.
                MusicPreferences.getSharedInstance().setLockPermission(false);
                CacheManager.reset();
            }
        };
        DialogHelper.showDialog(activity, builder);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean isChecked) {
        // An old-layout toggle first updates the colour switch; both style switches then send
        // ACTION_NOTIFICATION_STYLE only while the service runs, and any other item returns
        // without effect.
        if (item.getId() == R.id.preference_use_old_notification) {
            setColorItemEnabled(isChecked);
            if (!MusicPlayService.isRunning()) return;
        } else if (item.getId() != R.id.preference_use_color_notification ||
                !MusicPlayService.isRunning()) {
            return;
        }
        MusicPlayService.startServiceAction(activity, "ACTION_NOTIFICATION_STYLE");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is where the user lands after coming back from system settings, so the row is
        // checked again here.
        refreshNotificationState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_use_notification) {
            // Builds a request for permission code 32 directly rather than checking it, so the
            // dialog shows on every click of the row.
            showPermissionDialog(PermissionRequest.of(32));
        }
    }
}
