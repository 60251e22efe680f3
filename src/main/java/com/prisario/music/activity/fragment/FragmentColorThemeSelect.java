/*
 * Shows a horizontal picker of color themes, plain or gradient as the "isGradient" argument
 * chooses, scrolled to the current theme. onThemeChanged keeps currentTheme up to date and rebinds
 * the adapter only when the theme really changes.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.SkinAdapter;

import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.Objects;

import skin.ThemeSettings;

public class FragmentColorThemeSelect extends BaseFragment {
    public SkinAdapter adapter;
    public Theme currentTheme;
    public boolean isGradient;
    public RecyclerView recyclerView;

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_fragment_theme_select;
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // getArguments must not be null here. A missing key reads as false.
        this.isGradient = getArguments().getBoolean("isGradient");
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_skin);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        // Orientation 0 is horizontal.
        linearLayoutManager.setOrientation(0);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList themes = ThemeSettings.getInstance().getThemes(this.isGradient);
        this.adapter = new SkinAdapter(12, this, themes);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.requestDisallowInterceptTouchEvent(true);
        Theme theme = ThemeManager.getInstance().getTheme();
        this.currentTheme = theme;
        if (theme != null) {
            // indexOf compares with equals. A theme that is not in the list leaves the list at its
            // start.
            int indexOf = themes.indexOf(theme);
            if (indexOf != -1) {
                linearLayoutManager.scrollToPosition(indexOf);
            }
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Objects.equals also copes with a null current or new theme.
        if (!Objects.equals(theme, this.currentTheme)) {
            this.currentTheme = theme;
            this.adapter.notifyDataSetChanged();
        }
    }
}
