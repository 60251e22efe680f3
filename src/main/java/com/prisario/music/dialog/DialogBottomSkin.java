/*
 * Bottom dialog that lists the app's skins in a horizontal row: the default theme first, then
 * ThemeSettings.getThemes(true). Only the OK button marks a choice as selected. Every dismissal
 * without it sets the skin back to the default theme through ThemeManager. Cancel, OK and a sheet
 * cancel all end in dismissAllowingStateLoss.
 */
package com.prisario.music.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialogsupport.SkinAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;

import free.online.hd.video.player.R;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import skin.ThemeSettings;

public class DialogBottomSkin extends BaseBottomDialog implements View.OnClickListener {

    public RecyclerView skinRecycler;
    /**
     * Stays false unless OK is pressed, and onDismiss reads it to decide on the reset.
     */
    public boolean selected = false;
    public SkinAdapter skinAdapter;
    public View contentView2;

    @Override
    public final boolean isLightStatusBar() {
        return true;
    }

    @Override
    public final float getDimAmount() {
        return 0.2f;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated with the activity's own inflater rather than the passed one. The
        // cast assumes the host is a BaseActivity.
        contentView2 = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.dialog_select_skin, null);
        contentView2.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        contentView2.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        skinRecycler = contentView2.findViewById(R.id.recyclerView_skin);
        skinRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(contentView2.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        skinRecycler.setLayoutManager(layoutManager);
        // The default theme is added first, so it is always at adapter position 0.
        List themeList = new ArrayList<>();
        themeList.add(ThemeSettings.getInstance().getDefaultTheme());
        themeList.addAll(ThemeSettings.getInstance().getThemes(true));
        skinAdapter = new SkinAdapter(0, this, themeList);
        skinRecycler.setAdapter(skinAdapter);
        // The current theme is applied to the new content before it is returned.
        ThemeManager.getInstance().applyTheme(contentView2);
        return contentView2;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        // Every dismissal without OK, including Cancel and a cancelled sheet, sets the default
        // theme as the skin.
        if (!selected) {
            ThemeManager.getInstance().setSkin(ThemeSettings.getInstance().getDefaultTheme());
        }
    }

    @Override
    public final void onCancel(@NonNull DialogInterface dialog) {
        // A cancelled sheet is routed through the same dismissal as the buttons, so onDismiss
        // applies the reset.
        dismissAllowingStateLoss();
    }

    @Override
    public final void onClick(View v) {
        // Both buttons dismiss. Only OK sets selected first, so onDismiss skips the reset.
        if (v.getId() == R.id.dialog_button_ok) {
            selected = true;
        }
        dismissAllowingStateLoss();
    }

}
