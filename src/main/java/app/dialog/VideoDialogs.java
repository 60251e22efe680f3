/*
 * Builds the player's dialogs: confirmations, single-choice setting lists and custom check-box or
 * input views, each created fresh per call with no state shared between methods. List dialogs
 * preselect the index stored in PlayerSettings, and on a click they clear CacheManager, store the
 * clicked index and tell the settings activity to refresh its label. Confirmation dialogs act only
 * from their positive listener, through HideMediaUtils or MediaDatabase. Custom check-box dialogs
 * keep pending choices in the views' selected state, and only OK writes them to PlayerSettings.
 * The stream dialog hands its result to UrlInputListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.video.ActivityAddVideoToPlayList;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import app.ads.util.ColorUtils;
import app.ads.util.ShareUtils;
import app.holder.IntValue;
import app.media.ClipboardUtils;
import com.lb.library.dialog.DialogFactory;
import app.media.FormatUtils;
import media.NetworkChecker;
import app.media.PlayerSettings;
import app.media.VideoUtils;
import app.mediastore.MediaDatabase;
import app.hidemedia3.HideMediaUtils;
import app.model.IndexedItem;
import app.player2.MediaItemTagWriter;
import app.player2.VideoPlaybackController;
import app.theme.ThemeConstants;
import graphics.DrawableUtils;
import theme.Theme;
import skin.SkinChangeListener;
import theme.ThemeManager;
import bus.EventBus;
import bookmark.Bookmark;
import util.FileUtil;
import com.lb.library.KeyboardUtil;
import util.ScreenUtils;
import com.lb.library.ToastUtil;
import dialog.CacheManager;
import dialog.DialogHelper;
import dialog.ListDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

// Static helpers that build and show the video player's dialogs
public class VideoDialogs {

    public static boolean isValidUrl(String url) {
        Pattern pattern = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        return pattern.matches(pattern.pattern(), url);
    }

    /**
     * Stores the trimmed text as the bookmark name, writes it through
     * MediaDatabase.updateMediaSetInfo, posts IndexedItem.of(1, bm) on the EventBus so subscribers
     * see the change, and then closes the dialog. An empty result is stored as-is, and
     * showRenameBookmarkDialog then falls back to the time-based default title the next time it
     * opens.
     */
    private static void saveTitle(EditText nameEdit, Bookmark bm, DialogInterface dialog, int which) {
        bm.setName(nameEdit.getText().toString().trim());
        MediaDatabase.updateMediaSetInfo(bm);
        EventBus.getInstance().post(IndexedItem.of(1, bm));
        dialog.dismiss();
    }

    /**
     * Shows a prompt in a custom layout whose two buttons share the theme color for text and a
     * selector from transparent to the theme's pressed color. OK stores background-play value 1
     * and Later only closes the dialog.
     */
    public static void showAutoPlayDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_auto_play_layout, null);
        // setClipToOutline is an API 21 call, so only Lollipop and later get the clipped shape
        // drawable; older devices get a fixed flat color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById(R.id.root).setClipToOutline(true);
            view.findViewById(R.id.root).setBackground(DrawableUtils.getDrawable(activity, R.drawable.shape_auto_play_bg));
        } else {
            view.findViewById(R.id.root).setBackgroundColor(0xff262626);
        }

        TextView later = view.findViewById(R.id.btn_later);
        TextView ok = view.findViewById(R.id.btn_ok);
        ok.setBackground(ColorUtils.createSelector(Color.TRANSPARENT, ThemeManager.getInstance().getTheme().getPressedColor()));
        ok.setTextColor(ThemeManager.getInstance().getTheme().getThemeColor());
        later.setTextColor(ThemeManager.getInstance().getTheme().getThemeColor());
        later.setBackground(ColorUtils.createSelector(Color.TRANSPARENT, ThemeManager.getInstance().getTheme().getPressedColor()));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Value 1 is the same index that showBackgroundPlayDialog labels with
                // background_to_float.
                PlayerSettings.getInstance().setBackgroundPlay(1);
                dialog.dismiss();
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The window is fetched before show(), but the background and width are applied after it.
        // The width is 80% of the screen, so a 1080 px wide screen gives 864 px, and the int cast
        // drops any fraction.
        Window window = dialog.getWindow();
        dialog.show();
        // The transparent window background lets the root's own drawable or color be the only
        // visible backdrop.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (((float) ScreenUtils.getScreenWidth(activity)) * 0.8f);
        window.setAttributes(attributes);
    }

    /**
     * Offers three background-play modes whose list positions 0, 1 and 2 are the stored values.
     * The current stored value becomes the preselected row.
     */
    public static void showBackgroundPlayDialog(final VideoSettingsActivity activity) {
        ListDialogBuilder.Builder dialogBuilder = DialogFactory.createListBuilder(activity);
        dialogBuilder.title = activity.getString(R.string.background_play_title);
        List<String> labels = new ArrayList<>(3);
        labels.add(activity.getString(R.string.background_stop));
        labels.add(activity.getString(R.string.background_to_float));
        labels.add(activity.getString(R.string.background_to_audio));
        dialogBuilder.selectedIndex = PlayerSettings.getInstance().getBackgroundPlay();
        dialogBuilder.items = labels;
        dialogBuilder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 2 are always saved. Position 1 is saved only when
                // NetworkChecker.hasPermission is true; otherwise nothing is stored, the label is
                // not refreshed, and the activity's settings dialog opens instead.
                if (position != 1 || NetworkChecker.hasPermission(activity)) {
                    PlayerSettings.getInstance().setBackgroundPlay(position);
                    activity.updateBackgroundText();
                    // Cleared after storing, as in the other setting lists, so nothing cached
                    // keeps the old mode.
                    CacheManager.clear();
                    return;
                }
                activity.openSettingDialog();
            }
        };
        ListDialogBuilder.show(activity, dialogBuilder);
    }

    /**
     * Asks before removing the given duplicates; only OK passes the whole list to
     * HideMediaUtils.removeMedia with the fixed arguments shown, and Cancel leaves the files
     * untouched.
     */
    public static void showDeleteDuplicatesDialog(final Activity activity, final List<MediaItem> itemsToDelete) {
        DialogHelper.DialogBuilder dialogBuilder = DialogFactory.createBuilder(activity);
        dialogBuilder.title = activity.getString(R.string.delete_duplicate_files_dialog_title);
        dialogBuilder.message = activity.getString(R.string.delete_video);
        dialogBuilder.positiveText = activity.getString(R.string.ok);
        dialogBuilder.negativeText = activity.getString(R.string.cancel);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HideMediaUtils.removeMedia(activity, itemsToDelete, 1, false, true);
                dialog.dismiss();
            }
        };
        DialogHelper.show(activity, dialogBuilder);
    }

    /**
     * Lets the user pick which overlays the player shows (remaining time, clock, battery) and
     * whether they sit at the top or bottom. Each ImageView's selected state holds the pending
     * choice. Cancel, a touch outside or back discard them, because only the OK handler copies
     * those states into PlayerSettings.
     */
    public static void showPlaybackDisplayDialog(final Activity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_playback_display_dialog, null);
        View rootView = dialogView.findViewById(R.id.layout_display_root);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();
        final ImageView ivRemaining = dialogView.findViewById(R.id.image_remaining);
        final ImageView ivClock = dialogView.findViewById(R.id.image_clock);
        final ImageView ivBattery = dialogView.findViewById(R.id.image_battery);
        final ImageView ivTop = dialogView.findViewById(R.id.image_top);
        final ImageView ivBottom = dialogView.findViewById(R.id.image_bottom);
        ivRemaining.setSelected(PlayerSettings.getInstance().isShowRemaining());
        ivClock.setSelected(PlayerSettings.getInstance().isShowCurrentTime());
        ivBattery.setSelected(PlayerSettings.getInstance().isShowBattery());
        ivTop.setSelected(PlayerSettings.getInstance().isShowTop());
        // Top and bottom come from one stored flag, so exactly one of the two starts selected.
        ivBottom.setSelected(!PlayerSettings.getInstance().isShowTop());
        // Top and bottom behave as a radio pair: tapping either selects it and clears the other,
        // and tapping the selected one again changes nothing.
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivTop.setSelected(true);
                ivBottom.setSelected(false);
            }
        });
        ivBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivTop.setSelected(false);
                ivBottom.setSelected(true);
            }
        });
        // The three overlay icons are independent toggles; each tap flips only its own selected
        // state.
        ivRemaining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !ivRemaining.isSelected();
                ivRemaining.setSelected(select);
            }
        });
        ivClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !ivClock.isSelected();
                ivClock.setSelected(select);
            }
        });
        ivBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !ivBattery.isSelected();
                ivBattery.setSelected(select);
            }
        });
        // Gives all five icons the dialogCheckBox skin so their selected and unselected looks
        // follow the current theme.
        ShareUtils.applySkinTag(ThemeManager.getInstance().getTheme(), "dialogCheckBox", ivRemaining);
        ShareUtils.applySkinTag(ThemeManager.getInstance().getTheme(), "dialogCheckBox", ivClock);
        ShareUtils.applySkinTag(ThemeManager.getInstance().getTheme(), "dialogCheckBox", ivBattery);
        ShareUtils.applySkinTag(ThemeManager.getInstance().getTheme(), "dialogCheckBox", ivTop);
        ShareUtils.applySkinTag(ThemeManager.getInstance().getTheme(), "dialogCheckBox", ivBottom);
        // Only views tagged "dialogTitle" are handled here: a TextView gets the theme's title
        // color, and true is returned for that tag even when the view is not a TextView. Every
        // other tag returns false.
        ThemeManager.getInstance().applyTheme(dialogView, new SkinChangeListener() {
            @Override
            public boolean applyTheme(Theme theme, Object tag, View child) {
                if (!"dialogTitle".equals(tag)) {
                    return false;
                } else {
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(theme.getTitleColor());
                    }
                    return true;
                }
            }
        });
        dialogView.findViewById(R.id.text_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom is not stored separately: setShowTop(ivTop.isSelected()) covers both,
                // since the radio pair keeps them opposite.
                PlayerSettings.getInstance().setShowBattery(ivBattery.isSelected());
                PlayerSettings.getInstance().setShowCurrentTime(ivClock.isSelected());
                PlayerSettings.getInstance().setShowRemaining(ivRemaining.isSelected());
                PlayerSettings.getInstance().setShowTop(ivTop.isSelected());
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.text_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Width is 90% of the screen, computed as width * 9 / 10 in integers; a 1080 px screen
        // gives 972 px. Height follows the content.
        dialog.getWindow().setLayout((ScreenUtils.getScreenWidth(activity) * 9) / 10, WindowManager.LayoutParams.WRAP_CONTENT);
        // From Lollipop the root is made transparent so the theme's dialog background drawable on
        // the window shows through. Older versions instead paint the root black for a night theme
        // and white otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(ThemeManager.getInstance().getTheme().getDialogBackground());
        } else {
            rootView.setBackgroundColor(ThemeManager.getInstance().getTheme().isNightTheme() ? 0xff000000 : 0xffffffff);
        }
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Offers six skip lengths in list order, from fast_5s at index 0 to fast_60s at index 5. The
     * index, not a number of seconds, is what gets stored, so picking the fast_15s row stores 2.
     */
    public static void showFastForwardDialog(final VideoSettingsActivity activity) {
        ListDialogBuilder.Builder listDialogBuilder = DialogFactory.createListBuilder(activity);
        List<String> speedList = new ArrayList<>(5);
        speedList.add(activity.getString(R.string.fast_5s));
        speedList.add(activity.getString(R.string.fast_10s));
        speedList.add(activity.getString(R.string.fast_15s));
        speedList.add(activity.getString(R.string.fast_20s));
        speedList.add(activity.getString(R.string.fast_30s));
        speedList.add(activity.getString(R.string.fast_60s));
        listDialogBuilder.checkDrawable = R.drawable.vector_single_check_selector;
        listDialogBuilder.selectedIndex = PlayerSettings.getInstance().getFastForwardTime();
        listDialogBuilder.items = speedList;
        listDialogBuilder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cache is cleared before the new index is stored. The activity label is
                // refreshed with the same position, and an IntValue carrying it is posted so other
                // subscribers can apply the new skip length.
                CacheManager.clear();
                PlayerSettings.getInstance().setFastForwardTime(position);
                activity.updateFastForwardText(position);
                EventBus.getInstance().post(new IntValue(position));
            }
        };
        ListDialogBuilder.show(activity, listDialogBuilder);
    }

    /**
     * Confirms hiding every item in the given sets: VideoUtils.collectItems flattens them into one
     * list, which is hidden with type 1 and the flag false.
     */
    public static void showHideMediaDialog(final Activity activity, final ArrayList<MediaSet> targetSet) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.hide_media_dialog_title);
        builder.message = activity.getString(R.string.hide_media_dialog_msg);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<MediaItem> list = VideoUtils.collectItems(targetSet);
                // A VideoFolderEditActivity reloads only when hideMedia returns true; the dialog
                // is dismissed either way.
                if (HideMediaUtils.hideMedia(activity, list, 1, false) && (activity instanceof VideoFolderEditActivity)) {
                    ((VideoFolderEditActivity) activity).startLoad();
                }
                dialog.dismiss();
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Information-only dialog whose single OK button just closes it; showHideVideoListDialog
     * chains to it after a successful hide.
     */
    public static void showHideSuccessDialog(final Activity activity) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.hide_video_list_success);
        builder.message = activity.getString(R.string.hide_video_list_success_msg);
        builder.positiveText = activity.getString(R.string.ok);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Hides a whole folder by marking its path not visible in MediaDatabase. If that call returns
     * true, the playback controller is told the list changed and the success dialog opens. On
     * false, the dialog simply closes with no message.
     */
    public static void showHideVideoListDialog(final Activity activity, final MediaSet set) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.hide_video_list_title);
        builder.message = activity.getString(R.string.hide_video_list_msg);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (MediaDatabase.setFolderVisible(false, set.getPath())) {
                    VideoPlaybackController.getInstance().notifyMusicListChanged();
                    showHideSuccessDialog(activity);
                }
                dialog.dismiss();
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Same pattern as the display dialog, for two independent toggles: volume gesture and
     * brightness gesture. Both start from PlayerSettings, change only their selected state when
     * tapped, and are written back only by OK.
     */
    public static void showGestureControlDialog(final Activity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_gesture_control_dialog, null);
        View rootView = dialogView.findViewById(R.id.layout_gesture_root);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();
        final ImageView ivVolume = dialogView.findViewById(R.id.image_volume);
        final ImageView ivBright = dialogView.findViewById(R.id.image_brightness);
        ivVolume.setSelected(PlayerSettings.getInstance().isGestureVolume());
        ivBright.setSelected(PlayerSettings.getInstance().isGestureBrightness());
        ivVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !ivVolume.isSelected();
                ivVolume.setSelected(select);
            }
        });
        ivBright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !ivBright.isSelected();
                ivBright.setSelected(select);
            }
        });
        ShareUtils.applySkinTag(ThemeManager.getInstance().getTheme(), "dialogCheckBox", ivVolume);
        ShareUtils.applySkinTag(ThemeManager.getInstance().getTheme(), "dialogCheckBox", ivBright);

        ThemeManager.getInstance().applyTheme(dialogView, new SkinChangeListener() {
            @Override
            public boolean applyTheme(Theme theme, Object tag, View child) {
                if (!"dialogTitle".equals(tag)) {
                    return false;
                } else {
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(theme.getTitleColor());
                    }
                    return true;
                }
            }
        });
        // Both flags are stored together from the icons' current selected state; Cancel and
        // outside touches drop the edits.
        dialogView.findViewById(R.id.text_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerSettings.getInstance().setGestureVolume(ivVolume.isSelected());
                PlayerSettings.getInstance().setGestureBrightness(ivBright.isSelected());
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.text_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Sizing and background follow the display dialog: 90% of screen width applied after
        // show(), a themed window drawable from Lollipop, and a flat night or day color before
        // that.
        dialog.show();
        dialog.getWindow().setLayout((ScreenUtils.getScreenWidth(activity) * 9) / 10, WindowManager.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(ThemeManager.getInstance().getTheme().getDialogBackground());
        } else {
            rootView.setBackgroundColor(ThemeManager.getInstance().getTheme().isNightTheme() ? 0xff000000 : 0xffffffff);
        }
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Asks for a stream URL with the soft keyboard forced open. The field is prefilled from the
     * clipboard when it holds a valid URL, and restyled for dark or light themes. OK is handed to
     * UrlInputListener, which validates the text and starts playback.
     */
    public static void showVideoInputStreamDialog(Activity activity) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        builder.title = activity.getString(R.string.input_video_stream_title);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_video_input_stream, null);
        builder.contentView = dialogView;
        EditText urlEdit = dialogView.findViewById(R.id.et_video_stream);
        boolean themeBlue = ThemeManager.getInstance().getTheme().isDarkTheme();
        Drawable backDrawable = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        // Clipboard text is used only when non-empty and accepted by isValidUrl; anything else
        // leaves the field blank.
        String keyword = ClipboardUtils.getText(activity);
        if (!TextUtils.isEmpty(keyword) && isValidUrl(keyword)) {
            urlEdit.setText(keyword);
        }
        // While the dialog is open, a MainActivity keeps pushing valid URLs it receives as
        // keywords into the field. The dismiss listener registered below removes this listener
        // again, so the edit text is not updated after the dialog closes.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setKeywordListener(new MainActivity.KeywordListener() {
                @Override
                public void onKeywordChanged(String keywords) {
                    if (!TextUtils.isEmpty(keywords) && isValidUrl(keywords)) {
                        urlEdit.setText(keywords);
                    }
                }
            });
        }
        urlEdit.setSelectAllOnFocus(true);
        // The selector drawable's colors are multiplied by the theme color, tinting the field's
        // underline to match the theme.
        backDrawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().getThemeColor(), 1));
        // The variable themeBlue holds isDarkTheme(). Dark themes get white text (-0x1 is
        // 0xffffffff) and light themes opaque black, with the hint at half that alpha. The tips
        // text gets a fixed translucent white or black.
        urlEdit.setTextColor(themeBlue ? -0x1 : 0xff000000);
        urlEdit.setHintTextColor(ColorUtils.withAlpha(themeBlue ? -0x1 : 0xff000000, 0.5f));
        urlEdit.setHighlightColor(ColorUtils.withAlpha(ThemeManager.getInstance().getTheme().getThemeColor(), 0.5f));
        urlEdit.setBackgroundDrawable(backDrawable);
        KeyboardUtil.showKeyboard(urlEdit, activity);
        ((TextView) dialogView.findViewById(R.id.tv_stream_tips)).setTextColor(themeBlue ? 0x80ffffff : -0x80000000);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        // UrlInputListener reads urlEdit itself when OK is pressed, so the field needs no other
        // hookup here.
        builder.positiveListener = new UrlInputListener(urlEdit, activity);
        // Only set for MainActivity, the one case where a keyword listener was registered above.
        if (activity instanceof MainActivity) {
            builder.dismissListener = d -> ((MainActivity) activity).setKeywordListener(null);
        }
        DialogHelper.show(activity, builder);
    }

    /**
     * Confirms unhiding the given items; OK calls HideMediaUtils.clearHidden with the list and
     * playType, and Cancel does nothing.
     */
    public static void showUnhideMediaDialog(final Activity activity, final ArrayList<MediaItem> mediaItems, final int playType) {
        DialogHelper.DialogBuilder dialogBuilder = DialogFactory.createBuilder(activity);
        dialogBuilder.title = activity.getString(R.string.unhide_media_dialog_title);
        dialogBuilder.message = activity.getString(R.string.unhide_media_dialog_msg);
        dialogBuilder.positiveText = activity.getString(R.string.ok);
        dialogBuilder.negativeText = activity.getString(R.string.cancel);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HideMediaUtils.clearHidden(activity, mediaItems, playType);
                dialog.dismiss();
            }
        };
        DialogHelper.show(activity, dialogBuilder);
    }

    /**
     * Confirms locking (hiding) a list of items. After hideMedia runs, the dialog closes, and the
     * two selection screens, ActivityAddVideoToPlayList and ActivityMusicSelect, are ended through
     * AndroidUtil.end because their job is done.
     */
    public static void showLockMediaDialog(final Activity activity, final List<MediaItem> mediaItems, final int playType) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        int size = mediaItems.size();
        // The title uses the song strings only when playType is 0 and the video strings otherwise.
        // It picks the singular string for exactly one item and the plural for any other count,
        // with the size as format argument, so 3 videos give lock_videos formatted with 3. The
        // message uses video text only when playType is 1.
        builder.title = playType == 0 ? activity.getString(size == 1 ? R.string.lock_song : R.string.lock_songs, mediaItems.size()) : activity.getString(size == 1 ? R.string.lock_video : R.string.lock_videos, mediaItems.size());
        builder.message = activity.getString(playType == 1 ? R.string.hide_video_dialog_msg : R.string.hide_music_dialog_msg);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HideMediaUtils.hideMedia(activity, mediaItems, playType, false);
                dialog.dismiss();
                if (activity instanceof ActivityAddVideoToPlayList || activity instanceof ActivityMusicSelect) {
                    AndroidUtil.end(activity);
                }
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Renames a video folder by moving its media to a sibling path. The field starts with the
     * folder's current name, all selected, with the keyboard shown.
     */
    public static void showRenameFolderDialog(final Activity activity, final MediaSet set) {
        View view = LayoutInflater.from(activity).inflate(R.layout.video_layout_rename_folder, null);
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        builder.contentView = view;
        builder.title = activity.getString(R.string.rename);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        final AppCompatEditText folderEdit = view.findViewById(R.id.create_folder_et);
        ThemeManager.getInstance().applyTheme(folderEdit, ThemeConstants.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        folderEdit.setText(set.getName());

        Drawable backDrawable = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        backDrawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().getThemeColor(), 1));
        folderEdit.setBackgroundDrawable(backDrawable);
        VideoUtils.applyTextLimits(folderEdit, activity);
        folderEdit.setSelectAllOnFocus(true);
        KeyboardUtil.showKeyboard(folderEdit, activity);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = folderEdit.getText().toString();
                // An empty name gets a toast and an early return, so the dialog is not dismissed
                // here and the user can correct it.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(activity, R.string.video_folder_name_null);
                    return;
                }
                String path = set.getPath();
                // The new path keeps the old parent and swaps the last segment, so
                // "/sdcard/Movies/Trip" with "Holiday" becomes "/sdcard/Movies/Holiday". Any
                // existing file or folder there blocks the move with a name_exist toast. This
                // includes an unchanged name, because the current folder itself exists.
                String newPath = new File(path).getParent() + File.separator + name;
                if (new File(newPath).exists()) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                }
                // Items are loaded with type 1 and the flag false, then HideMediaUtils.moveMedia
                // gets both the old and new folder paths.
                List<MediaItem> items = MediaDatabase.getItemsInSet(1, set, false);
                HideMediaUtils.moveMedia(activity, items, path, newPath);
                dialog.dismiss();
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Three resume-play choices stored by list index; a click clears the cache, stores the index
     * and refreshes the settings label.
     */
    public static void showResumePlayDialog(final VideoSettingsActivity activity) {
        ListDialogBuilder.Builder dialogBuilder = DialogFactory.createListBuilder(activity);
        dialogBuilder.title = activity.getString(R.string.video_setting_resume_play);
        List<String> items = new ArrayList<>(3);
        items.add(activity.getString(R.string.video_setting_resume_play_sub1));
        items.add(activity.getString(R.string.video_setting_resume_play_sub2));
        items.add(activity.getString(R.string.video_setting_resume_play_sub3));
        dialogBuilder.selectedIndex = PlayerSettings.getInstance().getResumePlayVideo();
        dialogBuilder.items = items;
        dialogBuilder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CacheManager.clear();
                PlayerSettings.getInstance().setResumePlayVideo(position);
                activity.updateResumePlayText();
            }
        };
        ListDialogBuilder.show(activity, dialogBuilder);
    }

    /**
     * Three orientation choices, with the index stored and the activity's label refreshed in the
     * same way as the other setting lists.
     */
    public static void showScreenOrientationDialog(final VideoSettingsActivity activity) {
        ListDialogBuilder.Builder dialogBuilder = DialogFactory.createListBuilder(activity);
        dialogBuilder.title = activity.getString(R.string.video_settings_screen_orientation);
        List<String> items = new ArrayList<>(3);
        items.add(activity.getString(R.string.video_settings_screen_orientation_case1));
        items.add(activity.getString(R.string.video_settings_screen_orientation_case2));
        items.add(activity.getString(R.string.video_settings_screen_orientation_case3));
        dialogBuilder.selectedIndex = PlayerSettings.getInstance().getScreenOrientation();
        dialogBuilder.items = items;
        dialogBuilder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CacheManager.clear();
                PlayerSettings.getInstance().setScreenOrientation(position);
                activity.updateScreenOrientationText();
            }
        };
        ListDialogBuilder.show(activity, dialogBuilder);
    }

    /**
     * Five video-size choices stored by index. Besides refreshing the label, each choice shows its
     * own toast.
     */
    public static void showVideoSizeDialog(final VideoSettingsActivity activity) {
        ListDialogBuilder.Builder dialogBuilder = DialogFactory.createListBuilder(activity);
        dialogBuilder.title = activity.getString(R.string.video_settings_video_size);
        List<String> items = new ArrayList<>(5);
        items.add(activity.getString(R.string.video_settings_video_size_case1));
        items.add(activity.getString(R.string.video_settings_video_size_case2));
        items.add(activity.getString(R.string.video_settings_video_size_case3));
        items.add(activity.getString(R.string.video_settings_video_size_case4));
        items.add(activity.getString(R.string.video_settings_video_size_case5));
        dialogBuilder.selectedIndex = PlayerSettings.getInstance().getVideoSize();
        dialogBuilder.items = items;
        dialogBuilder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CacheManager.clear();
                PlayerSettings.getInstance().setVideoSize(position);
                activity.updateVideoSizeText(false);

                // Index 0 has its own message. Indexes 1 to 4 share one format string and fill in
                // "5M", "10M", "20M" and "30M" in that order.
                if (position == 0) {
                    ToastUtil.show(activity, R.string.video_settings_video_size_toast0);
                } else if (position == 1) {
                    ToastUtil.showMessage(activity, activity.getString(R.string.video_settings_video_size_toast1, "5M"));
                } else if (position == 2) {
                    ToastUtil.showMessage(activity, activity.getString(R.string.video_settings_video_size_toast1, "10M"));
                } else if (position == 3) {
                    ToastUtil.showMessage(activity, activity.getString(R.string.video_settings_video_size_toast1, "20M"));
                } else if (position == 4) {
                    ToastUtil.showMessage(activity, activity.getString(R.string.video_settings_video_size_toast1, "30M"));
                }
            }
        };
        ListDialogBuilder.show(activity, dialogBuilder);
    }

    /**
     * Single-item form of showUnhideMediaDialog: the item is wrapped by MediaItemTagWriter.listOf
     * so clearHidden still gets a list.
     */
    public static void showUnhideSingleDialog(final Activity activity, final MediaItem item, final int playType) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.unhide_media_dialog_title);
        builder.message = activity.getString(R.string.unhide_media_dialog_msg);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HideMediaUtils.clearHidden(activity, MediaItemTagWriter.listOf(item), playType);
                dialog.dismiss();
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Single-item lock. The title is formatted with a count of 1, and here playType 0 picks the
     * music message while any other value picks the video message. The delete flag is passed
     * straight to hideMedia.
     */
    public static void showLockSingleDialog(final Activity activity, final MediaItem item, final int playType, final boolean delete) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = playType == 0 ? activity.getString(R.string.lock_song, 1) : activity.getString(R.string.lock_video, 1);
        builder.message = activity.getString(playType == 0 ? R.string.hide_music_dialog_msg : R.string.hide_video_dialog_msg);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HideMediaUtils.hideMedia(activity, MediaItemTagWriter.listOf(item), playType, delete);
                dialog.dismiss();
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Renames a bookmark, prefilling the field, selecting all its text and forcing the keyboard
     * open. OK is delegated to saveTitle, and dismissing by any route hides the keyboard again.
     */
    public static void showRenameBookmarkDialog(final Activity activity, final Bookmark bm) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_video_rename, null);
        final EditText nameEdit = view.findViewById(R.id.video_rename_edit);
        ((View) view.findViewById(R.id.dialog_button_ok).getParent()).setVisibility(View.GONE);
        ThemeManager.getInstance().applyTheme(nameEdit, ThemeConstants.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        builder.title = activity.getString(R.string.rename);
        String time = FormatUtils.formatTime(bm.getPosition());
        // A bookmark without a name shows bookmark_title formatted with its position as a time
        // string from FormatUtils.formatTime, so the field always has text to edit.
        nameEdit.setText(TextUtils.isEmpty(bm.getName()) ? activity.getString(R.string.bookmark_title, time) : bm.getName());
        // Selecting all means the first keystroke replaces the whole prefilled name.
        Selection.selectAll(nameEdit.getText());
        VideoUtils.applyTextLimits(nameEdit, activity);
        KeyboardUtil.showKeyboard(nameEdit, activity);
        builder.contentView = view;
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> saveTitle(nameEdit, bm, dialog, which);
        // Runs on every dismissal, whether by OK, Cancel or touching outside, so the keyboard
        // forced open above does not stay on screen.
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(nameEdit, activity);
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Renames a video file while keeping its folder and extension. The field shows only the base
     * name; the parent path, old base name and suffix are captured before the dialog opens, and OK
     * rebuilds the full path from them.
     */
    public static void showRenameVideoDialog(final Activity activity, final MediaItem item) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_video_rename, null);
        final EditText nameEdit = view.findViewById(R.id.video_rename_edit);
        // The dialog's own OK and Cancel serve here (as in the bookmark rename); the layout's button
        // row is for the watch history rename.
        ((View) view.findViewById(R.id.dialog_button_ok).getParent()).setVisibility(View.GONE);
        ThemeManager.getInstance().applyTheme(nameEdit, ThemeConstants.EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        builder.title = activity.getString(R.string.rename);
        nameEdit.setText(FileUtil.getNameWithoutExtension(item.getPath()));
        Selection.selectAll(nameEdit.getText());
        VideoUtils.applyTextLimits(nameEdit, activity);
        KeyboardUtil.showKeyboard(nameEdit, activity);
        builder.contentView = view;
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        String path = item.getPath();
        // The suffix from FileUtil.getExtension(path, true) is appended to the new name as it is.
        // Typing "trip" therefore gives basePath + separator + "trip" + suffix.
        final String basePath = new File(path).getParent();
        final String fileName = FileUtil.getNameWithoutExtension(path);
        final String suffix = FileUtil.getExtension(path, true);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Input is trimmed first: empty text gets input_error and keeps the dialog open. A
                // name equal to the old one counts as success, closing the dialog with a
                // rename_success toast and no file operation.
                String newName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.show(activity, R.string.input_error);
                    return;
                }
                String newPath = basePath + File.separator + newName + suffix;
                if (fileName.equals(newName)) {
                    KeyboardUtil.hideKeyboard(nameEdit, activity);
                    ToastUtil.show(activity, R.string.rename_success);
                    dialog.dismiss();
                    return;
                }
                // Another file already at the target path blocks the rename with a toast; only
                // when the path is free are the keyboard hidden and HideMediaUtils.renameMedia
                // called.
                if (new File(newPath).exists()) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                }
                KeyboardUtil.hideKeyboard(nameEdit, activity);
                HideMediaUtils.renameMedia(activity, item, newPath);
                dialog.dismiss();
            }
        };
        DialogHelper.show(activity, builder);
    }
}
