/*
 * A progress dialog with a bar and a percentage label; it closes itself when the reported progress
 * is exactly 100. Text views tagged dialogView take the theme's primary text color.
 */
package app.dialog;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.BaseDialog2;
import theme.Theme;
import theme.ThemeManager;
import free.online.hd.video.player.R;

/**
 * Simple progress bar dialog shown while a video cut is in progress.
 */
public class CutProgressDialog extends BaseDialog2
{
    private ProgressBar progressBar;
    private TextView percentText;

    public static CutProgressDialog newInstance()
    {
        return new CutProgressDialog();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, android.view.View target)
    {
        // Only TextViews tagged dialogView are recoloured here; all other tags and view types go
        // to the base class.
        if ("dialogView".equals(tag) && (target instanceof TextView))
        {
            ((TextView) target).setTextColor(theme.getPrimaryTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, target);
    }

    /**
     * Needs onCreateView to have run, since both views are assigned there. The label is the raw
     * value plus a percent sign, so 42 shows "42%". Values are not clamped, and only exactly 100
     * dismisses; 101 would not.
     */
    public void setProgress(int progress)
    {
        percentText.setText(progress + "%");
        progressBar.setProgress(progress);
        if (progress == 100)
        {
            dismiss();
        }
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState)
    {
        android.view.View view = inflater.inflate(R.layout.video_dialog_cut_progress, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        percentText = view.findViewById(com.google.android.material.R.id.text);
        // The theme is applied only after both fields are bound, and this dialog's applyTheme
        // override handles the dialogView tag.
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

}
