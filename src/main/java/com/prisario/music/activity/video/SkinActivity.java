/*
 * Shows a horizontal strip of preset color themes above a live preview, which is the local video
 * list or the local music library depending on the "isVideo" extra. Tapping a swatch turns off
 * playing night mode and makes that theme current through ThemeManager. It then rebinds every
 * swatch so the check mark moves, and rebuilds the options menu so its ad icons match the new
 * theme. The strip opens scrolled to the last day theme, and in night mode that theme carries the
 * check mark.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.ScaleRelativeLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import app.ads.util.AdManager;
import app.theme.ColorTheme;
import app.theme.ColorThemeFactory;
import app.media.PlayerSettings;
import app.fragment.LocalLibraryFragment;
import app.online.video.LocalVideoFragment2;

import theme.Theme;
import theme.ThemeManager;

import com.lb.library.DensityUtil;
import util.ViewUtil;

import java.util.List;

public class SkinActivity extends BaseActivity {
    private ScaleRelativeLayout scaleLayout;
    private RecyclerView recyclerView;
    private View fragmentParent;
    private SkinAdapter adapter;
    private Theme currentTheme;
    /**
     * Defaults to true, so a missing intent or extra shows the video list preview.
     */
    private boolean isVideo = true;

    /**
     * isVideo picks the preview fragment: true for local videos, false for the music library.
     */
    public static void launch(BaseActivity context, boolean isVideo) {
        Intent intent = new Intent(context, SkinActivity.class);
        intent.putExtra("isVideo", isVideo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_skin;
    }

    @Override
    public int getNavigationBarColor(Theme theme) {
        // Dark themes get black with alpha byte 0x1A (about 10% opacity) on the navigation bar;
        // light themes get 0, which is fully transparent.
        return theme.isDark() ? 0x1A000000 : 0;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getIntent() != null)
            isVideo = getIntent().getBooleanExtra("isVideo", true);
        CustomToolbarLayout toolbar = findViewById(R.id.custom_toolbar_layout);
        toolbar.setup(this, getString(R.string.video_left_menu_themes), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(SkinActivity.this);
            }
        });
        scaleLayout = findViewById(R.id.scale_relative_layout);
        scaleLayout.setInterceptTouchEvent(true);
        fragmentParent = findViewById(R.id.main_fragment_parent);
        // The fragment is added only on first creation; after a recreation the FragmentManager
        // restores the one already in main_fragment, and replacing it again would throw away that
        // restored instance.
        if (savedInstanceState == null) {
            if (isVideo)
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new LocalVideoFragment2(), LocalVideoFragment2.class.getSimpleName()).commitAllowingStateLoss();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, LocalLibraryFragment.newInstance(), LocalLibraryFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView_skin);
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        linearLayout.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayout);
        List<ColorTheme> skins = ColorThemeFactory.getInstance().getPresetThemes();
        recyclerView.setAdapter(adapter = new SkinAdapter(skins));
        // The strip opens on the last day theme; if that is null or not among the presets (indexOf
        // gives -1), the scroll position stays at the start.
        currentTheme = ColorThemeFactory.getInstance().getLastDayTheme();
        if (null != currentTheme) {
            int index = skins.indexOf(currentTheme);
            if (index != -1)
                linearLayout.scrollToPosition(index);
        }
        // The feature ad is requested only on first creation, not again after rotation or other
        // recreation.
        if (savedInstanceState == null)
            AdManager.showFeaturesAdWithCallback(this, false, null);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Only views tagged "mesh" are styled: a 0x1A-alpha black tint on dark themes, transparent
        // otherwise. Any other tag returns false and is not touched here.
        if ("mesh".equals(tag)) {
            view.setBackgroundColor(theme.isDark() ? 0x1A000000 : Color.TRANSPARENT);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first because invalidateOptionsMenu after a theme tap calls this again on the
        // same menu, and inflating without clearing would duplicate the items.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_video_settings, menu);
        FrameLayout frameLayout = (FrameLayout) menu.findItem(R.id.menu_appwall).getActionView();
        AppWallAnimLayout animLayout = frameLayout.findViewById(R.id.appwall_anim_layout);
        // The app wall layout must hold at least two children, each with a setting_appwall_ad
        // view; the icons switch only when both are ImageViews, so the two stay in step.
        View view = animLayout.getChildAt(0).findViewById(R.id.setting_appwall_ad);
        View view1 = animLayout.getChildAt(1).findViewById(R.id.setting_appwall_ad);
        if (view instanceof ImageView && view1 instanceof ImageView) {
            // Reads the theme at inflate time, so after a tap the rebuilt menu shows the white
            // icon on dark themes and the normal one on light themes.
            boolean isDark = ThemeManager.getInstance().getTheme().isDark();
            ((ImageView) view).setImageResource(isDark ? R.drawable.item_ad_white : R.drawable.item_ad);
            ((ImageView) view1).setImageResource(isDark ? R.drawable.item_ad_white : R.drawable.item_ad);
        }
        return true;
    }

    private class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image, selectIcon;
        private ColorTheme theme;

        public SkinViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_theme_image);
            selectIcon = itemView.findViewById(R.id.item_theme_select);
            itemView.setOnClickListener(this);
        }

        public void bind(ColorTheme theme, int position) {
            this.theme = theme;
            Theme currentTheme = ThemeManager.getInstance().getTheme();
            image.setImageDrawable(theme.getPreviewDrawable(DensityUtil.dp2px(getApplicationContext(), 6.0f)));
            // Normally the mark goes on the swatch equal to the current theme. In night mode the
            // current theme is the night one, so the mark goes instead to the saved last day
            // theme, or to no swatch if that is null.
            boolean isSelectSkin = currentTheme.equals(theme);
            if (ThemeManager.getInstance().getTheme().isNightMode()) {
                Theme lastDayMode = ColorThemeFactory.getInstance().getLastDayTheme();
                isSelectSkin = null != lastDayMode && lastDayMode.equals(theme);
            }
            selectIcon.setVisibility(isSelectSkin ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            Theme currentTheme = ThemeManager.getInstance().getTheme();
            // Tapping the swatch already in use does nothing. Otherwise playing night mode is
            // switched off before the theme changes. The whole strip is then rebound, since the
            // old and new marks can be at any positions, and the menu is rebuilt for its icons.
            if (!currentTheme.equals(theme)) {
                PlayerSettings settings = PlayerSettings.getInstance();
                if (settings.isPlayingNightMode())
                    PlayerSettings.getInstance().setPlayingNightMode(false);
                SkinActivity.this.currentTheme = theme;
                ThemeManager.getInstance().setCurrentTheme(theme);
                SkinActivity.this.adapter.notifyDataSetChanged();
                invalidateOptionsMenu();
            }
        }
    }

    private class SkinAdapter extends RecyclerView.Adapter<SkinViewHolder> {
        private List<ColorTheme> themes;

        SkinAdapter(List<ColorTheme> themes) {
            this.themes = themes;
        }

        @Override
        public void onBindViewHolder(SkinViewHolder holder, int position) {
            holder.bind(themes.get(position), position);
        }

        @Override
        public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkinViewHolder(getLayoutInflater().inflate(R.layout.layout_skin_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null preset list gives an empty strip instead of an exception.
            return this.themes == null ? 0 : themes.size();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
