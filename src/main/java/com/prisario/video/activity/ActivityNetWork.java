/*
 * Runs the screen where the user enters a video stream address and either downloads or plays it.
 * initView wires the two buttons and adds the preview and controller fragments on first creation.
 * It also adds the activity to the shared ClipboardHelper's listener list, registering the
 * clipboard callback if none exists, and onDestroy takes all of that down again. fillDetectedLink
 * fills the input from a new clipboard link or a remembered one, and onResume runs a pending
 * download when openOnResume is set. Media display events switch which of the two controller
 * containers is visible.
 */
package com.prisario.video.activity;

import android.content.ClipboardManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.RationaleDialogParams;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.ResumeTask;
import app.fragment.MusicControlFragment;
import app.online.video.VideoToAudioFragment;
import com.prisario.video.VideoLinks;
import com.prisario.video.fragment.FragmentDownloadPreview;
import com.prisario.video.fragment.FragmentWatchHistory;

import dialog.ConfirmDialog;
import dialog.PermissionDialogConfig;

import free.online.hd.video.player.R;

import theme.Theme;

import app.holder.SourceHolder;
import config.AppConfig;
import helper.ClipboardHelper;
import helper.ClipboardListener;
import helper.EditTextStyler;
import helper.TagInterpreter;

import java.util.regex.Pattern;

import listener.CancelListener;

import router.ActivityRouter;

import app.audio.AudioController;

import bus.Subscribe;

import util.MainThreadExecutor;
import util.ViewUtils;
import app.ads.util.ColorUtils;

import result.RouteResult;


public class ActivityNetWork extends BaseActivity implements View.OnClickListener, TagInterpreter {
    public static final int DEFAULT_TYPE = 0;
    public EditText urlInput;
    /**
     * When true, the next onResume starts a download of the trimmed input text and then clears the
     * flag, so the download runs once per setting.
     */
    public boolean openOnResume;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_network;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.input_video_stream_title));
        urlInput = rootView.findViewById(R.id.tv_download);
        findViewById(R.id.ll_download).setOnClickListener(this);
        findViewById(R.id.ll_play).setOnClickListener(this);
        // After recreation the FragmentManager restores these fragments by their tags, so adding
        // them again would stack duplicates in the containers.
        if (savedInstanceState == null)
            createFragment();

        // Register for clipboard changes, creating the shared clipboard listener on first use
        ClipboardHelper clipboardHelper = ClipboardHelper.getInstance();
        if (clipboardHelper.clipboardManager == null) {
            // The "clipboard" string is the key of the system clipboard service. The manager is
            // stored on the shared helper so every later call reuses it.
            clipboardHelper.clipboardManager = (ClipboardManager) getSystemService("clipboard");
        }
        if (clipboardHelper.clipChangedListener == null) {
            ClipboardListener clipboardListener = new ClipboardListener(clipboardHelper);
            clipboardHelper.clipChangedListener = clipboardListener;
            ((ClipboardManager) clipboardHelper.clipboardManager).addPrimaryClipChangedListener(clipboardListener);
        }
        // The activity joins the shared helper's listener list. onDestroy clears that whole list
        // rather than removing only this entry.
        ClipboardHelper.getInstance().listeners.add(this);
        // Applies the current display state once, so the controller containers are correct before
        // any later event arrives.
        onMediaDisplayChanged(SourceHolder.create(AudioController.getInstance().getDisplay()));
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        // Each matched tag returns true to mark the view as styled here. Any other tag falls
        // through to the base activity.
        if ("inputEdit".equals(tag)) {
            ViewUtils.setEditTextColor((EditText) view, theme.getTextColor(), theme.getThemeColor());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(ViewUtils.dpToPx(this, 8.0F));
            // A light page gets an opaque light fill. A dark page gets white at about 10% alpha
            // (0x1a of 0xff). The fill keeps its own colour, not the accent tint set above.
            drawable.setColor(theme.isLight() ? 0xfff1f2f4 : 0x1affffff);
            view.setBackground(drawable);
            view.setBackgroundTintList(null);
            return true;
        } else if ("downloadBtn".equals(tag)) {
            // The download button fill is the theme colour at 10% alpha, so it reads as a faint
            // tint of the accent colour.
            int btnColor = ColorUtils.withAlpha(theme.getThemeColor(), 0.1F);
            view.setBackground(ViewUtils.createRoundRect(ViewUtils.dpToPx(this, 6.0F), btnColor, 0x33ffffff));
            return true;
        } else if ("playBtn".equals(tag)) {
            int btnColor = theme.getThemeColor();
            view.setBackground(ViewUtils.createRoundRect(ViewUtils.dpToPx(this, 6.0F), btnColor, 0x33ffffff));
            ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(ViewUtils.isLightColor(btnColor) ? 0xff000000 : 0xffffffff);
            return true;
        }

        return super.applyTheme(theme, tag, view);
    }

    private void createFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Using class names as tags lets each fragment be looked up again by tag after a restore.
        transaction.replace(R.id.fl_download_pre, new FragmentDownloadPreview(), FragmentDownloadPreview.class.getName());
        transaction.replace(R.id.fl_history_pre, new FragmentWatchHistory(), FragmentWatchHistory.class.getName());
        transaction.replace(R.id.music_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName());
        transaction.replace(R.id.video_controller_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getName());
        // commitAllowingStateLoss does not throw if the state has already been saved, but in that
        // case the transaction may be lost.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // ResumeTask is posted to the main thread 200 ms after resume.
        MainThreadExecutor.getInstance().postDelayed(new ResumeTask(this, 10), 200L);
        if (openOnResume) {
            // trim() removes whitespace only at the ends. The play path strips all whitespace, so
            // the two paths can pass different strings for the same input.
            VideoLinks.download(ActivityNetWork.this, urlInput.getText().toString().trim());
            openOnResume = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_download) {
            ActivityRouter router = ActivityRouter.getInstance();
            // Any non-zero code from the check with request 32 takes the permission dialog path
            // below.
            RouteResult result = router.checkPermission(ActivityNetWork.this, 32);
            // Ask for the notification permission only once before downloading
            if (result.code != 0 && !AppConfig.getInstance().preferences.getBoolean("key_video_post_notification_permission_once", false)) {
                // The flag is written before the dialog is shown. Even if the user cancels, every
                // later click skips straight to the download branch.
                AppConfig.getInstance().preferences.edit().putBoolean("key_video_post_notification_permission_once", true)
                        .apply();
                PermissionDialogConfig permissionDialogConfig = EditTextStyler.createDialogConfig(this);
                permissionDialogConfig.title = getString(R.string.float_window_permission_title);
                permissionDialogConfig.message = getString(R.string.video_permission_notification);
                permissionDialogConfig.positiveText = getString(R.string.grant_permission);
                permissionDialogConfig.negativeText = getString(R.string.cancel);
                permissionDialogConfig.positiveListener = new RationaleDialogParams(ActivityNetWork.this, 1, router, result);
                permissionDialogConfig.negativeListener = new CancelListener(this, 0);
                // The dialog cannot be dismissed by touching outside it, so the user must pick
                // grant or cancel.
                permissionDialogConfig.cancelable = false;
                ConfirmDialog.show(this, permissionDialogConfig);
            } else {
                VideoLinks.download(ActivityNetWork.this, urlInput.getText().toString().trim());
            }
        } else if (id == R.id.ll_play) {
            String playUrl = urlInput.getText().toString();
            playUrl = playUrl == null ? "" : playUrl.replaceAll("\\s+", "");
            VideoLinks.play(this, playUrl, true);
        }
    }

    @Override
    public final void onDestroy() {
        // This unregisters the shared clipboard listener and empties the whole listener list, not
        // just this activity's entry. The manager reference is kept for the next initView.
        super.onDestroy();
        ClipboardHelper clipboardHelper = ClipboardHelper.getInstance();
        ClipboardManager clipboardManager = (ClipboardManager) clipboardHelper.clipboardManager;
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener((ClipboardListener) clipboardHelper.clipChangedListener);
            clipboardHelper.listeners.clear();
            clipboardHelper.clipChangedListener = null;
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder event) {
        // Display type 4 shows the music controller and type 3 shows the video controller. Every
        // other type hides both.
        switch (event.getSource().getDisplayType()) {
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    // Fills the input with a newly copied link, or restores / remembers the last detected one
    public final void fillDetectedLink() {
        String lastDetectedLink = AppConfig.getInstance().preferences.getString("key_video_link_detected", null);
        String link = ClipboardHelper.getInstance().getLink(this);
        if (!TextUtils.isEmpty(link) && (link == null ? false : Pattern.matches(" *(http|https|ftp|file)://.+", link))
                && !TextUtils.equals(link, lastDetectedLink)) {
            AppConfig.getInstance().preferences.edit().putString("key_video_link_detected", link).apply();
            urlInput.setText(link);
        } else if (!TextUtils.isEmpty(lastDetectedLink)) {
            String currentLink = urlInput.getText().toString();
            currentLink = currentLink == null ? "" : currentLink.replaceAll("\\s+", "");
            if (TextUtils.isEmpty(currentLink)) {
                // An input that is empty or only whitespace gets the remembered link back.
                urlInput.setText(lastDetectedLink);
            } else {
                // Otherwise the user's whitespace-stripped text becomes the remembered link, and
                // the input itself is left as typed.
                AppConfig.getInstance().preferences.edit().putString("key_video_link_detected", currentLink).apply();
            }
        }
    }

}
