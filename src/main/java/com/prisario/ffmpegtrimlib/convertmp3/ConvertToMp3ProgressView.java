/*
 * A full-screen overlay that shows conversion progress as a percentage and a wave, with looping
 * fly-in image animations and a back button that asks before cancelling. It inflates its content
 * when its own inflation finishes. Showing the view builds and starts one AnimatorSet per image;
 * any other visibility cancels them. Confirming the exit dialog calls the registered
 * OnOperationListener and then hides the view, which also stops the animations.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.ffmpegtrimlib.view.DynamicWave;

import dialog.ConfirmDialog;
import dialog.PermissionDialogConfig;

import free.online.hd.video.player.R;

import helper.EditTextStyler;

import java.util.HashMap;
import java.util.Set;

import util.ViewUtils;

public class ConvertToMp3ProgressView extends FrameLayout {

    /**
     * 波浪进度条
     */
    private DynamicWave mDynamicWave;
    private TextView mProgressText;

    /**
     * Half the screen width and height in pixels, computed once in initView; prepareAnim reads
     * only the X half.
     */
    private final int[] waveLocation = new int[2];

    /**
     * One animator set per image view; only the first set built for a view is kept.
     */
    private HashMap<View, AnimatorSet> mAnimMap = new HashMap<>();
    private HashMap<View, Long> mDelayMap = new HashMap<>();

    public ConvertToMp3ProgressView(Context context) {
        this(context, null);
    }

    public ConvertToMp3ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvertToMp3ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The content is inflated without a parent and then added as this layout's only child; the
        // status bar spacer is then sized to the status bar height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vt_murge_video_aimation_layout, null);
        initView(view);
        view.findViewById(R.id.murge_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
        addView(view);
        ViewUtils.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
    }

    private void initView(View view) {
        mDynamicWave = view.findViewById(R.id.wave_view);
        mProgressText = view.findViewById(R.id.txt_progress);
        one_left = view.findViewById(R.id.img_one_left);
        one_right = view.findViewById(R.id.img_one_right);
        two_left = view.findViewById(R.id.img_two_left);
        two_right = view.findViewById(R.id.img_two_right);
        three_center = view.findViewById(R.id.img_three_center);
        waveLocation[0] = ViewUtils.getScreenWidth(getContext()) / 2;
        waveLocation[1] = ViewUtils.getScreenHeight(getContext()) / 2;

        ((TextView) view.findViewById(R.id.txt_progress_tip)).setTextColor(Color.WHITE);
        ViewGroup viewGroup = view.findViewById(R.id.rl_root);
        // Also tints the second-to-last child of the root white when it is a TextView; with fewer
        // than two children the lookup yields null and nothing is tinted.
        View tipView = viewGroup.getChildAt(viewGroup.getChildCount() - 2);
        if (tipView instanceof TextView) {
            ((TextView) tipView).setTextColor(Color.WHITE);
        }
    }

    /**
     * 设置进度条进度
     */
    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        if (mProgressText != null) {
            // Shows the raw value with a percent sign, for example 42 becomes "42%", and passes
            // the same value to the wave. Each view is updated only if it was found.
            mProgressText.setText(progress + "%");
        }
        if (mDynamicWave != null) {
            mDynamicWave.updateProgress(progress);
        }
    }

    private AlertDialog mCancelDialog;
    private OnOperationListener mOnOperationListener;

    public void setOnCancelMergeListener(OnOperationListener onOperationListener) {
        this.mOnOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        void onCancelOperation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible prepares and starts the loops; GONE or INVISIBLE cancels them.
        if (visibility == VISIBLE) {
            prepareAnim();
            startAnim();
        } else {
            this.cancelAnim();
        }
    }

    private void startAnim() {
        Set<View> views = mAnimMap.keySet();
        for (View v : views) {
            AnimatorSet animatorSet = mAnimMap.get(v);
            // Only the set's own delay is zeroed; each child animator keeps the delay given in
            // handleAnimate, and that is what staggers the images.
            animatorSet.setStartDelay(0);
            animatorSet.start();
        }
    }

    private void cancelAnim() {
        Set<View> views = mAnimMap.keySet();
        for (View v : views) {
            AnimatorSet animatorSet = mAnimMap.get(v);
            animatorSet.cancel();
        }
    }

    private AppCompatImageView one_left;
    private AppCompatImageView one_right;
    private AppCompatImageView two_left;
    private AppCompatImageView two_right;
    private AppCompatImageView three_center;

    private void prepareAnim() {
        // RTL negates every X target, so the left and right images swap directions while the Y
        // drops stay the same.
        if (View.LAYOUT_DIRECTION_RTL == getLayoutDirection()) {

            handleAnimate(one_left, -waveLocation[0] + ViewUtils.dp2px(getContext(), 78), ViewUtils.dp2px(getContext(), 172), 0);

            handleAnimate(one_right, waveLocation[0] - ViewUtils.dp2px(getContext(), 78), ViewUtils.dp2px(getContext(), 172), 0);

            handleAnimate(two_left, -waveLocation[0] + ViewUtils.dp2px(getContext(), 94), ViewUtils.dp2px(getContext(), 223),
                    1000);

            handleAnimate(two_right, waveLocation[0] - ViewUtils.dp2px(getContext(), 94), ViewUtils.dp2px(getContext(), 223),
                    1000);

            handleAnimate(three_center, 0, ViewUtils.dp2px(getContext(), 274), 2000);

        } else {

            // Example on a 1080 px wide screen at density 3: waveLocation[0] is 540 and 78 dp is
            // 234 px, so one_left slides 306 px right and 516 px down, while one_right slides 306
            // px left. The waves start at 0, 1000 and 2000 ms.
            handleAnimate(one_left, waveLocation[0] - ViewUtils.dp2px(getContext(), 78), ViewUtils.dp2px(getContext(), 172), 0);

            handleAnimate(one_right, -waveLocation[0] + ViewUtils.dp2px(getContext(), 78), ViewUtils.dp2px(getContext(), 172), 0);

            handleAnimate(two_left, waveLocation[0] - ViewUtils.dp2px(getContext(), 94), ViewUtils.dp2px(getContext(), 223),
                    1000);

            handleAnimate(two_right, -waveLocation[0] + ViewUtils.dp2px(getContext(), 94), ViewUtils.dp2px(getContext(), 223),
                    1000);

            handleAnimate(three_center, 0, ViewUtils.dp2px(getContext(), 274), 2000);

        }

    }

    /**
     * Each cycle lasts 800 ms and repeats forever. X moves linearly, Y accelerates, and alpha
     * fades in to 0.98 and back to 0, so each image appears, falls toward the centre and vanishes.
     * Because of the containsKey check, later calls for the same view build sets that are dropped,
     * and the first stored set is reused.
     */
    private void handleAnimate(View view, int toX, int toY, long delay) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0.0f, toX);
        translationX.setDuration(800);
        translationX.setStartDelay(delay);
        translationX.setRepeatCount(ValueAnimator.INFINITE);
        translationX.setInterpolator(new LinearInterpolator());

        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0.0f, toY);
        translationY.setDuration(800);
        translationY.setStartDelay(delay);
        translationY.setRepeatCount(ValueAnimator.INFINITE);
        translationY.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 0.98f, 0);
        alpha.setDuration(800);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setStartDelay(delay);
        alpha.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationX).with(translationY).with(alpha);
        if (!mAnimMap.containsKey(view)) {
            mAnimMap.put(view, animatorSet);
            mDelayMap.put(view, delay);
        }

    }

    /**
     * Builds an exit confirmation. Yes notifies the listener, closes the dialog and hides this
     * view; No only closes the dialog. Nothing is shown when the context is not an Activity.
     */
    public void showBackDialog() {
        PermissionDialogConfig config = EditTextStyler.createDialogConfig(getContext());
        config.title = getResources().getString(R.string.exit);
        config.message = getResources().getString(R.string.vt_export_stop);

        config.positiveText = getResources().getString(R.string.vt_yes_shi);
        config.negativeText = getResources().getString(R.string.vt_no_fou);
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnOperationListener != null) {
                    mOnOperationListener.onCancelOperation();
                }
                dialog.dismiss();
                ConvertToMp3ProgressView.this.setVisibility(GONE);
            }
        };
        config.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        if (getContext() instanceof Activity) {
            ConfirmDialog.show((Activity) getContext(), config);
        }
    }


}
