package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import b9.DialogTouchHolder;

import com.prisario.base.activity.BBottomSheetDialog;
import com.prisario.music.dialog.DialogLyricNetSave;

import ta.OnDispatchTouchListener;

/**
 * A ScrollView that caps its measured height at maxHeight. When a dispatch listener is set, it
 * also tells the dialog reached through that listener when a touch starts and when it ends.
 */
public class LyricScrollView extends ScrollView {

    public OnDispatchTouchListener dispatchTouchListener;
    /**
     * Zero or less means no cap.
     */
    public int maxHeight;

    public LyricScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LyricScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            // Only the size is reduced and the original mode is kept. For example, maxHeight 400
            // and an AT_MOST spec of 900 become AT_MOST 400; a spec already at 400 or less is left
            // as it is.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener must be a DialogTouchHolder whose dialog is a DialogLyricNetSave, or these
        // casts throw ClassCastException; the listener is used only to reach that dialog.
        if (dispatchTouchListener != null) {
            // 触摸期间通知所在的弹窗，抬起或取消时恢复
            BBottomSheetDialog dialog = (DialogLyricNetSave) ((DialogTouchHolder) dispatchTouchListener).dialog;
            // getAction() keeps the pointer-index bits, so secondary pointer down and up events
            // match neither branch.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                dialog.setChildTouching(true);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                dialog.setChildTouching(false);
            }
        }
        // The event always goes on to the ScrollView, whether or not the dialog was told about it.
        return super.dispatchTouchEvent(ev);
    }
}
