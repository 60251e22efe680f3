/*
 * Bottom dialog for lyric display settings: text size, color, auto-scroll, alignment, typeface,
 * desktop lyrics and the current track's timing offset. createContentView seeds each control from
 * Preferences and adds the dialog to LyricManager's listener list, and onDestroy takes it off
 * again, so the two must stay paired. Size changes from the seek bar and from the minus and plus
 * buttons all go through saveLyricTextSize, which stores the size and posts a LyricRefreshEvent.
 * setTimestampErrorMode picks which rows are shown, based on the "TimestampError" argument.
 */
package com.prisario.music.dialog;

import android.content.res.ColorStateList;
import android.support.v4.media.session.h;
import android.support.v4.media.session.p_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import handler.PreferenceChangeHandler;

import listener.SelectChangeListener;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import eventbus.Subscribe;

import graphics.ColorUtil;

import free.online.hd.video.player.R;

import prefs.Preferences;

import java.util.ArrayList;

import event.LyricRefreshEvent;

import group.SelectGroupState;

import lyric.LyricManager;
import lyric.LyricSeekListener;

import callback.LyricUpdateListener;
import callback.ScrollLockListener;

import player.EventBus;

import permission.PermissionUtil;

import theme.Theme;
import theme.ThemeColorSource;

import util.ViewUtils;

public class DialogLyricSetting extends BaseBottomDialog implements LyricUpdateListener, ScrollLockListener, View.OnClickListener, LyricSeekListener {
    public View rootView;
    public SeekBar sizeSeekBar;
    public View deskSelectView;
    public TextView adjustTextView;

    /**
     * Stores the size under "preference_lyric_text_size" (default 16) and posts a refresh only
     * when the value differs from the stored one, so saving the same size twice causes no redraw.
     * This Preferences.putInt takes the value first and the key second.
     */
    public static void saveLyricTextSize(int progress) {
        if (progress != Preferences.getInstance().getInt("preference_lyric_text_size", 16)) {
            Preferences.getInstance().putInt(progress, "preference_lyric_text_size");
            EventBus.getInstance().post(new LyricRefreshEvent(true, false, false, false, false));
        }
    }

    @Override
    public final void updateDeskSelect(boolean enable) {
        if (deskSelectView != null) {
            ViewUtils.setViewSelected(deskSelectView, enable);
        }
    }

    @Override
    public final void onLyricUpdated() {
        setPreviewMode(true);
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.dialog_lyric_setting, null);
        rootView.findViewById(R.id.lyric_size_minus).setOnClickListener(this);
        rootView.findViewById(R.id.lyric_size_plus).setOnClickListener(this);
        sizeSeekBar = rootView.findViewById(R.id.lyric_seek_bar);
        int textSize = Preferences.getInstance().getInt("preference_lyric_text_size", 16);
        // The bar runs 0..8 and sizes are stored with an offset of 14, so it covers sizes 14 to
        // 22; the default 16 gives progress 2.
        sizeSeekBar.setMax(8);
        sizeSeekBar.setProgress(textSize - 14);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        ColorSelectView colorSelectView = rootView.findViewById(R.id.lyric_color_select);
        colorSelectView.setColor(Preferences.getInstance().getInt("preference_lyric_color", 0xffffdb65));
        colorSelectView.setOnColorChangedListener(this);
        deskSelectView = rootView.findViewById(R.id.lyric_desk_select);
        deskSelectView.setOnClickListener(this); // 桌面歌词
        SelectBox autoSelectBox = rootView.findViewById(R.id.lyric_auto_scroll_select);
        autoSelectBox.setSelected(Preferences.getInstance().getBoolean("lyric_auto_scroll", false));
        autoSelectBox.setOnSelectChangedListener(new SelectChangeListener(this));
        adjustTextView = rootView.findViewById(R.id.lyric_adjust_text);
        rootView.findViewById(R.id.lyric_adjust_settings).setOnClickListener(this);
        LinearLayout alignLayout = rootView.findViewById(R.id.lyric_align_layout);
        // Stored alignment index, default 1; it picks the selected button in the group built
        // below.
        int k = Preferences.getInstance().getInt("lyric_align", 1);
        SelectGroupState selectGroupState = new SelectGroupState();
        ArrayList views1 = new ArrayList<>();
        // traverseViews walks alignLayout with the tag "alignButton" and the list views1, which
        // then becomes the alignment group's views.
        ViewUtils.traverseViews(alignLayout, new p_2(8, "alignButton", views1));
        selectGroupState.setViews(views1);
        selectGroupState.setSelectedIndex(k);
        selectGroupState.listener = new PreferenceChangeHandler(4);

        int style = Preferences.getInstance().getInt("lyric_style", 0);
        SelectGroupState selectGroupState1 = new SelectGroupState();
        ArrayList views2 = new ArrayList<>();
        // The typeface group also walks alignLayout, so the "typefaceButton" views have to live
        // inside that same layout.
        ViewUtils.traverseViews(alignLayout, new p_2(8, "typefaceButton", views2));
        selectGroupState1.setViews(views2);
        selectGroupState1.setSelectedIndex(style);
        selectGroupState1.listener = new PreferenceChangeHandler(5);

        ViewUtils.setViewSelected(deskSelectView, Preferences.getInstance().isDeskLyricEnabled());
        // getArguments() is used without a null check, so the dialog must be created with an
        // arguments bundle.
        setTimestampErrorMode(getArguments().getBoolean("TimestampError"));
        // Fills the offset label from the item that is playing when the dialog opens.
        onMusicChanged(EventBus.getInstance().getCurrentItem());
        ArrayList listeners = (ArrayList) LyricManager.getInstance().listeners;
        // The contains check stops a second registration if the view is built again; onDestroy
        // removes the entry.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        return rootView;
    }

    /**
     * Does nothing before createContentView has set rootView. A true flag hides the auto-scroll
     * row and shows the color and adjust rows; false does the reverse.
     */
    public final void setTimestampErrorMode(boolean flag) {
        if (rootView == null) return;
        ViewUtils.setVisible(rootView.findViewById(R.id.lyric_auto_scroll_layout), !flag);
        ViewUtils.setVisible(rootView.findViewById(R.id.lyric_color_layout), flag);
        ViewUtils.setVisible(rootView.findViewById(R.id.lyric_adjust_settings), flag);
    }

    @Override
    public final boolean interpretTag(Theme theme, Object obj, View view) {
        // Each branch themes one tagged view and returns true; any tag not matched here goes to
        // the superclass.
        if ("lyricSettingsSeek".equals(obj)) { // 设置歌词的调节滚动条的颜色
            SeekBar lyricSeekBar = (SeekBar) view;
            ThemeColorSource themeColorSource = (ThemeColorSource) theme;
            lyricSeekBar.setProgressDrawable(ViewUtils.createProgressDrawable(themeColorSource.getHighlightColor(), themeColorSource.getAccentColor(), 8));
            lyricSeekBar.setThumbColor(themeColorSource.getAccentColor());
            return true;
        }
        if ("dialogSelectBox".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ViewUtils.createSelectColors(theme.isLightTheme() ? 0x66000000 : 0x80ffffff, theme.getAccentColor(), theme.isLightTheme() ? 0x4d000000 : 0x60ffffff));
            return true;
        }
        if ("alignButton".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ViewUtils.createSelectColors(theme.isLightTheme() ? 0x66000000 : 0x80ffffff, theme.getAccentColor(), theme.isLightTheme() ? 0x4d000000 : 0x60ffffff));
            view.setBackground(ViewUtils.createSelectedDrawable(0, ((ThemeColorSource) theme).getHighlightColor())); // 设置选中时的背景色
            return true;
        }
        if ("typefaceButton".equals(obj)) {
            ((TextView) view).setTextColor(ViewUtils.createSelectColors(theme.isLightTheme() ? 0x66000000 : 0x80ffffff, theme.getAccentColor(),
                    theme.isLightTheme() ? 0x4d000000 : 0x60ffffff));
            int color = ((ThemeColorSource) theme).getHighlightColor(); // 选中状态下的颜色
            view.setBackground(ViewUtils.createRoundSelector(ViewUtils.dp2px(view.getContext(), 4), 0,
                    color));
            return true;
        }
        // ColorStateList uses the first state set that matches, so the disabled entry comes first;
        // a disabled size button gets the content color at alpha 0x66.
        if ("dialogSizeBtn".equals(obj)) {  // 调节
            int color = ((ThemeColorSource) theme).getContentColor();
            int fadedColor = ColorUtil.setAlpha(color, 0x66);
            ImageViewCompat.setImageTintList((ImageView) view, new ColorStateList(
                    new int[][]{
                            ViewUtils.STATE_DISABLED,
                            ViewUtils.STATE_DEFAULT},
                    new int[]{
                            fadedColor,
                            color}));
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        setPreviewMode(false);
    }

    /**
     * lyricOffset is in milliseconds and is shown in seconds through float division. For example,
     * -1500 shows "-1.5s" (the minus sign comes from the number), 2000 shows "+2.0s", and 0 shows
     * the "normal" string.
     */
    @Subscribe
    public void onMusicChanged(MediaItem musicEntity) {
        int lrcTime = musicEntity.lyricOffset;
        if (adjustTextView != null) {
            if (lrcTime == 0) {
                adjustTextView.setText(R.string.lrc_time_normal);
            } else if (lrcTime < 0) {
                adjustTextView.setText(lrcTime / 1000f + "s");
            } else {
                adjustTextView.setText("+" + lrcTime / 1000f + "s");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Request code 15 is the same code the desktop-lyrics branch of onClick passes to
        // requestOverlayPermission.
        PermissionUtil.checkPermissionResult(activity, 15, new h(6));
    }

    @Override
    public final void onPlayStateChanged(boolean paused) {

    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags are saved here. The minus and plus buttons save their new size themselves in
        // onClick.
        if (fromUser) {
            saveLyricTextSize(progress + 14);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.lyric_desk_select) { // 桌面歌词
            // Turning desktop lyrics on needs overlay permission. Without it, the request is
            // launched and nothing is enabled on this click.
            if (!view.isSelected()) {
                if (!PermissionUtil.canDrawOverlays(activity)) {
                    PermissionUtil.requestOverlayPermission(activity, ((BaseActivity) activity).getString(R.string.float_window_permission_tip), 15);
                    return;
                }
                LyricManager.getInstance().setDeskEnabled(true);
            } else {
                LyricManager.getInstance().setDeskEnabled(false);
            }
        } else if (view.getId() == R.id.lyric_adjust_settings) { // 显示调节微调的dialog
            // Dismisses this dialog first, then shows the fine-adjust dialog on the activity's
            // fragment manager.
            dismissAllowingStateLoss();
            new DialogLyricAdjust().show(activity.getSupportFragmentManager(), null);
        } else if (view.getId() == R.id.lyric_size_minus) {  // 歌词字体的尺寸--
            // Steps down by one while above 0. For example, progress 3 becomes 2 and saves size
            // 16.
            int progress = sizeSeekBar.getProgress();
            if (progress > 0) {
                sizeSeekBar.setProgress(progress - 1);
                saveLyricTextSize(progress - 1 + 14);
            }
        } else if (view.getId() == R.id.lyric_size_plus) {  // 歌词字体的尺寸++
            int progress = sizeSeekBar.getProgress();
            // Steps up by one while below the maximum of 8. For example, progress 7 becomes 8 and
            // saves size 22.
            if (progress < sizeSeekBar.getMax()) {
                sizeSeekBar.setProgress(progress + 1);
                saveLyricTextSize(progress + 1 + 14);
            }
        }
    }

    @Override
    public final void onDestroy() {
        ((ArrayList) LyricManager.getInstance().listeners).remove(this);
        super.onDestroy();
    }
}
