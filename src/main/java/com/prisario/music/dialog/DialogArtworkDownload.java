/*
 * Bottom dialog that previews an artwork image, given by the "imageUrl" argument, through Glide
 * into previewView. The save button starts disabled with the progress bar shown, and LoadListener
 * receives the load results. A task is posted on the save view for 30 seconds later and removed
 * again in onDestroyView, which also clears the Glide request on the preview. dismissAfterDelay
 * closes the dialog at once for a save, and otherwise only after at least 2 seconds since the view
 * was created.
 */
package com.prisario.music.dialog;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.d_2;

import check.Checks;

import dialogsupport.ClickAction;
import dialogsupport.DismissTask;
import dialogsupport.LoadListener;

import com.bumptech.glide.n_2;
import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.base.BaseBottomDialog;

import free.online.hd.video.player.R;

import theme.Theme;

import drawable.DrawableUtils;

import lifecycle.FragmentUtil;

import util.SeekListenerFactory;
import util.ViewUtils;

public class DialogArtworkDownload extends BaseBottomDialog {
    public ImageView previewView;
    public TextView saveView;
    public ProgressBar progressBar;
    public Bitmap artworkBitmap;
    public String imageUrl;
    /**
     * Taken with elapsedRealtime when the view is built; dismissAfterDelay measures the 2 second
     * minimum from it.
     */
    public long startTime;
    public final d_2 dismissRunnable = new d_2(this, 3);

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View tagView) {
        if ("previewImage".equals(tag)) {
            // The alpha 0x0d is about 5 %, giving a faint black wash on light themes and a faint
            // white one on dark themes.
            tagView.setBackgroundColor(theme.isLight() ? 0x0d000000 : 0x0dffffff);
            return true;
        }
        if ("progressBar".equals(tag)) {
            Drawable drawable = ((ProgressBar) tagView).getIndeterminateDrawable();
            if (drawable != null) {
                // Only the indeterminate drawable is tinted with the primary colour, and it is
                // skipped when null.
                DrawableUtils.setTintList(drawable, ColorStateList.valueOf(theme.getPrimaryColor()));
            }
            return true;
        }
        if ("saveButton".equals(tag)) {
            // The save button gets a rounded background in the primary colour, with a 48 dp radius
            // converted to pixels.
            int radius = ViewUtils.dpToPx(activity, 48);
            tagView.setBackground(ViewUtils.createRoundDrawable(radius, theme.getPrimaryColor(), 0x33ffffff));
            return true;
        }
        return super.interpretTag(theme, tag, tagView);
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Without arguments, imageUrl stays null and no load starts, but the 30 second task below
        // is still posted.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("imageUrl");
        }
        View view = inflater.inflate(R.layout.dialog_artwork_download, null);
        previewView = view.findViewById(R.id.artwork_preview);
        saveView = view.findViewById(R.id.artwork_save);
        progressBar = view.findViewById(R.id.artwork_progress);
        progressBar.setVisibility(View.VISIBLE);
        saveView.setEnabled(false);
        saveView.setOnClickListener(new ClickAction(this, 0));
        startTime = SystemClock.elapsedRealtime();
        // The delay of 30000 ms is 30 seconds from view creation.
        saveView.postDelayed(dismissRunnable, 30000);
        String imageUrl = this.imageUrl;
        if (imageUrl != null) {
            // The load starts only when FragmentUtil.isActive reports true. A false result
            // dismisses the dialog without loading anything.
            if (FragmentUtil.isActive(activity)) {
                BActivity glideActivity = activity;
                Checks.checkNotNull(glideActivity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                // The request for imageUrl is built with the screen width and Integer.MIN_VALUE as
                // size arguments and a LoadListener bound to this dialog, then aimed at
                // previewView.
                com.bumptech.glide.l_2 request = ((com.bumptech.glide.l_2) com.bumptech.glide.b_2.b(glideActivity).j.g(glideActivity)
                        .j().P(imageUrl).s(ViewUtils.getScreenWidth(activity), Integer.MIN_VALUE))
                        .L(new LoadListener(this));
                request.K(new com.bumptech.glide.m_2(1, previewView), request);
            }
            else {
                dismissAllowingStateLoss();
            }
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Removing the task stops it from running after the view is gone.
        saveView.removeCallbacks(dismissRunnable);
        // cancel the pending preview load
        BActivity glideActivity = activity;
        Checks.checkNotNull(glideActivity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        n_2 requestManager = com.bumptech.glide.b_2.b(glideActivity).j.g(glideActivity);
        // Clearing the request on previewView stops a late result from landing on the destroyed
        // view.
        requestManager.m(new com.bumptech.glide.m_2(0, previewView));
        super.onDestroyView();
    }

    public static void dismissAfterDelay(DialogArtworkDownload dialog, boolean isSave) {
        // For a save the delay is 0. Otherwise the delay is 2000 ms minus the time already shown,
        // floored at 0: created at 10 000 ms and called at 10 500 ms gives 1500 ms, and called at
        // 13 000 ms gives 0.
        long delay = isSave ? 0 : Math.max(0, 2000 - (SystemClock.elapsedRealtime() - dialog.startTime));
        SeekListenerFactory.getHandler().postDelayed(new DismissTask(0, dialog, isSave), delay);
    }
}
