/*
 * A non-cancelable dialog showing where a cut video was saved, with share and confirm buttons.
 * Button results go to an optional ConfirmShareListener. The path arrives through the arguments
 * Bundle and is shown after the video_save_to string. Every button click closes the dialog before
 * the listener is notified.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseDialog2;
import theme.Theme;
import theme.ThemeManager;
import free.online.hd.video.player.R;

/**
 * Dialog shown after a video cut, displaying the saved path with confirm and share buttons.
 */
public class VideoShareDialog extends BaseDialog2 implements View.OnClickListener
{
    private String filePath;
    private ConfirmShareListener listener;

    /**
     * Callback for the two buttons: onShare receives the saved path, and onDelete is called by the
     * delete_confirm button.
     */
    public interface ConfirmShareListener
    {
        void onShare(String path);

        void onDelete();
    }

    public static VideoShareDialog newInstance(String filePath)
    {
        VideoShareDialog dialog = new VideoShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("path", filePath);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View target)
    {
        if ("dialogView".equals(tag) && (target instanceof TextView))
        {
            ((TextView) target).setTextColor(theme.getPrimaryTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, target);
    }

    /**
     * The listener may be left unset, in which case clicks only close the dialog. It is not kept
     * in the arguments, so a recreated dialog has no listener until it is set again.
     */
    public void setListener(ConfirmShareListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view)
    {
        // The dialog is dismissed first for any clicked view, so even a click on an unknown id
        // closes it.
        dismiss();
        switch (view.getId())
        {
            case R.id.delete_confirm:
                if (listener != null)
                {
                    listener.onDelete();
                }
                break;
            case R.id.delete_share:
                if (listener != null)
                {
                    listener.onShare(filePath);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        // The arguments must be present; newInstance always sets them. A null path would be shown
        // as the text "null" after the label.
        filePath = args.getString("path");
        View view = inflater.inflate(R.layout.video_dialog_cut_share, container, false);
        view.findViewById(R.id.delete_share).setOnClickListener(this);
        view.findViewById(R.id.delete_confirm).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.video_name))
                .setText(activity.getResources().getString(R.string.video_save_to) + filePath);
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // This is set in onStart because the Dialog exists by then. It blocks dismissal by back
        // press and by touching outside, so the buttons are the only way out.
        getDialog().setCancelable(false);
    }

}
