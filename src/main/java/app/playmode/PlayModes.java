/*
 * Converts between the stored integer play-mode codes 0 to 4 and PlayMode objects, and maps a
 * PlayMode to string and drawable resource ids for titles, tips, icons and widgets. Each resource
 * lookup first reduces the mode to a code with modeCode, then switches on that code. Audio codes
 * are read from MusicPreferences and video codes from PlayerSettings, and switchMode writes to one
 * or the other depending on PlaybackManager's mode. Several getters near the end forward to the
 * same lookups under other names.
 */
package app.playmode;

import app.player.PlaybackManager;

import free.online.hd.video.player.R;

import app.media.MusicPreferences;
import app.media.PlayerSettings;

public class PlayModes {
    /**
     * These stored codes differ from ListPlayMode's internal mode numbers: stored 2 means loop
     * queue, while ListPlayMode uses 1 for it.
     */
    public static final int MODE_SHUFFLE = 3;
    private static final int MODE_NO_AUTO_PLAY = 4;//不连播
    private static final int MODE_LOOP_QUEUE = 2;
    private static final int MODE_LOOP_ONE = 0;
    private static final int MODE_ORDER = 1;

    /**
     * A shuffle code builds a ShufflePlayMode whose sub mode is MODE_LOOP_QUEUE, so its next never
     * stops at the end of a cycle.
     */
    private static PlayMode fromCode(int modeCode) {
        switch (modeCode) {
            case MODE_SHUFFLE:
                return PlayMode.create(ShufflePlayMode.TYPE, ListPlayMode.MODE_LOOP_QUEUE);
            case MODE_LOOP_ONE:
                return PlayMode.create(ListPlayMode.TYPE, ListPlayMode.MODE_LOOP_ONE);
            case MODE_LOOP_QUEUE:
                return PlayMode.create(ListPlayMode.TYPE, ListPlayMode.MODE_LOOP_QUEUE);
            case MODE_NO_AUTO_PLAY:
                return PlayMode.create(ListPlayMode.TYPE, ListPlayMode.MODE_NO_AUTO_PLAY);
        }
        // MODE_ORDER (1) and any unknown code both land here as a list mode with MODE_LOOP_NONE.
        return PlayMode.create(ListPlayMode.TYPE, ListPlayMode.MODE_LOOP_NONE);
    }

    /**
     * 桌面歌词播放模式图标
     */
    public static int deskLrcModeDrawable(PlayMode playMode) {
        switch (modeCode(playMode)) {
            case MODE_SHUFFLE:
                return R.drawable.vector_desk_lrc_mode_random;
            case MODE_LOOP_ONE:
                return R.drawable.vector_desk_lrc_mode_single;
            case MODE_LOOP_QUEUE:
                return R.drawable.vector_desk_lrc_mode_circle;
            case MODE_NO_AUTO_PLAY:
                return R.drawable.vector_stop_with_cur_end;
            default:
                return R.drawable.vector_desk_lrc_mode_order;
        }
    }

    public static int modeCode(PlayMode playMode) {
        // Shuffle is checked first, so a shuffle mode maps to 3 whatever its sub mode is; a list
        // mode with MODE_LOOP_NONE or an unknown sub mode falls through to MODE_ORDER. For
        // example, fromCode(1) gives LOOP_NONE, which maps back to 1.
        if (playMode.isShuffle()) {
            return MODE_SHUFFLE;
        }
        if (playMode.getMode() == ListPlayMode.MODE_LOOP_QUEUE) {
            return MODE_LOOP_QUEUE;
        }
        if (playMode.getMode() == ListPlayMode.MODE_LOOP_ONE) {
            return MODE_LOOP_ONE;
        }
        if (playMode.getMode() == ListPlayMode.MODE_NO_AUTO_PLAY) {
            return MODE_NO_AUTO_PLAY;
        }
        return MODE_ORDER;
    }

    /**
     * 播放模式标题
     */
    public static int modeTitle(PlayMode playMode) {
        switch (modeCode(playMode)) {
            case MODE_SHUFFLE:
                return R.string.play_mode_list_rand;
            case MODE_LOOP_ONE:
                return R.string.play_mode_one_cycle;
            case MODE_LOOP_QUEUE:
                return R.string.play_mode_list_cycle;
            case MODE_NO_AUTO_PLAY:
                return R.string.pay_mode_no_auto_play;
            default:
                return R.string.play_mode_list;
        }
    }

    /**
     * 播放模式提示
     */
    public static int modeTip(PlayMode playMode, boolean isSongs) {
        // Differs from modeTitle only for no-auto-play, where isSongs chooses between a music tip
        // string and a video tip string.
        switch (modeCode(playMode)) {
            case MODE_SHUFFLE:
                return R.string.play_mode_list_rand;
            case MODE_LOOP_ONE:
                return R.string.play_mode_one_cycle;
            case MODE_LOOP_QUEUE:
                return R.string.play_mode_list_cycle;
            case MODE_NO_AUTO_PLAY:
                return isSongs ? R.string.play_mode_music_end_cur_tip : R.string.play_mode_video_end_cur_tip;
            default:
                return R.string.play_mode_list;
        }
    }

    /**
     * 播放模式暗图标
     */
    public static int modeDrawable(PlayMode playMode) {
        switch (modeCode(playMode)) {
            case MODE_SHUFFLE:
                return R.drawable.vector_mode_random;
            case MODE_LOOP_ONE:
                return R.drawable.vector_mode_single;
            case MODE_LOOP_QUEUE:
                return R.drawable.vector_mode_circle;
            case MODE_NO_AUTO_PLAY:
                return R.drawable.vector_stop_with_cur_end;
            default:
                return R.drawable.vector_mode_order;
        }
    }

    /**
     * 播放模式亮图标
     */
    public static int modeDrawableWhite(PlayMode playMode) {
        switch (modeCode(playMode)) {
            case MODE_SHUFFLE:
                return R.drawable.vector_mode_random_w;
            case MODE_LOOP_ONE:
                return R.drawable.vector_mode_single_w;
            case MODE_LOOP_QUEUE:
                return R.drawable.vector_mode_circle_w;
            case MODE_NO_AUTO_PLAY:
                return R.drawable.vector_stop_with_cur_end;
            default:
                return R.drawable.vector_mode_order_w;
        }
    }

    public static PlayMode nextMode(int mediaType) {
        // Takes the current mode from getAudioEffect, converts it to a code and adds one modulo 5.
        // The cycle is therefore 0 loop one, 1 order, 2 loop queue, 3 shuffle, 4 no auto play,
        // then back to 0; for example, shuffle (3) becomes 4.
        int modeCode = (modeCode(PlaybackManager.getInstance().getAudioEffect(mediaType)) + 1) % 5;
        return fromCode(modeCode);
    }

    public static PlayMode currentMode() {
        // Rebuilds the audio mode from the code stored in MusicPreferences; an unknown stored code
        // gives the ordered list mode.
        return fromCode(MusicPreferences.getSharedInstance().getPlayMode());
    }

    public static PlayMode currentVideoMode() {
        // Same as currentMode, but reads the video code stored in PlayerSettings.
        return fromCode(PlayerSettings.getInstance().getPlayMode());
    }

    public static int widgetModeDrawableB(PlayMode playMode) {
        // Uses the same case order as modeDrawable but returns widget drawables; no-auto-play gets
        // its own widget icon here rather than the shared vector_stop_with_cur_end.
        switch (modeCode(playMode)) {
            case MODE_SHUFFLE:
                return R.drawable.widget_mode_random_on_b;
            case MODE_LOOP_ONE:
                return R.drawable.widget_mode_single_cycle_b;
            case MODE_LOOP_QUEUE:
                return R.drawable.widget_mode_list_cycle_b;
            case MODE_NO_AUTO_PLAY:
                return R.drawable.widget_mode_end_cur_b;
            default:
                return R.drawable.widget_mode_list_b;
        }
    }

    public static int widgetModeDrawable(PlayMode playMode) {
        switch (modeCode(playMode)) {
            case MODE_SHUFFLE:
                return R.drawable.widget_mode_random_on;
            case MODE_LOOP_ONE:
                return R.drawable.widget_mode_single_cycle;
            case MODE_LOOP_QUEUE:
                return R.drawable.widget_mode_list_cycle;
            case MODE_NO_AUTO_PLAY:
                return R.drawable.widget_mode_end_cur_w;
            default:
                return R.drawable.widget_mode_list;
        }
    }

    public static void switchMode(PlayMode playMode) {
        // 1：视频播放
        if (PlaybackManager.getInstance().getMode() == 1) {
            // Stores modeCode's value, so for any mode built by fromCode, reading the code back
            // through fromCode rebuilds an equal mode.
            PlayerSettings.getInstance().setPlayMode(modeCode(playMode));
        } else {
            // Any PlaybackManager mode other than 1 saves to the audio preferences.
            MusicPreferences.getSharedInstance().setPlayMode(modeCode(playMode));
        }
    }

    /**
     * Same as modeDrawable.
     */
    public static int getModeIcon(PlayMode playMode) {
        return modeDrawable(playMode);
    }

    /**
     * Another alias of modeDrawable, like getModeIcon.
     */
    public static int getIcon(PlayMode playMode) {
        return modeDrawable(playMode);
    }

    /**
     * Same as modeTitle.
     */
    public static int getModeName(PlayMode playMode) {
        return modeTitle(playMode);
    }

    /**
     * Alias of modeTitle.
     */
    public static int getName(PlayMode playMode) {
        return modeTitle(playMode);
    }

    /**
     * Alias of modeTitle.
     */
    public static int getModeNameRes(PlayMode playMode) {
        return modeTitle(playMode);
    }

    /**
     * Same as modeTip.
     */
    public static int getModeName(PlayMode playMode, boolean isSongs) {
        return modeTip(playMode, isSongs);
    }

    /**
     * Alias of modeTip.
     */
    public static int getModeToastRes(PlayMode playMode, boolean isSongs) {
        return modeTip(playMode, isSongs);
    }

    /**
     * Same as nextMode.
     */
    public static PlayMode next(int mediaType) {
        return nextMode(mediaType);
    }
}
