/*
 * A horizontal theme picker: custom themes come first, followed by ten built-in colour themes, all
 * shown in a ShuffleAdapter with the current theme selected and scrolled into view. A picker
 * result with request code 1002 is passed to a ThemeTask on the thread pool. Theme changes update
 * the selection. A SkinDeleteEvent removes the theme from the adapter, saves the remaining list
 * and, if the removed theme was selected, posts a ThemeTask for the default theme.
 */
package com.prisario.music.activity.fragment;

import store.PreferenceEditor;

import skinlist.ShuffleAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import theme.Theme;

import concurrent.ThreadPool;

import java.util.ArrayList;
import java.util.Objects;

import appevent.SkinDeleteEvent;

import skin.ColorTheme;
import skin.ThemeInfo;
import skin.ThemeSettings;
import skin.DefaultColors;

import task.ThemeTask;

import bus.Subscribe;

import util.ViewUtils;

public class FragmentPictureThemeSelect extends BaseFragment {
    public RecyclerView recyclerView;
    public ShuffleAdapter themeAdapter;
    public ArrayList themeList;
    public Theme currentTheme;

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView_skin);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Asks parents not to intercept touches, so horizontal swipes stay with this list.
        recyclerView.requestDisallowInterceptTouchEvent(true);

        ThemeSettings themeSettings = ThemeSettings.getInstance();
        ArrayList list = new ArrayList();
        list.addAll(ThemeSettings.getCustomThemes());
        // the ten built-in color themes
        for (int i = 0; i < 10; i++) {
            ColorTheme colorTheme = new ColorTheme();
            colorTheme.index = i;
            // Each DefaultColors row is read as background, foreground, then accent. The accent is
            // also stored as the default accent.
            int[] colors = DefaultColors.colors[i];
            colorTheme.backgroundColor = colors[0];
            colorTheme.foregroundColor = colors[1];
            colorTheme.accentColor = colorTheme.defaultAccentColor = colors[2];
            list.add(colorTheme);
        }
        PreferenceEditor preferences = themeSettings.preferences;
        // With "use_accent_color" set, every theme in the list, custom ones included, takes the
        // saved theme colour. It falls back to the first built-in accent.
        if (preferences.getBoolean("use_accent_color", false)) {
            int themeColor = preferences.getInt("theme_color", DefaultColors.colors[0][2]);
            for (Theme theme : (ArrayList<Theme>) list) {
                theme.setThemeColor(themeColor);
            }
        }
        themeList = list;
        currentTheme = ThemeSettings.getInstance().getCurrentTheme();
        themeAdapter = new ShuffleAdapter(this, 8);
        themeAdapter.setSelectedTheme(currentTheme);
        themeAdapter.items = themeList;
        themeAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(themeAdapter);
        if (currentTheme != null) {
            // A current theme that is missing from the list gives -1, and then no scroll happens.
            int index = themeList.indexOf(currentTheme);
            if (index != -1) {
                layoutManager.scrollToPosition(index);
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_fragment_theme_select;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 with non-null data is handled. The result goes to a ThemeTask of type
        // 9 on a pool thread.
        if (requestCode == 1002 && data != null) {
            ThreadPool.getExecutor().execute(new ThemeTask(9, this, data));
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Objects.equals lets a null theme be compared without a crash, and an equal theme leaves
        // the selection untouched.
        if (!Objects.equals(theme, this.currentTheme)) {
            this.currentTheme = theme;
            themeAdapter.setSelectedTheme(theme);
        }
    }

    @Subscribe
    public void onThemeRemoved(SkinDeleteEvent skinDeleteEvent) {
        ColorTheme colorTheme = (ColorTheme) skinDeleteEvent.colorTheme;
        ArrayList items = (ArrayList) themeAdapter.items;
        if (items != null) {
            int index = items.indexOf(colorTheme);
            if (index >= 0) {
                ((ArrayList) themeAdapter.items).remove(index);
                // adapter positions are one ahead of the list index
                index++;
                themeAdapter.notifyItemRemoved(index);
            }
        }
        // The adapter's list is saved even when the theme was not found in it.
        ThemeSettings.getInstance().setThemes((ArrayList) themeAdapter.items);
        // If the removed theme was the selected one, a ThemeTask of type 7 is posted with the
        // default theme info.
        if (ViewUtils.isCurrentTheme(colorTheme, (Theme) themeAdapter.selectedTheme)) {
            ThemeInfo themeInfo = ThemeSettings.getInstance().getDefaultThemeInfo();
            ThreadPool.post(new ThemeTask(7, this, themeInfo));
        }
    }
}
