/*
 * Asks for an output file name for a trimmed video and then starts the trim. onCreateView reads
 * the "video" MediaItem argument and fills in a name "Cut_<prefix>_N", where N is the first number
 * whose file is not already in the output directory. On OK the name must be non-empty and must not
 * already exist. The dialog then closes and, if cutCallback is set, starts an ffmpeg trim between
 * the host VideoCutActivity's range-bar positions, pauses its player and shows a
 * DialogCutProgress. cutCallback.activity must be a VideoCutActivity, because the click handler
 * casts it.
 */
package com.prisario.music.dialog;

import a3.FragmentHelper;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegTaskType;
import com.prisario.ffmpegtrimlib.ffmpeg.VideoEditManager;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoCutActivity;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import h8.CutNameFilter;
import h8.CutTextWatcher;
import h8.RequestCodes;

import n2.AppPreferences;

import java.io.File;

import y2.TransformListener;

import zb.DebugFlags;
import zb.ViewUtils;

public class DialogVideoCut extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {

    // 媒体
    public MediaItem mediaItem;
    // 文件名
    public String filePrefix;
    // 文件后缀名
    public String fileSuffix;
    // 视频重命名编辑框
    public EditText editText;
    // 裁剪剪辑视频回调
    public TransformListener cutCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The dialog must be created with an arguments bundle. The MediaItem is stored under
        // "video".
        mediaItem = (MediaItem) getArguments().getParcelable("video");
        View contentView = inflater.inflate(R.layout.dialog_cut_video, container, false);

        editText = contentView.findViewById(R.id.edit);
        editText.setOnFocusChangeListener(this);
        // Names are capped at 60 characters, and CutNameFilter then filters what is typed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60),
                new CutNameFilter(this.activity)});
        editText.addTextChangedListener(new CutTextWatcher(this.activity, 1));

        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // The prefix, the suffix and the suggested name are set only when a MediaItem was passed.
        // The suffix is appended unchanged to every name checked later.
        if (mediaItem != null) {
            filePrefix = ViewUtils.getFileName(mediaItem.path, false);
            fileSuffix = ViewUtils.getFileExtension(mediaItem.path, true);
            // For a prefix "clip", the first try is "Cut_clip_1". If that file exists, the next
            // try is "Cut_clip_2", and so on.
            editText.setText(String.valueOf(generateFileName(1, "Cut_" + filePrefix)));
            editText.setSelectAllOnFocus(true);
            ViewUtils.showSoftInput(editText, this.activity);
        }

        ThemeManager.getInstance().bindTheme(contentView, this);
        return contentView;
    }

    /**
     * 生成输出目录中不存在的文件名
     */
    public String generateFileName(int deep, String oldName) {
        String head;
        // The first call uses oldName as the base. Later calls receive the previous try, such as
        // "Cut_clip_1", and cut it back at the last underscore to "Cut_clip" before adding the new
        // number. The recursion goes one level deeper for each name already taken.
        if (deep != 1) {
            head = oldName.substring(0, oldName.lastIndexOf("_"));
        } else {
            head = oldName;
        }
        String fileName = head + "_" + deep;
        if (new File(RequestCodes.outputDir + File.separator + fileName + fileSuffix).exists()) {
            return generateFileName(deep + 1, fileName);
        } else {
            return fileName;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            // Surrounding spaces are removed, so a name made only of spaces counts as empty and
            // the dialog stays open.
            String newName = editText.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                ViewUtils.showToast(this.activity, R.string.input_error);
                return;
            }
            String outputFile = RequestCodes.outputDir + File.separator + newName + fileSuffix;
            // An existing file is never overwritten. The user gets a toast and can type a
            // different name.
            if (new File(outputFile).exists()) {
                ViewUtils.showToast(this.activity, R.string.name_exist);
                return;
            }

            // The dialog closes before the trim starts, so the rest of this method works only
            // through the host activity.
            dismissAllowingStateLoss();

            // 裁剪回调
            if (cutCallback != null) {
                VideoCutActivity cutActivity = (VideoCutActivity) cutCallback.activity;
                // A new trim starts only when the activity is not already cutting, but the
                // progress dialog below is created and shown in both cases.
                if (!cutActivity.cutting) {
                    cutActivity.outputPath = outputFile;
                    // The range-bar values are used as fractions of the duration. With left 0.25,
                    // right 0.75 and a duration of 60000, start is 15000, end is 45000 and the
                    // trim length is 30000, in the same units as mediaItem.duration.
                    long startTime = (long) (cutActivity.rangeBar.getLeftRange() * cutActivity.mediaItem.duration);
                    float rightRange = cutActivity.rangeBar.getRightRange();
                    MediaItem item = cutActivity.mediaItem;
                    long endTime = (long) (rightRange * item.duration);
                    boolean debug = DebugFlags.DEBUG;
                    // The ffmpeg service is checked before a task is sent to it. The trim length
                    // is passed with the task, and the activity is passed as well.
                    VTAFfmpegServiceWrapper.get().checkService();
                    int duration = (int) (endTime - startTime);
                    String[] commands = VideoEditManager.trimVideo(item.path, outputFile, startTime, duration, false, null);
                    BackgroundTask task = new BackgroundTask(commands, FfmpegTaskType.COMMON_TASK);
                    VTAFfmpegServiceWrapper.get().exeCuteTask(task, duration, cutActivity);
                    cutActivity.player.pause();
                }
                // The new progress dialog is stored on the activity and added through the
                // activity's support fragment manager.
                cutActivity.cutProgressDialog = new DialogCutProgress();
                FragmentManager fragmentManager = cutActivity.getSupportFragmentManager();
                a_2 transaction = FragmentHelper.newTransaction(fragmentManager, fragmentManager);
                transaction.d(0, cutActivity.cutProgressDialog, null, 1);
                transaction.i(true, true);
            }
        }
    }

    @Override
    public int getSoftInputMode() {
        // Keeps the keyboard showing while the dialog is open and pans the window instead of
        // resizing it.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // The "dialogView" tag is handled only for a TextView. In any other case the tag goes to
        // the base class.
        if ("dialogView".equals(tag) && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(theme.getTextColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A new selector drawable is loaded on every focus change. With focus, it is tinted by the
        // theme colour through a LightingColorFilter; without focus, the filter is cleared.
        Drawable drawable1 = ((BaseActivity) activity).getResources().getDrawable(R.drawable.dialog_edit_selector);
        drawable1.setColorFilter(hasFocus ? new LightingColorFilter(AppPreferences.getThemeColor(), 1)
                : null);
        editText.setBackgroundDrawable(drawable1);
    }
}
