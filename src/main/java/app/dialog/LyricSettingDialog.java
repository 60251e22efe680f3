/*
 * Edits lyric display settings: text size through a seek bar, text color through a color picker,
 * and a toggle for desktop lyrics. Size and color changes are written to the shared
 * MusicPreferences and followed by a LyricStyleChangedEvent sent through AudioController. The
 * desktop toggle goes through DeskLrcManager. This dialog registers as its listener in
 * onCreateView, mirrors its state in onDeskLrcChanged and unregisters in onDestroy. Turning
 * desktop lyrics on needs the permission checked by PermissionDialogs, and both the tip and the
 * request in onResume use request code 15.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import app.audio.AudioController;
import app.desklrc.DeskLrcManager;
import app.media.MusicPreferences;
import lyricevent.LyricStyleChangedEvent;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import theme.Theme;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar;

import free.online.hd.video.player.R;

public class LyricSettingDialog extends BaseDialog implements ColorSelectView.OnColorChangedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, DeskLrcManager.DeskLrcListener {
    /**
     * Null until onCreateView runs, so onDeskLrcChanged checks it before updating.
     */
    private View deskLrcView;

    public static LyricSettingDialog newInstance() {
        return new LyricSettingDialog();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.getParent().requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onTouchIntercept(boolean intercept) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the parent from intercepting touches while the thumb is dragged, so a scrolling
        // container does not take over the gesture. onStopTrackingTouch releases it again.
        seekBar.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onDeskLrcChanged(boolean show) {
        if (deskLrcView != null) {
            ViewUtil.setSelected(deskLrcView, show);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int size, boolean fromUser) {
        if (fromUser) {
            // Progress 0 to 8 maps to sizes 14 to 22, so progress 3 gives 17. Only user changes
            // that differ from the stored size are saved and broadcast, so programmatic
            // setProgress calls and repeated values send no event.
            int newSize = size + 14;
            if (newSize != MusicPreferences.getSharedInstance().getLyricTextSize()) {
                MusicPreferences.getSharedInstance().setLyricTextSize(newSize);
                AudioController.getInstance().notifyListeners(new LyricStyleChangedEvent());
            }
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("lyricSettingsSeek".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(ColorUtils.createProgressDrawable(theme.getPressedColor(), theme.getAccentColor(), 8));
            seekBar.setThumbColor(theme.getAccentColor());
            return true;
        }
        if ("lyricToggleBackground".equals(tag)) {
            // Dark themes blend a translucent black with the accent color to tint the toggle, and
            // light themes blend a translucent white.
            int color = theme.isDark() ? 0x66000000 : 0x80FFFFFF;
            ImageView imageView = (ImageView) view;
            ImageViewCompat.setImageTintList(imageView, ColorUtils2.blendColors(color, theme.getAccentColor()));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onColorChanged(int color) {
        MusicPreferences.getSharedInstance().setLyricColor(color);
        AudioController.getInstance().notifyListeners(new LyricStyleChangedEvent());
    }

    @Override
    public int getWindowWidth(Configuration newConfig) {
        return super.getWindowWidth(newConfig);
    }

    @Override
    public void onClick(View view) {
        DeskLrcManager deskLrcManager;
        boolean isShown;
        // An unselected toggle means turning desktop lyrics on, which first checks the permission;
        // without it a tip is shown and nothing changes. This method never sets the toggle's
        // selection itself, because onDeskLrcChanged does.
        if (!view.isSelected()) {
            if (!PermissionDialogs.hasPermission(getContext())) {
                PermissionDialogs.showTip(this.activity, ((BaseActivity) this.activity).getString(R.string.float_window_permission_tip), 15);
                return;
            } else {
                deskLrcManager = DeskLrcManager.getInstance();
                isShown = true;
            }
        } else {
            deskLrcManager = DeskLrcManager.getInstance();
            isShown = false;
        }
        deskLrcManager.setShown(isShown);
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in onCreateView, so the manager stops calling into a
        // destroyed dialog.
        DeskLrcManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, and when the callback reports a grant, desktop lyrics are switched
        // on.
        PermissionDialogs.requestPermission(activity, 15, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    DeskLrcManager.getInstance().setShown(true);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_lyric_setting, null);
        SeekBar lyricSeekBar = contentView.findViewById(R.id.lyric_seek_bar);
        int lyricSize = MusicPreferences.getSharedInstance().getLyricTextSize();
        // The range 0 to 8 with an offset of 14 must match the mapping in onProgressChanged.
        lyricSeekBar.setMax(8);
        lyricSeekBar.setProgress(lyricSize - 14);
        lyricSeekBar.setOnSeekBarChangeListener(this);

        ColorSelectView colorSelectView = contentView.findViewById(R.id.lyric_color_select);
        colorSelectView.setColor(MusicPreferences.getSharedInstance().getLyricColor());
        colorSelectView.setOnColorChangedListener(this);

        deskLrcView = contentView.findViewById(R.id.lyric_desk_select);
        deskLrcView.setOnClickListener(this);
        // The initial selection comes from the saved preference, and later changes arrive through
        // onDeskLrcChanged.
        ViewUtil.setSelected(deskLrcView, MusicPreferences.getSharedInstance().isShowDesktopLyrics());
        DeskLrcManager.getInstance().addListener(this);
        return contentView;
    }
}
