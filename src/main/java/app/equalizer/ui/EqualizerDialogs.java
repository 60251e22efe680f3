/*
 * Builds the equalizer's dialogs on the shared dialog factory. These are a reverb picker, two
 * rename/delete menus for an effect, save and rename text prompts, and a reset confirmation. Each
 * dialog writes its result through the EqualizerManager singleton or its Equalizer, then shows a
 * toast. Both menus lead into the private rename prompt. Several listeners release the activity
 * from CacheManager when a row is chosen or a prompt is cancelled, and the dialogs that may open
 * over the video player turn immersive mode back on when they close.
 */
package app.equalizer.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Selection;
import android.view.WindowManager;
import android.widget.EditText;

import com.lb.library.dialog.DialogFactory;
import app.media.VideoScreen;
import app.mediastore.EqualizerFacade;

import app.theme.ThemeConstants;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import equalizer.Equalizer;
import app.equalizer.EqualizerManager;

import app.util.EditTextUtil;
import com.lb.library.KeyboardUtil;
import app.util.StringUtil;
import com.lb.library.ToastUtil;

import dialog.CacheManager;
import dialog.DialogHelper;
import dialog.ListDialogBuilder;

public class EqualizerDialogs {

    /**
     * Called after the chosen reverb index has already been stored, so the caller only needs to
     * update its own view.
     */
    public interface IndexListener {
        void onIndexChosen(int newIndex);
    }

    public static void showReverbDialog(Activity activity, final IndexListener listener) {
        // The dialog rows come from this string array, and the tapped row's position is stored
        // unchanged as the reverb index. The array order therefore decides which value each name
        // sets.
        String[] names = activity.getResources().getStringArray(R.array.equalizer_free_verb);
        List<String> items = Arrays.asList(names);

        final ListDialogBuilder.Builder builder = DialogFactory.createListBuilder(
                activity,
                activity.getString(R.string.equalizer_reverb_msg),
                items
        );
        // Preselects the stored reverb so the list opens on the current choice; a null listener is
        // allowed.
        builder.selectedIndex = EqualizerManager.getInstance().getReverbIndex();
        builder.itemClickListener = (parent, view, index, id) -> {
            CacheManager.release(activity);
            EqualizerManager.getInstance().setReverbIndex(index, true);
            if (listener != null) listener.onIndexChosen(index);
        };
        ListDialogBuilder.show(activity, builder);
    }

    public static void showEffectMenu(Activity activity, final Effect effect) {
        // Row positions decide the action: 0 is always rename, and row 1 exists only for effects
        // that are not default, so default effects get no delete row.
        List<String> items = new ArrayList<>(2);
        items.add(activity.getString(R.string.rename));
        if (!effect.isDefault()) items.add(activity.getString(R.string.video_delete));

        final ListDialogBuilder.Builder builder = DialogFactory.createListBuilder(
                activity,
                activity.getString(R.string.equalizer_edit),
                items
        );
        builder.itemClickListener = (parent, view, index, id) -> {
            CacheManager.release(activity);
            if (index == 0) {
                showRenameDialog(activity, effect);
            } else if (index == 1) {
                EqualizerManager.getInstance().getEqualizer().deleteEffect(effect);
                showMessage(activity, R.string.delete_success);
            }
        };
        ListDialogBuilder.show(activity, builder);
    }

    public static void showSaveDialog(Activity activity) {
        final Equalizer equalizer = EqualizerManager.getInstance().getEqualizer();
        // The effect captured here when the dialog opens is the one that gets named, marked
        // non-default and saved on OK.
        final Effect effect = equalizer.getCurrentEffect().copy();
        final EditText input = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTheme(input, ThemeManager.getInstance().getCurrentTheme(), ThemeConstants.DIALOG_EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        // The suggested name is fully selected so typing replaces it; input is capped at 50
        // characters.
        input.setText(equalizer.getSuggestedName(activity));
        Selection.selectAll(input.getText());
        KeyboardUtil.showKeyboard(input, activity);
        EditTextUtil.setMaxLength(input, 50);

        final DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.save);
        builder.contentView = input;
        // Keeps the soft keyboard visible when the dialog opens and pans the window instead of
        // resizing it.
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        // Checks run in order: empty text, then a name already used by an effect of the same
        // type. The dialog is dismissed only on success, so after an error it
        // stays open for another try. A toast is shown in all three cases.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            String text = EditTextUtil.getText(input, false);
            int messageId;
            if (StringUtil.isEmpty(text)) {
                messageId = R.string.equalizer_edit_input_error;
            } else if (EqualizerFacade.isEffectNameUsed(text, effect.getType())) {
                messageId = R.string.name_exist;
            } else {
                dialog.dismiss();
                // Name and default flag are set before saveEffect so the stored effect carries
                // both; being non-default, it later gets the delete row in the edit menus.
                effect.setName(text);
                effect.setDefault(false);
                equalizer.saveEffect(effect);
                messageId = R.string.save_success;
            }
            showMessage(activity, messageId);
        };
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> CacheManager.release(activity);
        builder.positiveText = activity.getString(R.string.ok).toUpperCase();
        builder.positiveListener = positiveListener;
        builder.negativeText = activity.getString(R.string.cancel).toUpperCase();
        builder.negativeListener = cancelListener;
        // Runs when the dialog closes by any button; it hides the keyboard opened above and, over
        // the video player, restores immersive mode.
        builder.dismissListener = dialog -> {
            KeyboardUtil.hideKeyboard(input, activity);
            if (activity instanceof VideoPlayActivity) {
                VideoScreen.setImmersiveMode(activity, true);
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Uses the same empty and used-name checks and the same 50-character cap as the save prompt.
     * Cancel here only dismisses without releasing from CacheManager, and closing does not touch
     * immersive mode.
     */
    private static void showRenameDialog(Activity activity, final Effect effect) {
        final EditText input = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTheme(input, ThemeManager.getInstance().getCurrentTheme(), ThemeConstants.DIALOG_EDIT_TEXT, "TAG_DIALOG_EDIT_TEXT");
        input.setText(effect.getName());
        Selection.selectAll(input.getText());
        KeyboardUtil.showKeyboard(input, activity);
        EditTextUtil.setMaxLength(input, 50);

        final DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.rename);
        builder.contentView = input;
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            String text = EditTextUtil.getText(input, false);
            int messageId;
            if (StringUtil.isEmpty(text)) {
                messageId = R.string.equalizer_edit_input_error;
            } else if (EqualizerFacade.isEffectNameUsed(text, effect.getType())) {
                messageId = R.string.name_exist;
            } else {
                dialog.dismiss();
                // Renaming goes through the equalizer with the original effect object and the new
                // text, not by setting the name directly.
                EqualizerManager.getInstance().getEqualizer().renameEffect(effect, text);
                messageId = R.string.rename_success;
            }
            showMessage(activity, messageId);
        };
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();
        builder.positiveText = activity.getString(R.string.ok).toUpperCase();
        builder.positiveListener = positiveListener;
        builder.negativeText = activity.getString(R.string.cancel).toUpperCase();
        builder.negativeListener = cancelListener;
        builder.dismissListener = dialog -> KeyboardUtil.hideKeyboard(input, activity);
        DialogHelper.show(activity, builder);
    }

    /**
     * Takes ActivityEqualizer rather than Activity because OK ends with refreshAll on it. Only OK
     * has a listener.
     */
    public static void showResetDialog(ActivityEqualizer activity) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.equalizer_reset);
        builder.message = activity.getString(R.string.equalizer_reset_message);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            // Order matters: the cache is cleared and the manager reset first, so refreshAll runs
            // against the reset state.
            CacheManager.clear();
            EqualizerManager.getInstance().reset();
            activity.refreshAll();
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Offers the same rows as showEffectMenu, but delete calls removeEffect with false instead of
     * deleteEffect, and closing restores immersive mode over the video player.
     */
    public static void showEffectEditMenu(Activity activity, final Effect effect) {
        List<String> items = new ArrayList<>(2);
        items.add(activity.getString(R.string.rename));
        if (!effect.isDefault()) items.add(activity.getString(R.string.video_delete));

        final ListDialogBuilder.Builder builder = DialogFactory.createListBuilder(
                activity,
                activity.getString(R.string.equalizer_edit),
                items
        );
        builder.itemClickListener = (parent, view, index, id) -> {
            CacheManager.release(activity);
            if (index == 0) {
                showRenameDialog(activity, effect);
            } else if (index == 1) {
                EqualizerManager.getInstance().getEqualizer().removeEffect(effect, false);
                showMessage(activity, R.string.delete_success);
            }
        };
        builder.dismissListener = dialog -> {
            if (activity instanceof VideoPlayActivity) {
                VideoScreen.setImmersiveMode(activity, true);
            }
        };
        ListDialogBuilder.show(activity, builder);
    }

    private static void showMessage(Activity activity, int messageId) {
        // All result messages in this class are shown as toasts through this one method.
        ToastUtil.show(activity, messageId);
    }
}
