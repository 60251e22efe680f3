/*
 * Sizes a LinearLayout to 70% of the offered width and to a height 1.37 times that width, then
 * measures the children again at that exact size. When the offered height is too small, the height
 * is kept and the width shrinks to keep the same proportion.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LockAlbumLinearLayout extends LinearLayout {

    public final float widthRatio = 0.7f;

    public final float aspectRatio = 1.37f;

    public LockAlbumLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        width = (int) (width * widthRatio);
        // Offered 1000 by 1000, the width becomes 700 and fitHeight 959, which fits; offered 1000
        // by 800, fitHeight is too tall, so the width becomes 583 and the height stays 800.
        int fitHeight = (int) (width * 1.0f * aspectRatio);
        if (fitHeight > height) {
            width = (int) (height * 1.0f / aspectRatio);
        } else {
            height = fitHeight;
        }
        // Both sizes are passed as EXACTLY so the children lay out inside the computed box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public LockAlbumLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
