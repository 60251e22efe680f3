/*
 * Builds a vertical, centred item in code from two styleable attributes: an optional 40dp icon
 * above an optional 12sp white label. Each child is created only when its attribute names a
 * resource. Otherwise the child's field stays null, and setImage or setText does nothing for it.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lb.library.DensityUtil;

import free.online.hd.video.player.R;

public class PlaySettingItemView extends LinearLayout {
    private int imageResId;
    private int textResId;
    private AppCompatImageView imageView;
    private TextView textView;

    public PlaySettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaySettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // obtainAttributes reads only the values written on the tag, without resolving theme or
        // style defaults.
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.PlaySettingItemView);
        // -1 marks an absent attribute.
        imageResId = a.getResourceId(R.styleable.PlaySettingItemView_psi_image, -1);
        textResId = a.getResourceId(R.styleable.PlaySettingItemView_psi_text, -1);
        a.recycle();
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        if (imageResId != -1) {
            imageView = new AppCompatImageView(context);
            // A 40dp square with 8dp padding on each side leaves 24dp for the image itself.
            int width = DensityUtil.dp2px(context, 40);
            int padding = DensityUtil.dp2px(context, 8);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setLayoutParams(lp);
            // Copies the item's tag as it stands during construction, such as one from
            // android:tag. A later setTag on the item is not passed on to the children.
            imageView.setTag(getTag());
            imageView.setImageResource(imageResId);
            addView(imageView);
        }
        if (textResId != -1) {
            textView = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            textView.setTag(getTag());
            textView.setText(textResId);
            addView(textView);
        }
    }

    /**
     * Has no effect when no image attribute was given, since no image view exists then.
     */
    public void setImage(int resId) {
        if (imageView != null)
            imageView.setImageResource(resId);
    }

    /**
     * Has no effect when no text attribute was given, since no label exists then.
     */
    public void setText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }
}
