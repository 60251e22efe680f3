/*
 * Screen for cropping an image, configured entirely from Intent extras. initView wires the close
 * and save listeners and loads the compression settings, overlay appearance, aspect ratio and
 * result size limits into the crop views. It then checks both URIs and starts a background
 * BitmapLoadTask for them. If a URI is missing, or starting the load fails, it records an error
 * result and finishes. isLoading and updateLoadingState switch between the spinner and the save
 * button, and onStop cancels runnables still pending on the image view.
 */
package com.prisario.crop;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.crop.view.GestureCropImageView;
import com.prisario.crop.view.OverlayView;
import com.prisario.crop.view.UCropView;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeColorSource;

import action.CropClickListener;

import task.BitmapLoadTask;

import crop.CropCallback;

import transform.TransformListener;

import util.ViewUtils;

public class UCropActivity extends BaseActivity {
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    /**
     * Starts true, so updateLoadingState shows the spinner and hides the save button until loading
     * code clears this flag.
     */
    public boolean isLoading = true;
    public View blockingView;
    public UCropView cropView;
    public GestureCropImageView cropImageView;
    public OverlayView overlayView;
    public ImageView closeButton;
    public ImageView saveButton;
    public ImageView loadingView;
    public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    /**
     * Matches the default used when the quality extra is absent.
     */
    public int compressQuality = 90;
    public final TransformListener transformImageListener = new TransformListener(this, 6);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_crop_photobox;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        ViewUtils.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Intent intent = getIntent();
        blockingView = findViewById(R.id.crop_blocking);
        closeButton = findViewById(R.id.crop_close);
        saveButton = findViewById(R.id.crop_save);
        loadingView = findViewById(R.id.crop_loading);
        closeButton.setOnClickListener(new CropClickListener(this, 0));
        saveButton.setOnClickListener(new CropClickListener(this, 1));

        cropView = findViewById(R.id.crop_view);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        cropImageView.setTransformImageListener(transformImageListener);
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(false);

        // Get all potentially passed options
        Uri inputUri = intent.getParcelableExtra("com.prisario.crop.InputUri");
        Uri outputUri = intent.getParcelableExtra("com.prisario.crop.OutputUri");
        String compressFormatName = intent.getStringExtra("com.prisario.crop.CompressionFormatName");
        Bitmap.CompressFormat compressFormat = null;
        // A missing or empty name keeps PNG. Otherwise the string must exactly match a
        // Bitmap.CompressFormat constant name, such as JPEG, or valueOf throws
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(compressFormatName)) {
            compressFormat = Bitmap.CompressFormat.valueOf(compressFormatName);
        }
        this.compressFormat = (compressFormat == null) ? DEFAULT_COMPRESS_FORMAT : compressFormat;
        compressQuality = intent.getIntExtra("com.prisario.crop.CompressionQuality", 90);
        // A missing extra passes 0; the limit used for loading is read back from the view further
        // down, not taken from the extra.
        cropImageView.setMaxBitmapSize(intent.getIntExtra("com.prisario.crop.MaxBitmapSize", 0));
        cropImageView.setMaxScaleMultiplier(intent.getFloatExtra("com.prisario.crop.MaxScaleMultiplier", 10));
        cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.prisario.crop.ImageToCropBoundsAnimDuration", 500));

        // Crop image view options
        overlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.prisario.crop.FreeStyleCrop", false));
        overlayView.setDimmedColor(0x80000000);
        overlayView.setCircleDimmedLayer(intent.getBooleanExtra("com.prisario.crop.CircleDimmedLayer", false));
        overlayView.setShowCropFrame(intent.getBooleanExtra("com.prisario.crop.ShowCropFrame", true));
        overlayView.setCropFrameColor(Color.WHITE);
        overlayView.setCropFrameStrokeWidth(intent.getIntExtra("com.prisario.crop.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        overlayView.setShowCropGrid(intent.getBooleanExtra("com.prisario.crop.ShowCropGrid", false));
        overlayView.setCropGridRowCount(intent.getIntExtra("com.prisario.crop.CropGridRowCount", 2));
        overlayView.setCropGridColumnCount(intent.getIntExtra("com.prisario.crop.CropGridColumnCount", 2));
        overlayView.setCropGridColor(0x80ffffff);
        overlayView.setCropGridStrokeWidth(intent.getIntExtra("com.prisario.crop.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

        // Set crop ratios
        float regularRatio_x = intent.getFloatExtra("com.prisario.crop.AspectRatioX", -1);
        float regularRatio_y = intent.getFloatExtra("com.prisario.crop.AspectRatioY", -1);
        // Both extras default to -1, so a ratio is set only when the caller supplies both.
        // Example: 16 and 9 give 1.777…, while 0 and 0 give NaN, which is replaced by 0; a missing
        // or negative value also sets 0.
        if (regularRatio_x >= 0 && regularRatio_y >= 0) {
            float targetAspectRatio = regularRatio_x / regularRatio_y;
            cropImageView.setTargetAspectRatio(Float.isNaN(targetAspectRatio) ? 0 : targetAspectRatio);
        } else {
            cropImageView.setTargetAspectRatio(0);
        }

        // Result bitmap max size options
        int maxSizeX = intent.getIntExtra("com.prisario.crop.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("com.prisario.crop.MaxSizeY", 0);
        // The limits apply only as a pair; a positive value in just one extra is ignored.
        if (maxSizeX > 0 && maxSizeY > 0) {
            cropImageView.setMaxResultImageSizeX(maxSizeX);
            cropImageView.setMaxResultImageSizeY(maxSizeY);
        }
        // Both URIs are required. Without them the activity records an error result and finishes
        // before any load starts.
        if (inputUri == null || outputUri == null) {
            setErrorResult(new NullPointerException("inputUri or outputUri is null."));
            finish();
            return;
        }
        try {
            // Load the input bitmap in the background, limited to the view's max bitmap size
            GestureCropImageView imageView = cropImageView;
            int maxBitmapSize = imageView.getMaxBitmapSize();
            Context context = imageView.getContext();
            CropCallback callback = new CropCallback(imageView, 8);
            // The same limit bounds both width and height. The task runs on the shared AsyncTask
            // pool, and any exception thrown while creating or starting it is reported as the
            // error result.
            new BitmapLoadTask(context, inputUri, outputUri, maxBitmapSize, maxBitmapSize, callback)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            setErrorResult(e);
            finish();
        }
    }

    @Override
    public final int getNavigationBarColor(Theme theme) {
        return Integer.MIN_VALUE;
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        // For the titleColor tag, text views take the title color, and image views are tinted with
        // it and given a pressed-state background. The theme must be a ThemeColorSource, or the
        // cast throws.
        if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(((ThemeColorSource) theme).getTitleColor());
            } else if (view instanceof ImageView) {
                ThemeColorSource colorSource = (ThemeColorSource) theme;
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(colorSource.getTitleColor()));
                view.setBackground(ViewUtils.createSelectorDrawable(0, colorSource.getPressedColor()));
            }
        }
        // Every tag, titleColor included, is still passed on to the base implementation.
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Removes pending wrap-bounds and zoom runnables from the image view, so they do not run
        // after the activity stops.
        if (cropImageView != null) {
            cropImageView.removeCallbacks(cropImageView.wrapBoundsRunnable);
            cropImageView.removeCallbacks(cropImageView.zoomRunnable);
        }
    }

    public final void updateLoadingState() {
        // Exactly one of the two is visible: the spinner while loading, the save button otherwise.
        ViewUtils.setGone(loadingView, !isLoading);
        ViewUtils.setGone(saveButton, isLoading);
        // The spinner's drawable must be Animatable. It is started or stopped only when its
        // running state differs from isLoading, so repeated calls do not restart it.
        Animatable animatable = (Animatable) loadingView.getDrawable();
        if (isLoading && !animatable.isRunning()) {
            animatable.start();
        } else if (!isLoading && animatable.isRunning()) {
            animatable.stop();
        }
    }

    /**
     * Only records the result; each caller here calls finish() right after.
     */
    public final void setErrorResult(Throwable throwable) {
        // The Throwable travels as a Serializable extra under "com.prisario.crop.Error".
        setResult(96, new Intent().putExtra("com.prisario.crop.Error", throwable));
    }

}
