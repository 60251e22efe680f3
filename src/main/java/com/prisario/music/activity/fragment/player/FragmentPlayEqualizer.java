/*
 * Drives the equalizer panel: a toggle for the global enabled state, a preset label and icon that
 * open a popup or the editor, and a recycler of per-band seek bars. The fragment is the listener
 * for every row's seek bar and for the toggle, and the bars write levels straight into the shared
 * EqualizerEngine. Apart from the adapter, view state is not set in initViews. Instead
 * onEqualizerChanged sets it from the engine and manager on each EqualizerEvent, and onResume also
 * calls it with an event built locally.
 */
package com.prisario.music.activity.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b7.EqualizerEngine;
import b7.EqualizerEvent;
import b7.EqualizerManager;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.EqualizerToggleButton2;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import e7.PlaybackState;
import e7.PresetSource;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import j9.EqualizerPopup;

import java.util.Arrays;

import l8.SeekBarListener2;

import n5.FragmentUtil;

import ta.ColorPickListener;

import xc.Subscribe;

import z8.EqualizerAdapter;

import zb.ViewUtils;

public class FragmentPlayEqualizer extends BaseFragment implements View.OnClickListener, SeekBarListener2, ColorPickListener {

    public EqualizerAdapter adapter;
    public RecyclerView equalizerRecycler;
    public SelectBox selectBox;
    public TextView typeText;
    public ImageView typeImage;
    public ImageView typeArrow;
    public View typeLayout;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_play_equalizer;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {

        selectBox = view.findViewById(R.id.equalizer_toggle);
        selectBox.setOnSelectChangedListener(this);
        typeText = view.findViewById(R.id.equalizer_type_text);
        typeImage = view.findViewById(R.id.equalizer_type_image);
        typeImage.setOnClickListener(this);
        typeArrow = view.findViewById(R.id.equalizer_type_arrow);
        typeLayout = view.findViewById(R.id.equalizer_type_layout);
        typeLayout.setOnClickListener(this);

        adapter = new EqualizerAdapter(getLayoutInflater(), 0);
        // There is one row per preset-source count, and the count is read only here.
        adapter.itemCount = ((PresetSource) PlaybackState.getInstance().presetSource).getPresetCount();
        adapter.notifyDataSetChanged();
        adapter.listener = this;
        // The adapter's enabled flag is copied before the first bind, and the "updateState"
        // payload lets rows rebind only their state instead of doing a full rebind.
        adapter.enabled = EqualizerManager.getInstance().isEnabled();
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "updateState");

        equalizerRecycler = view.findViewById(R.id.equalizer_recycler);
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(view.getContext());
        equalizerRecycler.setLayoutManager(layoutManager);
        equalizerRecycler.setAdapter(adapter);
        layoutManager.attachRecyclerView(equalizerRecycler);
    }

    @Override
    public final void onProgressChanged(SeekBar2 seekBar, int progress, boolean b) {
        // Progress changes that arrive with the flag false never reach the engine.
        if (b) {
            // Worked example: progress 75 of max 100 gives 0.75, and (0.75*2-1)*1500 = 750.
            // Progress 0 gives -1500 and max gives 1500. The band index is the tag stored under
            // seek_bar_index, and unboxing it throws if that tag is missing.
            float percent = progress / (float) seekBar.getMax();
            int index = (int) seekBar.getTag(R.id.seek_bar_index);
            // Map the seek position to a band level between -1500 and 1500
            ((EqualizerEngine) EqualizerManager.getInstance().engine).setBandLevel(index, (int) ((percent * 2 - 1) * 1500));
        }
    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        // Only the "equalizerSelectBox" tag is handled here, and the toggle is recoloured with the
        // theme's select color. Any other tag returns false.
        if ("equalizerSelectBox".equals(tag)) {
            ((EqualizerToggleButton2) view).setSelectColor(theme.getSelectColor());
            return true;
        }
        return false;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar2 seekBar) {
        // Stops the recycler from taking over the gesture while a bar is dragged.
        // onStopTrackingTouch releases it again.
        equalizerRecycler.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar2 seekBar) {
        equalizerRecycler.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public final void onSelectChanged(SelectBox selectBox, boolean inverse, boolean selected) {
        // The enabled state is written to the manager only when inverse is true, and other calls
        // are ignored.
        if (inverse) {
            EqualizerManager.getInstance().setEnabled(selected);
        }
    }


    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.equalizer_type_image:
                EqualizerEngine equalizer = (EqualizerEngine) EqualizerManager.getInstance().engine;
                // Engine preset index 0, which gets the save icon below, opens the editor. Every
                // other index opens the same popup as the layout click.
                if (equalizer.getPresetIndex() == 0) {
                    FragmentUtil.showEqualizerEditor(activity);
                } else {
                    new EqualizerPopup((BaseActivity) activity).show(typeLayout);
                }
                break;
            case R.id.equalizer_type_layout:
                new EqualizerPopup((BaseActivity) activity).show(typeLayout);
                break;
        }
    }


    @Subscribe
    public void onEqualizerChanged(EqualizerEvent event) {
        EqualizerEngine equalizer = (EqualizerEngine) EqualizerManager.getInstance().engine;
        if (event.presetChanged) {
            typeText.setText(equalizer.preset.getName());
            // The icon tint is reset to opaque white first, and only the save-icon branch
            // overrides it.
            typeImage.setColorFilter(0xffffffff);
            // Shifted by one so engine index 1 uses presetIcons[0]; for example, index 5 uses icon
            // 4. Index 0 gives -1 and the tinted save icon. An index of 23 or more, or below 0,
            // gives the defined-effect icon.
            int presetIndex = equalizer.getPresetIndex() - 1;
            if (presetIndex >= 0 && presetIndex < 22) {
                typeImage.setImageResource(EqualizerPopup.presetIcons[presetIndex]);
            } else {
                if (presetIndex == -1) {
                    typeImage.setImageResource(R.drawable.vector_equalizer_save);
                    typeImage.setColorFilter(ThemeManager.getInstance().getTheme().getSelectColor());
                } else {
                    typeImage.setImageResource(R.drawable.vector_effect_defined);
                }
            }
        }
        // This block runs after the preset block, so its typeImage tint replaces the one set
        // there. When the equalizer is off, the icon, arrow and band background turn grey
        // (0xff808080) and the type layout and seek parent are disabled.
        if (event.stateChanged) {
            boolean isEnable = EqualizerManager.getInstance().isEnabled();
            adapter.enabled = isEnable;
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "updateState");
            selectBox.setSelected(isEnable);
            if (!isEnable) {
                typeImage.setColorFilter(0xff808080);
            } else if (equalizer.getPresetIndex() == 0) {
                typeImage.setColorFilter(ThemeManager.getInstance().getTheme().getSelectColor());
            } else {
                typeImage.setColorFilter(0xffffffff);
            }
            typeArrow.setColorFilter(isEnable ? 0xffffffff : 0xff808080);
            rootView.findViewById(R.id.equalizer_view).setBackgroundColor(isEnable ? 0xffffffff : 0xff808080);
            ViewUtils.setViewEnabled(typeLayout, isEnable);
            ViewUtils.setViewEnabled(rootView.findViewById(R.id.equalizer_seek_parent), isEnable);
        }
        // Marks every row for animation and then rebinds them with the "updateAnimation" payload.
        if (event.animationChanged && adapter != null) {
            Arrays.fill(adapter.itemAnimated, true);
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "updateAnimation");

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes the label, icon and enabled state from the engine on each resume, not only
        // when an event is posted.
        onEqualizerChanged(new EqualizerEvent(true, true, false, true));
    }
}
