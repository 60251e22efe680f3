/*
 * Full-screen grid of equalizer effect groups, with a header view from EffectGroupHeader that
 * spans the whole first row. initView builds the grid through setupGridLayout, attaches a scroll
 * listener that fades the toolbar background in, binds the current equalizer group through
 * onCustomEvent, and registers as a MusicPlayer listener. The listener is removed in onDestroy and
 * is used to refresh the header's volume. onConfigurationChanged changes the span count on the
 * existing grid instead of rebuilding it.
 */
package com.prisario.music.activity;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.EffectGroupAdapter;
import decoration.GridSpacingItemDecoration;
import effect.EffectGroupItem;
import app.equalizer.EqualizerManager;
import app.player2.MusicPlayer;
import theme.Theme;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.ViewUtil;
import equalizer.view.EffectGroupHeader;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.view.select.SelectBox;
import com.prisario.music.view.recycle.OffsetGridLayoutManager;

import free.online.hd.video.player.R;

public class ActivityEffectGroup extends BaseActivity implements MusicPlayer.PlayerListener {

    private Toolbar toolbar;
    private View toolbarContainer;
    private RecyclerView recyclerView;
    /**
     * Kept in step with the recycler view by setupGridLayout; updateToolbarAlpha reads the scroll
     * offset from it.
     */
    private RecyclerView.LayoutManager layoutManager;
    private EffectGroupAdapter adapter;
    private EffectGroupHeader groupHeader;
    private RecyclerView.ItemDecoration itemDecoration;


    /**
     * Fades the toolbar from transparent to opaque over the first third of its container's height.
     * For example, with a 150 px container the threshold is 50, so an offset of 25 gives alpha 0.5
     * and an alpha byte of 127 (the int cast truncates 127.5), and any offset of 50 or more is
     * opaque. A height of 0, as before layout, leaves the toolbar transparent.
     */
    private void updateToolbarAlpha() {
        int threshold = toolbarContainer.getHeight() / 3;
        float alpha = 0;
        if (threshold > 0) {
            int offset = layoutManager.computeVerticalScrollOffset(null);
            if (offset > 0) {
                alpha = offset > threshold ? 1f : (float) offset / threshold;
            }
        }
        toolbarContainer.setBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(0xFF1F1F1F, (int) (255 * alpha)));
    }


    @Override
    public void updateVolumeProgress() {
        groupHeader.refreshVolume();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Both states of this selector are rounded drawables with the same 50 dp and 1.5 dp
        // arguments. The second uses the accent colour, and the text colour list pairs 70% white
        // with the same accent.
        if ("groupBoost".equals(tag)) {
            ViewUtil.setBackground(view, ColorUtils2.createSelector(ColorUtils.createDrawable(DensityUtil.dipToPx(this, 50), DensityUtil.dipToPx(this, 1.5f), 0xB3FFFFFF, 0x1affffff),
                    ColorUtils.createDrawable(DensityUtil.dipToPx(this, 50), DensityUtil.dipToPx(this, 1.5f), theme.getAccentColor(), 0x1affffff), null));
            ((TextView) view).setTextColor(ColorUtils2.createColorStateList(0xB3FFFFFF, theme.getAccentColor()));
            return true;
        }
        if ("groupEffectText".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtils2.createColorStateList(0xB3FFFFFF, theme.getAccentColor()));
            return true;
        }
        if ("groupSeek".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(theme.getAccentColor());
            seekBar.setProgressDrawable(ColorUtils.createRoundDrawable(0x80FFFFFF, theme.getAccentColor(), 10));
            return true;
        }
        if ("groupSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((SelectBox) view, ColorUtils2.createColorStateList(0xB3FFFFFF, theme.getAccentColor()));
            return true;
        }
        if ("effectStroke".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(DensityUtil.dipToPx(this, 1.5f), theme.getAccentColor());
            drawable.setCornerRadius(DensityUtil.dipToPx(this, 10));
            ViewUtil.setBackground(view, drawable);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }


    /**
     * Removes any earlier decoration first, so repeated calls do not add up the spacing. Tablets
     * get 5 columns and other devices 3.
     */
    public void setupGridLayout() {
        if (recyclerView != null) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            int spanCount = ScreenUtils.isTablet(this) ? 5 : 3;
            final GridLayoutManager gridLayoutManager = new OffsetGridLayoutManager(this, spanCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 takes the whole row, and every other position takes one cell.
                    return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            itemDecoration = new GridSpacingItemDecoration(gridLayoutManager, DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 16), DensityUtil.dipToPx(this, 16));
            recyclerView.addItemDecoration(itemDecoration);
            layoutManager = gridLayoutManager;
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // The span here follows orientation (5 in landscape, 3 in portrait) and is applied
                // to the existing manager. Removing and re-adding the same decoration makes
                // RecyclerView recompute item offsets.
                boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (itemDecoration != null) {
                    recyclerView.removeItemDecoration(itemDecoration);
                    recyclerView.addItemDecoration(itemDecoration);
                }
                int spanCount = isLandscape ? 5 : 3;
                ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
            }
        }
    }

    @Override
    protected void onDestroy() {
        MusicPlayer.getInstance().removePlayerListener(this);
        super.onDestroy();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarPadding(contentView.findViewById(R.id.status_bar_space));
        toolbarContainer = contentView.findViewById(R.id.toolbar_parent);
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = contentView.findViewById(R.id.effect_group_recycle_view);
        // Must run before the scroll listener can fire, because updateToolbarAlpha reads the
        // layoutManager field set there.
        setupGridLayout();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateToolbarAlpha();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        groupHeader = new EffectGroupHeader(this, recyclerView);
        adapter = new EffectGroupAdapter(getLayoutInflater(), groupHeader.getView());
        recyclerView.setAdapter(adapter);
        // Binds the current equalizer group once at start-up. It runs after the adapter exists,
        // because onCustomEvent skips binding while the adapter is null.
        onCustomEvent(new EffectGroupItem(EqualizerManager.getInstance().getCurrentGroup()));
        MusicPlayer.getInstance().addPlayerListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }

    @Override
    public void onCustomEvent(Object result) {
        super.onCustomEvent(result);
        // Events of other types are left to the base class. An EffectGroupItem rebinds the header
        // and redraws every cell.
        if (result instanceof EffectGroupItem && adapter != null) {
            groupHeader.bindGroup((EffectGroupItem) result);
            adapter.refreshAll();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Does not call super, so the only theme work here is the status bar call with false.
        StatusBarUtil.setLightStatusBar(this, false);
    }
}
