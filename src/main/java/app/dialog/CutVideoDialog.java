/*
 * Dialog that asks for the file name of a cut taken from a video and pre-fills a name that does
 * not yet exist in the cut directory. newInstance stores the item as the "video" argument, and
 * onCreateView reads it, derives a default name and extension, and shows the keyboard. On confirm
 * the typed name is joined with the cut directory and the source extension and checked against
 * existing files. If it passes, the dialog closes and the full path goes to the listener. While
 * the edit box has focus, its border is tinted with the theme highlight colour.
 */
package app.dialog;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;

import free.online.hd.video.player.R;

import java.io.File;

import app.media.AppConstants;
import app.media.VideoUtils;
import theme.Theme;
import theme.ThemeManager;
import app.base.BaseDialog2;
import util.FileUtil;
import com.lb.library.KeyboardUtil;
import com.lb.library.ToastUtil;

public class CutVideoDialog extends BaseDialog2 implements View.OnClickListener, View.OnFocusChangeListener {
    private EditText nameEdit;
    private OnNameConfirmListener listener;
    private MediaItem mediaItem;
    private String extension;

    public interface OnNameConfirmListener {
        void onNameConfirmed(String path);
    }

    /**
     * Builds name_index and recurses until no file with that name exists. At index 1 the whole
     * name is the stem, and later calls strip the previous suffix after the last underscore. E.g.
     * "Cut_clip" gives "Cut_clip_1"; if that file exists, the call with 2 cuts back to "Cut_clip"
     * and tries "Cut_clip_2".
     */
    private String uniqueName(String name, int index) {
        String suffix = index != 1 ? name.substring(0, name.lastIndexOf("_")) : name;
        String newName = suffix + "_" + index;
        String newPath = AppConstants.cutDirectory + File.separator + newName + extension;
        File file = new File(newPath);
        if (file.exists()) {
            return uniqueName(newName, index + 1);
        }
        return newName;
    }

    public static CutVideoDialog newInstance(MediaItem item) {
        CutVideoDialog cutVideoDialog = new CutVideoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", item);
        cutVideoDialog.setArguments(bundle);
        return cutVideoDialog;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Keeps the keyboard open for the name box and pans the window rather than resizing it.
     */
    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    public void setOnNameConfirmListener(OnNameConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_cancel:
                dismiss();
                break;
            // Blank input shows an error and an existing file shows a name-taken message; in both
            // cases the dialog stays open for another try.
            case R.id.delete_confirm:
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(activity, R.string.input_error);
                } else {
                    String newPath = AppConstants.cutDirectory + File.separator + name + extension;
                    File newFile = new File(newPath);
                    if (newFile.exists()) {
                        ToastUtil.show(activity, R.string.name_exist);
                    } else {
                        // The dialog is dismissed before the listener runs, and the listener gets
                        // the full path in the cut directory, not the bare name.
                        dismiss();
                        if (listener != null) {
                            listener.onNameConfirmed(newPath);
                        }
                    }
                }
                break;
        }
    }

    private String defaultName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaItem = getArguments().getParcelable("video");
        View view = inflater.inflate(R.layout.dialog_cut_video, container, false);
        nameEdit = view.findViewById(R.id.edit);
        nameEdit.setOnFocusChangeListener(this);
        VideoUtils.applyFileNameInputLimits(nameEdit, activity, 60);
        view.findViewById(R.id.delete_cancel).setOnClickListener(this);
        view.findViewById(R.id.delete_confirm).setOnClickListener(this);

        if (mediaItem != null) {
            defaultName = FileUtil.getNameWithoutExtension(mediaItem.getPath());
            // The extension must be assigned before uniqueName runs, because uniqueName appends it
            // when it checks for existing files.
            extension = FileUtil.getExtension(mediaItem.getPath(), true);
            nameEdit.setText(String.valueOf(uniqueName("Cut_" + defaultName, 1)));
            // Selecting all on focus lets the user type over the suggested name at once.
            nameEdit.setSelectAllOnFocus(true);
            KeyboardUtil.showKeyboard(nameEdit, activity);
        }

        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When focused, the selector is filtered by a LightingColorFilter that multiplies by the
        // theme highlight colour; losing focus sets a null filter and shows the plain selector.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        drawable.setColorFilter(hasFocus ? new LightingColorFilter(ThemeManager.getInstance().getTheme().getHighlightColor(), 1) : null);
        nameEdit.setBackgroundDrawable(drawable);
    }

}
