/*
 * Base for bottom-sheet menus whose body is a RecyclerView under a header strip. The final
 * createContentView fixes the build order: arguments are read, the shared layout is inflated, then
 * addHeaderViews fills the title container and populateRecyclerView fills the list. Subclasses
 * override those hooks instead of the inflation, and they must supply the menu items and the click
 * handler.
 */
package com.prisario.music.dialog.bottom;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.dialog.BMusicBottomDialog;

import free.online.hd.video.player.R;

import menu.MenuItem;

import theme.ThemeColorSource;
import theme.Theme;

import java.util.ArrayList;

import util.ViewUtils;

public abstract class BBottomRecyclerMenu extends BMusicBottomDialog {

    public RecyclerView recyclerView;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Arguments are read before anything is inflated so the header and list hooks can already
        // use the fields they set; with no arguments Bundle, readArguments is skipped and those
        // fields keep their defaults.
        Bundle argument = getArguments();
        if (argument != null) {
            readArguments(argument);
        }
        contentView = inflater.inflate(R.layout.dialog_base_bottom_recycler_menu, null);
        LinearLayout llTop = contentView.findViewById(R.id.bottom_recycler_title_container);
        recyclerView = contentView.findViewById(R.id.bottom_recycler_view);
        LinearLayout llBottom = contentView.findViewById(R.id.bottom_recycler_bottom_container);
        addHeaderViews(inflater, llTop);
        populateRecyclerView(inflater, recyclerView);
        return contentView;
    }

    /**
     * Both hooks default to doing nothing, so a subclass that overrides neither gets an empty
     * header and a list with no adapter.
     */
    public void populateRecyclerView(LayoutInflater inflater, RecyclerView recyclerView) {
    }

    public void addHeaderViews(LayoutInflater inflater, LinearLayout header) {
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(((ThemeColorSource) theme).getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(((ThemeColorSource) theme).getTextColor()));
            }
            return true;
        } else if ("dialogItemBackground".equals(tag)) {
            view.setBackground(ViewUtils.createRippleBackground(0, ((ThemeColorSource) theme).getRippleColor()));
            return true;
        }
        return false;
    }

    public void readArguments(Bundle argument) {

    }

    public abstract ArrayList createMenuItems();

    public abstract void onMenuItemClick(MenuItem item);
}
