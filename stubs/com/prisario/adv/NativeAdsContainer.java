package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Stand-in for the maker's ad wrapper's native ad container (com.prisario.adv.NativeAdsContainer),
 * which is not available here. It loads no ad: loadAd reports "no ad" (a null ad view) to the
 * listener and the container stays empty.
 */
public class NativeAdsContainer extends FrameLayout {

    /**
     * Hears when the container's ad view changes; null means no ad.
     */
    public interface OnNativeViewChangedListener {
        void onNativeViewChanged(NativeAdView nativeAdView);
    }

    private OnNativeViewChangedListener listener;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroupName(String groupName) {
    }

    public void setAdLabel(String adLabel) {
    }

    public void setAutoControl(boolean autoControl) {
    }

    public void setInflateLayoutId(int layoutId) {
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Reports that no ad is available.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onNativeViewChanged(null);
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
