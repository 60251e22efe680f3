/*
 * Builds the side drawer. It wires click handlers on the drawer entries, swaps the main content
 * fragment through MainActivity, and tints five section entries to show which section is active.
 * createFragment maps index 0 to 4 to a content fragment, and menuIds lists the matching entries
 * in the same order, so selectMenu, selectAndOpen and the click cases share one index scheme.
 * Theme changes recolour the panel, the night-mode entry and the menu entries. Several clicks flag
 * a pending ad through AdManager, and the privacy entry goes through a click guard, a storage
 * permission check and an ad callback, then opens either a lock screen or the private video list.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.SkinActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.lb.library.AndroidUtil;

import app.ads.util.AdManager;
import com.prisario.music.activity.base.BaseFragment;
import bus.Subscribe;
import app.dialog.VideoDialogs;
import app.gamecenter.GameCenter;
import app.lock.LeaveType;
import app.media.AppConstants;
import app.media.PlayerSettings;
import app.media.VideoUtils;
import app.model.FileManagerEvent;
import app.online.video.LocalFileFragment;
import app.online.video.LocalVideoFragment;
import app.online.video.OnlineVideoFragment;
import app.online.video.SafeVideoFragment;
import app.playback.PlaybackResumeTimer;
import theme.Theme;
import theme.ThemeManager;
import app.theme.ColorThemeFactory;
import app.media.ClickGuard;
import app.web.WebUtil;

import free.online.hd.video.player.R;

public class SideMenuFragment extends BaseFragment implements View.OnClickListener {
    private AppWallSidebarAnimLayout appWallLayout;
    private View rootView;
    /**
     * Index into menuIds and createFragment of the last selected section. It starts at 0.
     */
    private int selectedIndex = 0;
    private RelativeLayout leftMenuLayout;
    private ImageView nightModeImage;
    private TextView nightModeText;
    /**
     * The order matches createFragment: 0 video, 1 privacy, 2 directory, 3 music, 4 online.
     */
    private int[] menuIds = new int[]{R.id.sliding_menu_video, R.id.sliding_menu_privacy, R.id.sliding_menu_directory, R.id.sliding_menu_music, R.id.sliding_menu_online};

    /**
     * Any index other than 1 to 4, including out-of-range ones, falls back to LocalVideoFragment.
     */
    public static BaseFragment createFragment(int index) {
        if (4 == index) {
            return OnlineVideoFragment.newInstance();
        } else if (1 == index) {
            return SafeVideoFragment.newInstance();
        } else if (2 == index) {
            return LocalFileFragment.newInstance();
        } else if (3 == index) {
            return LocalLibraryFragment.newInstance();
        }
        return LocalVideoFragment.newInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_more;
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        this.rootView = view;
        view.findViewById(R.id.sliding_menu_game_center).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_video).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_directory).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_music).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_privacy).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_network).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_online).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_theme).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_night_mode).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_rate_of_us).setOnClickListener(this);
        view.findViewById(R.id.sliding_menu_setting).setOnClickListener(this);
        this.appWallLayout = view.findViewById(R.id.appwall_anim_layout);
        view.findViewById(R.id.sliding_menu_playlist).setOnClickListener(this);
        this.leftMenuLayout = view.findViewById(R.id.left_menu_layout);
        // onClick has no case for the panel's id, so a tap on it only reaches the lock flag check
        // at the top of onClick.
        this.leftMenuLayout.setOnClickListener(this);
        this.nightModeImage = view.findViewById(R.id.sliding_menu_night_mode_image);
        this.nightModeText = view.findViewById(R.id.sliding_menu_night_mode_text);
        // Must run after leftMenuLayout and the night mode views are assigned, because onThemeChanged
        // dereferences them.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void hideAppWall() {
        if (this.appWallLayout != null) {
            this.appWallLayout.hide();
        }
    }

    /**
     * Tints the entry at menuIndex and untints the others. An index outside 0 to 4 leaves all five
     * untinted.
     */
    public void selectMenu(int menuIndex) {
        this.selectedIndex = menuIndex;
        for (int i = 0; i < this.menuIds.length; i++) {
            tintMenuItems((LinearLayout) this.rootView.findViewById(this.menuIds[i]), i == menuIndex);
        }
    }

    @Subscribe
    public void managerAllFile(FileManagerEvent event) {
        // This event goes straight into the privacy flow, skipping the click guard and the
        // permission check that the menu entry applies.
        openLockedPrivacy();
    }

    /**
     * Unlike the click cases, this does not close the drawer.
     */
    public void selectAndOpen(int menuIndex) {
        this.selectedIndex = menuIndex;
        selectMenu(menuIndex);
        ((MainActivity) this.activity).switchFragment(createFragment(menuIndex), false);
    }

    /**
     * Everything runs inside the features ad callback. If PlaybackResumeTimer.enabled is set,
     * LockActivity opens for a result with AppConstants.requestCodeSecond, and an ad is flagged
     * when the local video list is showing. Otherwise the privacy entry is selected, the drawer
     * closes and SafeVideoFragment is shown.
     */
    private void openLockedPrivacy() {
        AdManager.showFeaturesAdWithCallback(this.activity, false, new Runnable() {
            @Override
            public void run() {
                if (PlaybackResumeTimer.enabled) {
                    Intent intent = new Intent(SideMenuFragment.this.activity, LockActivity.class);
                    SideMenuFragment.this.activity.startActivityForResult(intent, AppConstants.requestCodeSecond);
                    if (SideMenuFragment.this.isVideoFragmentShown()) {
                        AdManager.setAdPending(true);
                        return;
                    }
                    return;
                }
                SideMenuFragment.this.selectMenu(1);
                ((MainActivity) SideMenuFragment.this.activity).toggleDrawer(false);
                ((MainActivity) SideMenuFragment.this.activity).switchFragment(SideMenuFragment.createFragment(1), false);
            }
        });
    }

    /**
     * Returns an empty string when MainActivity has no content fragment.
     */
    private String currentFragmentTag() {
        if (((MainActivity) this.activity).getContentFragment() != null) {
            return ((MainActivity) this.activity).getContentFragment().getTag();
        }
        return "";
    }

    /**
     * Tints the entry whose fragment class name equals the content fragment's tag and untints the
     * rest. LocalFileFragment has no case, so while it is shown no entry is tinted. Example: with
     * OnlineVideoFragment shown, i = 4 is tinted and 0 to 3 are not.
     */
    private void updateMenuColors() {
        for (int i = 0; i < this.menuIds.length; i++) {
            if (!(currentFragmentTag().equals(LocalVideoFragment.class.getName()) && i == 0)) {
                if (currentFragmentTag().equals(OnlineVideoFragment.class.getName()) && i == 4) {
                    tintMenuItems((LinearLayout) this.rootView.findViewById(this.menuIds[4]), true);
                } else if (currentFragmentTag().equals(SafeVideoFragment.class.getName()) && i == 1) {
                    tintMenuItems((LinearLayout) this.rootView.findViewById(this.menuIds[1]), true);
                } else if (currentFragmentTag().equals(LocalLibraryFragment.class.getName()) && i == 3) {
                    tintMenuItems((LinearLayout) this.rootView.findViewById(this.menuIds[3]), true);
                } else {
                    tintMenuItems((LinearLayout) this.rootView.findViewById(this.menuIds[i]), false);
                }
            } else {
                tintMenuItems((LinearLayout) this.rootView.findViewById(this.menuIds[0]), true);
            }
        }
    }

    /**
     * Only direct children are recoloured. A tinted TextView gets the accent colour, an untinted
     * one black on light themes and white on dark. ImageViews get the accent filter when tinted,
     * otherwise a fixed colour constant on light themes and white on dark. Nested views are left
     * unchanged.
     */
    public void tintMenuItems(ViewGroup viewGroup, boolean tint) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof TextView) {
                ((TextView) childView).setTextColor(tint ? theme.getAccentColor() : theme.isLightTheme() ? Color.BLACK : Color.WHITE);
            }
            if (childView instanceof ImageView) {
                if (tint) {
                    ((ImageView) childView).setColorFilter(theme.getAccentColor());
                } else {
                    ((ImageView) childView).setColorFilter(theme.isLightTheme() ? -10066330 : Color.WHITE);
                }
            }
        }
    }

    private boolean isVideoFragmentShown() {
        // Checks the content fragment at the moment of the call, so its answer depends on whether
        // it runs before or after a switchFragment.
        return ((MainActivity) this.activity).getContentFragment() instanceof LocalVideoFragment;
    }

    @Override
    public void onClick(View view) {
        // Sets PlaybackResumeTimer.enabled for any entry except privacy, and only when the lock
        // preference equals LeaveType.TYPE_LEAVE. The privacy entry leaves the flag unchanged, so
        // openLockedPrivacy sees its earlier value.
        if (!(view.getId() == R.id.sliding_menu_privacy || PlayerSettings.getInstance().getNewLockImmediately() != LeaveType.TYPE_LEAVE.getValue())) {
            PlaybackResumeTimer.enabled = true;
        }
        // Cases that break instead of returning fall through to the final setAdPending(true). Each
        // of them returns early unless the local video list is showing.
        switch (view.getId()) {
            case R.id.sliding_menu_directory:
                selectMenu(2);
                ((MainActivity) this.activity).toggleDrawer(false);
                ((MainActivity) this.activity).switchFragment(createFragment(2), false);
                if (!isVideoFragmentShown()) {
                    return;
                }
                break;
            case R.id.sliding_menu_game_center:
                GameCenter.getInstance().show(this.activity);
                return;
            case R.id.sliding_menu_music:
                selectMenu(3);
                ((MainActivity) this.activity).toggleDrawer(false);
                ((MainActivity) this.activity).switchFragment(createFragment(3), false);
                return;
            case R.id.sliding_menu_network:
                VideoDialogs.showVideoInputStreamDialog(this.activity);
                return;
            case R.id.sliding_menu_night_mode:
                // Flips the stored night-mode flag and passes the new value to the colour theme
                // factory.
                PlayerSettings.getInstance().setPlayingNightMode(!PlayerSettings.getInstance().isPlayingNightMode());
                ((ColorThemeFactory) ThemeManager.getInstance().getThemeFactory()).setNightMode(PlayerSettings.getInstance().isPlayingNightMode());
                return;
            case R.id.sliding_menu_online:
                selectMenu(4);
                ((MainActivity) this.activity).toggleDrawer(false);
                ((MainActivity) this.activity).switchFragment(createFragment(4), false);
                if (!isVideoFragmentShown()) {
                    return;
                }
                break;
            case R.id.sliding_menu_playlist:
                VideoPlayListActivity.start(this.activity);
                return;
            case R.id.sliding_menu_privacy:
                // The click guard drops rapid repeated taps. Without storage permission, the
                // permission is requested instead of opening the privacy flow.
                if (ClickGuard.isClickAllowed()) {
                    if (VideoUtils.needsManageStoragePermission()) {
                        VideoUtils.requestStoragePermission(this.activity);
                        return;
                    }
                    openLockedPrivacy();
                }
                return;
            case R.id.sliding_menu_rate_of_us:
                // Opens the store page for this app's package name, then initialises the ad SDK.
                WebUtil.openUrl(getActivity(), "https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
                AdManager.initAdSdk(this.activity);
                return;
            case R.id.sliding_menu_setting:
                AndroidUtil.start(this.activity, VideoSettingsActivity.class);
                ((MainActivity) this.activity).toggleDrawer(false);
                if (!isVideoFragmentShown()) {
                    return;
                }
                break;
            case R.id.sliding_menu_theme:
                AndroidUtil.start(this.activity, SkinActivity.class);
                if (!isVideoFragmentShown()) {
                    return;
                }
                break;
            case R.id.sliding_menu_video:
                selectMenu(0);
                ((MainActivity) this.activity).toggleDrawer(false);
                // Here the ad is flagged only when the local video list is not already showing,
                // and the flag is set before the switch.
                if (!isVideoFragmentShown()) {
                    AdManager.setAdPending(true);
                }
                ((MainActivity) this.activity).switchFragment(createFragment(0), false);
                return;
            default:
                return;
        }
        // Reached only through the break cases: directory, online, setting and theme while the
        // local video list is showing.
        AdManager.setAdPending(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Light themes get a white background under the dark entries; dark themes a fixed dark
        // grey under the light ones.
        this.leftMenuLayout.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? Color.WHITE : -14145235);
        // The entry offers the opposite mode: while night mode is on it shows the light-mode text
        // and icon, otherwise the night-mode ones.
        if (ThemeManager.getInstance().getCurrentTheme().isNightMode()) {
            this.nightModeText.setText(R.string.video_left_menu_light_mode);
            this.nightModeImage.setImageResource(R.drawable.video_vector_left_light_mode);
        } else {
            this.nightModeText.setText(R.string.video_left_menu_night_mode);
            this.nightModeImage.setImageResource(R.drawable.video_vector_left_night_mode);
        }
        // The five section entries are tinted from the current content fragment's tag, not from
        // selectedIndex.
        updateMenuColors();
        // The other entries take the untinted colours of the menu items.
        for (int id : new int[]{R.id.sliding_menu_playlist, R.id.sliding_menu_network, R.id.sliding_menu_game_center,
                R.id.sliding_menu_theme, R.id.sliding_menu_night_mode, R.id.sliding_menu_rate_of_us, R.id.sliding_menu_setting}) {
            tintMenuItems((ViewGroup) this.rootView.findViewById(id), false);
        }
    }
}
