/*
 * Builds a crop widget by inflating a layout that holds a gesture-driven crop image view and an
 * overlay, then copies XML style attributes onto both children. The constructor reads each ucrop_*
 * attribute with a fallback default, writes it straight into the overlay's paints and flags or the
 * image view's target ratio, and recycles the TypedArray. Last, it attaches a crop-bounds listener
 * to the image view and an overlay-change listener to the overlay, each given this view.
 */
package com.prisario.crop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import free.online.hd.video.player.R;

public class UCropView
  extends FrameLayout
{
  public final GestureCropImageView cropImageView;
  public final OverlayView overlayView;

  /**
   * XML inflation constructor; passes 0 as defStyleAttr, so no theme default style is applied.
   */
  public UCropView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public GestureCropImageView getCropImageView()
  {
    return cropImageView;
  }

  public OverlayView getOverlayView()
  {
    return overlayView;
  }

  public UCropView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    // attachToRoot is true, so the layout's children are added straight to this FrameLayout, which
    // lets the findViewById calls below find them.
    LayoutInflater.from(context).inflate(R.layout.layout_crop_view, this, true);
    // The layout must define these ids with matching view types, or the assignments fail and the
    // attribute writes below have no target.
    cropImageView = (findViewById(R.id.image_view_crop));
    overlayView = (findViewById(R.id.view_overlay));
    // Every attribute read must happen between this call and recycle() below.
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.UCropView);
    overlayView.circleDimmedLayer = attributes.getBoolean(R.styleable.UCropView_ucrop_circle_dimmed_layer, false);
    int dimmedColor = attributes.getColor(R.styleable.UCropView_ucrop_dimmed_color, 855638016);
    overlayView.dimmedColor = dimmedColor;
    // The dimmed stroke is a fixed one-pixel outline in the dimmed color; the same STROKE style is
    // reused for the frame and corner paints.
    Paint dimmedStrokePaint = overlayView.dimmedStrokePaint;
    dimmedStrokePaint.setColor(dimmedColor);
    Paint.Style style = Paint.Style.STROKE;
    dimmedStrokePaint.setStyle(style);
    dimmedStrokePaint.setStrokeWidth(1.0F);
    // When the attribute is absent, the default comes from the library's dimension resource,
    // resolved through the overlay's resources.
    int frameStrokeSize = attributes.getDimensionPixelSize(R.styleable.UCropView_ucrop_frame_stroke_size,
        overlayView.getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width));
    int frameColor = attributes.getColor(R.styleable.UCropView_ucrop_frame_color, Color.WHITE);
    Paint cropFramePaint = overlayView.cropFramePaint;
    cropFramePaint.setStrokeWidth(frameStrokeSize);
    cropFramePaint.setColor(frameColor);
    cropFramePaint.setStyle(style);
    // Corners are drawn three times thicker than the frame
    Paint cropFrameCornersPaint = overlayView.cropFrameCornersPaint;
    cropFrameCornersPaint.setStrokeWidth(frameStrokeSize * 3);
    cropFrameCornersPaint.setColor(frameColor);
    cropFrameCornersPaint.setStyle(style);
    // The frame is shown by default, while the grid further down is hidden by default.
    overlayView.showCropFrame = attributes.getBoolean(R.styleable.UCropView_ucrop_show_frame, true);
    int gridStrokeSize = attributes.getDimensionPixelSize(R.styleable.UCropView_ucrop_grid_stroke_size,
        overlayView.getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width));
    int gridColor = attributes.getColor(R.styleable.UCropView_ucrop_grid_color, -2130706433);
    Paint cropGridPaint = overlayView.cropGridPaint;
    cropGridPaint.setStrokeWidth(gridStrokeSize);
    cropGridPaint.setColor(gridColor);
    // Without attributes the grid has 2 rows and 2 columns.
    overlayView.cropGridRowCount = attributes.getInt(R.styleable.UCropView_ucrop_grid_row_count, 2);
    overlayView.cropGridColumnCount = attributes.getInt(R.styleable.UCropView_ucrop_grid_column_count, 2);
    overlayView.showCropGrid = attributes.getBoolean(R.styleable.UCropView_ucrop_show_grid, false);
    // Math.abs turns a negative ratio into a positive one, so -16 and 9 still give 16 / 9 ≈ 1.78.
    float aspectRatioX = Math.abs(attributes.getFloat(R.styleable.UCropView_ucrop_aspect_ratio_x, 0.0F));
    float aspectRatioY = Math.abs(attributes.getFloat(R.styleable.UCropView_ucrop_aspect_ratio_y, 0.0F));
    // A zero ratio is used when either side is not set
    if ((aspectRatioX != 0.0F) && (aspectRatioY != 0.0F)) {
      // For example 4 and 3 give a target ratio of about 1.333.
      cropImageView.targetAspectRatio = aspectRatioX / aspectRatioY;
    } else {
      cropImageView.targetAspectRatio = 0.0F;
    }
    attributes.recycle();
    // Listeners are attached only after all attributes have been applied.
    cropImageView.setCropBoundsChangeListener(new CropBoundsListener(this));
    overlayView.setOverlayViewChangeListener(new OverlayChangeListener(this));
  }

  @Override
  public final boolean shouldDelayChildPressedState()
  {
    return false;
  }
}
