/*
 * Translates between item indexes and adapter positions in a list that has header rows first and
 * then native ad slots inserted at the indexes in adPositions, and builds and releases the ad
 * views. Each mapping loop walks adPositions in order and stops at the first slot past the
 * position, so the array must be ascending. setHeaderCount and setAdsEnabled change what every
 * mapping returns. With adPositions empty, as the constructor leaves it, each mapping only adds or
 * subtracts headerCount. NativeAdViewHolder themes each ad view by tag.
 */
package app.ads.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;

import free.online.hd.video.player.R;

import skin.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import app.ads.util.ColorUtils;
import com.lb.library.DensityUtil;
import utils.ResourceUtils;
import util.ViewUtil;

/**
 * Maps list positions to adapter positions when native ad slots and header rows are inserted.
 */
public class NativeAdInserter {

    private final Context context;
    private final int[] adPositions;
    /**
     * Every container made by createAdContainer, kept so releaseAds can destroy it.
     */
    private final List<NativeAdsContainer> containers;

    private int headerCount;
    /**
     * When false, the ad loops are skipped and only headers shift positions.
     */
    private boolean adsEnabled = true;

    public NativeAdInserter(Context context, boolean isMusicMode) {
        this.context = context;
        this.adPositions = new int[0];
        this.containers = new ArrayList<>();
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    /**
     * Counts the ad slots at or before the position, with each slot shifted by headerCount, then
     * removes them and the headers: with headerCount 1 and adPositions {3}, position 5 is at or
     * past 4, so offset 1 gives 5 - 1 - 1 = 3.
     */
    public int getOriginalPosition(int position) {
        int offset = 0;
        if (adsEnabled) {
            for (int adPos : adPositions) {
                if (position >= adPos + headerCount) {
                    offset++;
                } else {
                    break;
                }
            }
        }
        return position - offset - headerCount;
    }

    /**
     * Index 0 is handed to getRawPosition(0), which also moves past a slot at index 0.
     */
    public int getAdjustedPosition(int originalPosition) {
        if (originalPosition == 0) {
            return getRawPosition(0);
        }
        int adjusted = originalPosition;
        if (adsEnabled) {
            for (int i = 0; i < adPositions.length; i++) {
                // adPositions[i] - i is slot i measured in item indexes, since i ads come before
                // it: with {3, 6} and no headers, item 5 passes 3 and 5, giving 7, and item 3
                // passes only 3, giving 4.
                if (originalPosition >= adPositions[i] - i) {
                    adjusted += 1;
                } else {
                    break;
                }
            }
        }
        return adjusted + headerCount;
    }

    public int getRawPosition(int adjustedPosition) {
        // Negative values come back unchanged, with no header offset added.
        if (adjustedPosition < 0) {
            return adjustedPosition;
        }
        int raw = adjustedPosition;
        if (adsEnabled) {
            // raw grows inside the loop, so stepping past one slot can reach the next one too.
            for (int i = 0; i < adPositions.length && raw >= adPositions[i]; i++) {
                raw++;
            }
        }
        return raw + headerCount;
    }

    public boolean isAdPosition(int adjustedPosition) {
        if (adjustedPosition < headerCount) {
            return false;
        }
        if (!adsEnabled) {
            return false;
        }
        int offset = adjustedPosition - headerCount;
        // Ascending order lets the scan return false as soon as a slot lies past the offset.
        for (int adPos : adPositions) {
            if (offset < adPos) {
                return false;
            }
            if (offset == adPos) {
                return true;
            }
        }
        return false;
    }

    public boolean isHeaderPosition(int adjustedPosition) {
        return adjustedPosition < headerCount;
    }

    /**
     * Autoload is turned off and loading starts here, under a fixed group name and the given
     * layout, before the container is stored for releaseAds.
     */
    public NativeAdsContainer createAdContainer(int layoutRes) {
        NativeAdsContainer container = new NativeAdsContainer(context);
        container.setGroupName("ADMOB_NATIVE_BANNER");
        container.setAutoControl(false);
        container.setInflateLayoutId(layoutRes);
        container.loadAd();
        containers.add(container);
        return container;
    }

    public void releaseAds() {
        for (NativeAdsContainer container : containers) {
            container.destroy();
        }
    }

    /**
     * itemView must be a NativeAdsContainer, because the constructor casts it to register this
     * holder as its listener.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder
            implements SkinChangeListener, NativeAdsContainer.OnNativeViewChangedListener {

        /**
         * Starts as the current theme and is replaced by each non-null theme passed to bindAdData.
         */
        private Theme adData = ThemeManager.getInstance().getTheme();

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            ((NativeAdsContainer) itemView).setOnNativeViewChangedListener(this);
        }

        @Override
        public void onNativeViewChanged(NativeAdView nativeAdView) {
            // Each time the container swaps in a new ad view, the last bound theme is applied
            // again to it.
            if (nativeAdView != null) {
                ThemeManager.getInstance().applyTheme(nativeAdView, adData, this);
            }
        }

        public void bindAdData(Theme data) {
            // A null theme keeps the earlier one for later ad views.
            if (data != null) {
                adData = data;
            }
            ThemeManager.getInstance().applyTheme(itemView, data, this);
        }

        @Override
        public boolean applyTheme(Theme theme, Object tag, View view) {
            if ("nativeAdButton".equals(tag)) {
                int radius = DensityUtil.dp2px(view.getContext(), 2.0f);
                int color = 0x1affffff;
                int installColor = ResourceUtils.getColor(view.getContext(), R.color.appwall_color_install_green);
                ViewUtil.setBackgroundTint(
                        view,
                        ColorUtils.mixColor(installColor, color, radius));
                return true;
            }
            if ("nativeAdBackground".equals(tag)) {
                view.setBackgroundColor(0x26d2d2d2);
                return true;
            }
            if ("nativeAdDivider".equals(tag)) {
                view.setBackgroundColor(
                        theme.isDarkTheme() ? 0x1a000000 : theme.getDividerColor());
                return true;
            }
            if ("nativeAdFlag".equals(tag)) {
                TextView flagView = (TextView) view;
                flagView.setTextColor(theme.getTextColor());
                flagView.setBackgroundColor(
                        theme.isDarkTheme() ? 0x1a000000 : 0x33ffffff);
                return true;
            }
            return false;
        }
    }
}
