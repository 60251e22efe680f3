/*
 * Shows a tip about simultaneous playback under a square header image. The header's aspect ratio
 * depends on the dialog's orientation: 0.24 in landscape, 0.3 in portrait. The whole view is
 * clipped to a 12dp rounded outline. The image background rounds only its top corners to match
 * that outline, and the OK button gets a fully rounded ripple in the theme's primary colour.
 * onCreateView applies the orientation ratio once, and later orientation changes recompute it.
 */
package com.prisario.music.dialog;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.square.SquareImageView;

import free.online.hd.video.player.R;

import layout.FragmentUtil;

import outline.RoundOutlineProvider;

import theme.Theme;

import utils.ViewUtils;

public class DialogSimultaneousTip extends BaseDialog implements View.OnClickListener {
    public SquareImageView titleImage;

    @Override
    public void onOrientationChanged(boolean landscape) {
        // The ratio follows the dialog's own orientation state, not the argument.
        if (titleImage != null) {
            titleImage.setSquare(FragmentUtil.getSquareRatio(isLandscape ? 0.24f : 0.3f, 0));
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogButtonOK".equals(tag)) {
            // A 1000dp radius is larger than any button side, so both ends come out fully round.
            view.setBackground(ViewUtils.createRippleBackground(ViewUtils.dpToPx(view.getContext(), 1000), theme.getPrimaryColor(), 0x1AFFFFFF));
            return true;
        } else if ("dialogImage".equals(tag)) {
            int r = ViewUtils.dpToPx(view.getContext(), 12);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(theme.getPrimaryColor());
            // The radii array holds x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Setting only the first four rounds just the top corners, and the bottom
            // stays square.
            float[] radii = new float[8];
            radii[0] = r;
            radii[1] = r;
            radii[2] = r;
            radii[3] = r;
            gradientDrawable.setCornerRadii(radii);
            view.setBackground(gradientDrawable);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simultaneous_tip, null);
        float radius = ViewUtils.dpToPx(activity, 12);
        // Clipping to the outline keeps child backgrounds, such as the header image, inside the
        // rounded corners.
        view.setClipToOutline(true);
        view.setOutlineProvider(new RoundOutlineProvider(radius));
        titleImage = view.findViewById(R.id.dialog_title);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        TextView simultaneousPlayMsg = view.findViewById(R.id.dialog_message);
        simultaneousPlayMsg.setText(((BaseActivity) activity).getString(R.string.simultaneous_play_dialog_msg));
        // Applies the initial ratio now that titleImage is set; the onOrientationChanged calls
        // made before this point did nothing.
        onOrientationChanged(isLandscape);
        return view;
    }
}
