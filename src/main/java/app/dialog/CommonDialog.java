/*
 * A generic confirmation dialog with a title, a message, OK and Cancel buttons and an optional
 * toggleable row. Its text and behaviour come from a MediaAction chosen by an integer mode. The
 * optional ActionParams travels through BundleStore under a fixed key rather than in the arguments
 * Bundle, and is read back in onCreateView. onCreateView binds the views first and then hands the
 * dialog to the presenter's setupDialog, which can use the public setters and accessors; if no
 * presenter results, the dialog dismisses itself. OK goes to the presenter's onConfirm, and
 * onDestroyView calls its onCancel.
 */
package app.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseDialog2;
import app.media.action.ActionParams;
import app.media.action.MediaAction;
import theme.Theme;
import app.util.BundleStore;
import util.ColorUtils2;
import free.online.hd.video.player.R;

// Standard OK/Cancel dialog whose content and actions are supplied by a MediaAction.
public class CommonDialog extends BaseDialog2 implements View.OnClickListener {

    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private AppCompatImageView deleteSelectView;
    private View extraLayout;
    private TextView okButton;
    /**
     * The action payload read from BundleStore in onCreateView; kept so onSaveInstanceState can
     * store it again.
     */
    private ActionParams dialogData;

    /**
     * Built from the mode and dialogData in onCreateView; it stays null if the arguments were
     * missing or MediaAction.create returned null.
     */
    private MediaAction presenter;

    public Activity getHostActivity() {
        return activity;
    }

    /**
     * Lets the presenter read the selected state that clicks on the extra row toggle.
     */
    public AppCompatImageView getDeleteSelectView() {
        return deleteSelectView;
    }

    /**
     * Requires onCreateView to have run, because extraLayout is null before that.
     */
    public boolean isExtraLayoutVisible() {
        return extraLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Nothing is put into BundleStore here, so onCreateView passes whatever the shared key
     * currently yields to MediaAction.create.
     */
    public static CommonDialog newInstance(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Only the mode goes into the arguments. Non-null data goes to the static BundleStore slot
     * that onCreateView reads and onSaveInstanceState refills; null data leaves that slot
     * untouched.
     */
    public static CommonDialog newInstanceWithData(int mode, ActionParams data) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        if (data != null) {
            BundleStore.put("BaseDialogBinding_DATA", data);
        }
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater,
                                          android.view.ViewGroup container,
                                          Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied
        // here.
        contentView = inflater.inflate(R.layout.dialog_common, null);
        titleView = contentView.findViewById(R.id.dialog_title);
        messageView = contentView.findViewById(R.id.dialog_message);

        extraLayout = contentView.findViewById(R.id.dialog_commen_extra_layout);

        deleteSelectView = contentView.findViewById(R.id.dialog_commen_delete_select);

        // The extra row starts hidden, and a presenter can show it through setExtraLayoutVisible
        // during setupDialog.
        extraLayout.setVisibility(View.GONE);
        extraLayout.setOnClickListener(this);

        okButton = contentView.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            int mode = args.getInt("mode");
            dialogData = (ActionParams) BundleStore.get("BaseDialogBinding_DATA", true);
            // The mode selects the MediaAction, and the data may be null when the dialog was built
            // with newInstance.
            presenter = MediaAction.create(mode, dialogData);
        }

        // This must come after every view field is assigned, because setupDialog may call the
        // setters, which dereference those fields.
        if (presenter != null) {
            presenter.setupDialog(this);
        } else {
            // Without a presenter there is nothing to confirm, and the OK handler would
            // dereference null.
            dismiss();
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // onCancel runs on every view teardown, not only after the Cancel button, so it also fires
        // when the system destroys the view.
        if (presenter != null) {
            presenter.onCancel(this);
        }
        super.onDestroyView();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View target) {
        // Message-tagged text views and icons share the secondary text color. Returning true
        // without calling super keeps the base class out of this tag.
        if ("dialogMessage".equals(tag)) {
            if (target instanceof TextView) {
                ((TextView) target).setTextColor(theme.getSecondaryTextColor());
            } else if (target instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) target,
                      ColorStateList.valueOf(theme.getSecondaryTextColor()));
            }
            return true;
        }
        if ("dialogSelectBox".equals(tag)) {
            if (target instanceof ImageView) {
                // ColorUtils2 builds the tint list from the secondary text color and the accent
                // color.
                ColorStateList csl = ColorUtils2.createColorStateList(
                        theme.getSecondaryTextColor(), theme.getAccentColor());
                ImageViewCompat.setImageTintList((ImageView) target, csl);
            }
            return true;
        }
        return super.applyTheme(theme, tag, target);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_ok) {
            // Whether the dialog closes after OK is up to the presenter; this branch does not
            // dismiss.
            presenter.onConfirm(this);
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_commen_extra_layout) {
            // Tapping anywhere in the extra row flips the icon's selected state, which the
            // presenter reads through getDeleteSelectView.
            deleteSelectView.setSelected(!deleteSelectView.isSelected());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the payload back under the shared key so that a recreated dialog's onCreateView can
        // read it again.
        if (dialogData != null) {
            BundleStore.put("BaseDialogBinding_DATA", dialogData);
        }
    }

    public void setExtraLayoutVisible(boolean visible) {
        extraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The resource overloads resolve strings through the host activity, so the dialog must be
     * attached. Every setter also needs onCreateView to have bound its view.
     */
    public void setMessage(int resId) {
        setMessage(activity.getString(resId));
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }

    public void setOkText(int resId) {
        setOkText(activity.getString(resId));
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setTitle(int resId) {
        setTitle(activity.getString(resId));
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

}
