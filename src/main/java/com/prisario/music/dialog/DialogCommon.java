/*
 * Shows a two-button confirmation dialog whose text and confirm behaviour come from a DialogAction
 * chosen by the "mode" argument. newInstance puts the mode in the arguments and the DialogBinding
 * into ArgumentHelper under "BaseDialogBinding_DATA". onCreateView reads both back, builds the
 * action and calls its setup. OK hands control to the action's onConfirm, cancel dismisses, and
 * the extra row toggles a selected icon.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import e9.DialogAction;
import e9.DialogActionSelect;
import e9.DialogActionSimple;
import e9.DialogBinding;

import free.online.hd.video.player.R;

import g5.Theme;

import zb.ArgumentHelper;
import zb.ViewUtils;

public class DialogCommon extends BaseDialog implements View.OnClickListener {

    public TextView titleText;
    public TextView messageText;
    public TextView okButton;
    public DialogAction dialogAction;
    public View rootView;
    public DialogBinding dialogBinding;
    public View extraLayout;
    public AppCompatImageView deleteSelectIcon;

    public static DialogCommon newInstance(int type, DialogBinding dataBinding) {
        Bundle args = new Bundle();
        args.putInt("mode", type);
        // Only the mode goes in the Bundle; the binding is passed through ArgumentHelper instead.
        ArgumentHelper.put(dataBinding, "BaseDialogBinding_DATA");
        DialogCommon dialog = new DialogCommon();
        dialog.setArguments(args);
        return dialog;
    }

    public void setTitle(int titleResId) {
        // These setters use views bound in onCreateView, so they must run after it, for example
        // from the action's setup.
        this.titleText.setText(((BaseActivity) activity).getString(titleResId));
    }

    public void setMessage(String message) {
        this.messageText.setText(message);
    }

    public void setRightButtonText(int textResId) {
        this.okButton.setText(((BaseActivity) activity).getString(textResId));
    }

    public void setExtraVisible(boolean visible) {
        extraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // Inside VideoPlayActivity, the unselected tint is the fixed 0xb3ffffff instead of
                // the theme icon color. The method returns true for this tag even when the view is
                // not an ImageView.
                ImageViewCompat.setImageTintList((ImageView) view, ViewUtils.createColorStateList(activity instanceof VideoPlayActivity ? 0xb3ffffff : theme.getIconColor(), theme.getThemeColor()));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_button_ok) {
            dialogAction.onConfirm(this);
        } else if (i == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (i == R.id.dialog_commen_extra_layout) {
            // The extra row works as a checkbox by flipping the icon's selected state.
            deleteSelectIcon.setSelected(!deleteSelectIcon.isSelected());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_common, null);
        titleText = rootView.findViewById(R.id.dialog_title);
        messageText = rootView.findViewById(R.id.dialog_message);
        extraLayout = rootView.findViewById(R.id.dialog_commen_extra_layout);
        deleteSelectIcon = rootView.findViewById(R.id.dialog_commen_delete_select);
        extraLayout.setVisibility(View.GONE);
        extraLayout.setOnClickListener(this);
        okButton = rootView.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            int mode = bundle.getInt("mode");
            // Besides the mode 3 case, modes map to fixed action numbers: 1 gives 2, 2 gives 3, 4
            // gives 1 and 5 gives 0. Modes 6 and 7 pass the mode itself to DialogActionSelect.
            dialogBinding = (DialogBinding) ArgumentHelper.get("BaseDialogBinding_DATA", true);
            // Mode 3 picks action 4 only for a media set with id > 0, otherwise action 2, and it
            // gives null when dialogBinding is missing. Unknown modes give null.
            dialogAction =
                    mode == 1 ? new DialogActionSimple(2, dialogBinding) :
                            mode == 5 ? new DialogActionSimple(0, dialogBinding) :
                                    mode == 2 ? new DialogActionSimple(3, dialogBinding) :
                                            mode == 4 ? new DialogActionSimple(1, dialogBinding) :
                                                    mode == 3 ? dialogBinding == null ? null : (dialogBinding.mediaSet != null && dialogBinding.mediaSet.id > 0) ? new DialogActionSimple(
                                                                4, dialogBinding) : new DialogActionSimple(
                                                                2, dialogBinding) :
                                                            mode == 6 ? new DialogActionSelect(mode, dialogBinding) :
                                                                    mode == 7 ? new DialogActionSelect(mode, dialogBinding) :
                                                                            null;
        }
        // Without an action, as with no arguments or an unknown mode, the dialog dismisses itself
        // at once but still returns its view.
        if (dialogAction != null) {
            dialogAction.setup(this);
        } else {
            dismissAllowingStateLoss();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the binding back under the same key, so a recreated dialog's onCreateView can read
        // it again.
        if (dialogBinding != null) {
            ArgumentHelper.put(dialogBinding, "BaseDialogBinding_DATA");
        }
    }
}
