/*
 * Shows the sound effects as swipeable cards in a ViewPager and lets the user switch effects on or
 * off and pick which card is the active effect. The stored switch and chosen type live in
 * MusicPreferences. updateState reads them back and repaints the toolbar switch and the apply
 * button, so each change writes preferences first and then calls updateState. Turning an effect on
 * needs the record-audio permission. When it is missing, requestRecordPermission notes in
 * pendingEnable whether the shown card should also become the type, and the grant paths end in
 * enableEffect. While resumed, the activity listens to VisualizerManager and feeds its bytes only
 * to the card on screen.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.JYRotationalImageView;
import com.prisario.view.select.SelectBox;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareMeasurer;
import com.prisario.music.view.viewpager.ViewPager;
import com.prisario.music.view.viewpager.ViewPagerAdapter;
import com.prisario.music.view.viewpager.ViewPagerAdapter.ViewHolder;
import com.lb.library.permission.PermissionDialog;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import artwork.ArtworkUtil;

import dialog.DialogHelper;

import effect.Effect;
import effect.VisualizerManager;

import app.ads.util.EffectList;

import com.lb.library.dialog.DialogFactory;
import app.media.MusicPreferences;

import audiofx.PreferenceStore;

import theme.Theme;

import transformer.PageTransformer;

import app.ads.util.ColorUtils;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import util.StatusBarUtil;
import util.ViewUtil;

public class JYEffectActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        VisualizerManager.VisualizerListener {

    /**
     * Every permission check in this class uses this one-entry array, so record-audio is the only
     * permission that gates turning an effect on.
     */
    private static final String[] recordPermissions = {Manifest.permission.RECORD_AUDIO};

    private ViewPager viewPager;

    private EffectAdapter adapter;

    private TextView useEffectView;

    private SelectBox soundEffectBox;

    /**
     * Written by requestRecordPermission and read later by enableEffect once the permission
     * arrives. True means the card on screen at that moment is also stored as the effect type;
     * false means only the switch is turned on.
     */
    private boolean pendingEnable;

    /**
     * Repaints the controls from preferences. The apply button counts as selected only when
     * effects are on and the card shown is the stored type. For example, with effects enabled,
     * type 2 stored and card 1 shown, the button is unselected and reads use_effect. updateIndex
     * true first scrolls the pager to the stored type; initView uses it once to open on that card.
     */
    private void updateState(boolean updateIndex) {
        boolean enable = MusicPreferences.getSharedInstance().isEffectEnable();
        int effectType = MusicPreferences.getSharedInstance().getEffectType();
        if (updateIndex) {
            viewPager.setCurrentItem(effectType);
        }
        soundEffectBox.setSelected(enable);
        useEffectView.setSelected(enable && viewPager.getCurrentItem() == effectType);
        useEffectView.setText(useEffectView.isSelected() ? R.string.not_use_effect : R.string.use_effect);
    }

    /**
     * Common end of both grant paths. It always turns the switch on, and it stores the current
     * card as the type only when the request came from the apply button. updateState(false) leaves
     * the pager where it is.
     */
    private void enableEffect() {
        PreferenceStore.setRecordPermission(true);
        MusicPreferences.getSharedInstance().setEffectEnable(true);
        if (pendingEnable) {
            MusicPreferences.getSharedInstance().setEffectType(viewPager.getCurrentItem());
        }
        updateState(false);
    }

    /**
     * The caller's intent is saved before asking because the answer comes back later, in
     * onPermissionsGranted, onPermissionsDenied or onActivityResult. The same request code is
     * checked in onActivityResult and reused by the denial dialog.
     */
    private void requestRecordPermission(boolean needEnableEffect) {
        pendingEnable = needEnableEffect;

        DialogHelper.DialogBuilder dialog = DialogFactory.create(this);
        dialog.title = getString(R.string.permission_title);
        dialog.message = getString(R.string.permission_record_ask);
        PermissionHelper.request(new PermissionRequest.Builder(this, 12307, recordPermissions).dialog(dialog).build());

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Grant is checked again instead of trusting the callback list, so a request that still
        // lacks record-audio is sent to the denial dialog.
        if (PermissionHelper.hasPermissions(this, recordPermissions)) {
            PreferenceStore.setRecordPermission(true);
            enableEffect();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows a PermissionDialog with the same title, message and request code as the first
        // request; onActivityResult handles that request code.
        DialogHelper.DialogBuilder dialog = DialogFactory.create(this);
        dialog.title = getString(R.string.permission_title);
        dialog.message = getString(R.string.permission_record_ask);
        new PermissionDialog.Builder(this).dialog(dialog).requestCode(12307).build().show();
    }


    @Override
    public boolean applyTheme(Theme theme, Object tag, View viewGroup) {
        // For a view tagged selectAll, the tint pair changes when the theme's normal and selected
        // colors are equal, so that the two states still differ. In that case it uses normal start
        // and selected end; otherwise it uses selected start and normal color. They are passed to
        // createColorStateList as normal and selected colors.
        if ("selectAll".equals(tag)) {
            int normalColor = theme.getNormalColor() == theme.getSelectedColor() ? theme.getNormalStart() : theme.getSelectedStart();
            int selectColor = theme.getNormalColor() == theme.getSelectedColor() ? theme.getSelectedEnd() : theme.getNormalColor();
            ColorStateList colorStateList = ColorUtils2.createColorStateList(normalColor, selectColor);
            ImageViewCompat.setImageTintList((ImageView) viewGroup, colorStateList);
            return true;
        } else if ("applyButton".equals(tag)) {
            // For a view tagged applyButton: a 20dp rounded fill and a 20dp rounded 1dp stroke in
            // theme colors are combined into one background, and the text is given white paired
            // with the theme's secondary color.
            int roundSize = DensityUtil.dp2px(this, 20);
            int strokeSize = DensityUtil.dp2px(this, 1);
            Drawable normalBackground = ColorUtils.createSolidRound(theme.getNormalColor(), 0x1affffff, roundSize);
            Drawable strokeBackground = ColorUtils.createStrokeRound(roundSize, strokeSize, theme.getNormalColor(), theme.getStrokeColor());
            ViewUtil.setBackground(viewGroup, ColorUtils2.createBackground(normalBackground, strokeBackground, null));
            ((TextView) viewGroup).setTextColor(ColorUtils2.createColorStateList(0xffffffff, theme.getSecondaryColor()));
            return true;
        }

        // Any other tag falls back to the base theming.
        return super.applyTheme(theme, tag, viewGroup);
    }

    @Override
    public void onPageSelected(int position, boolean updateState) {
        // Acts only when the pager passes updateState true. It refreshes the apply button for the
        // new card and lets only the holder at the current item spin its album art, so other live
        // cards stop rotating.
        if (updateState) {
            updateState(false);
            for (ViewHolder holder : adapter.getHolders()) {
                EffectHolder effectHolder = (EffectHolder) holder;
                if (effectHolder.getPosition() == viewPager.getCurrentItem()) {
                    effectHolder.albumView.setRotateEnabled(true);
                } else {
                    effectHolder.albumView.setRotateEnabled(false);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Outcome of the request code used in both permission calls. With permission it finishes
        // the pending enable. Without it, it only clears the stored permission flag, so the switch
        // stays off.
        if (requestCode == 12307) {
            if (PermissionHelper.hasPermissions(this, recordPermissions)) {
                PreferenceStore.setRecordPermission(true);
                enableEffect();
            } else {
                PreferenceStore.setRecordPermission(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed here and added back in onResume, so visualizer data reaches the cards only while
        // the activity is in front.
        VisualizerManager.getInstance().removeListener(this);
    }

    @Override
    public void onVisualizerData(byte[] data) {
        // Runs for each visualizer frame. The holder at the current item is marked playing and
        // gets the bytes; every other live holder is marked stopped, so only one EffectView
        // animates.
        for (ViewHolder holder : adapter.getHolders()) {
            EffectHolder effectHolder = (EffectHolder) holder;
            if (effectHolder.getPosition() == viewPager.getCurrentItem()) {
                effectHolder.effectView.setPlayState(true);
                effectHolder.effectView.setVisualizerData(data);
            } else {
                effectHolder.effectView.setPlayState(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VisualizerManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar switch and the apply button register this listener, so the else branch
        // is the apply button.
        if (v == soundEffectBox) {
            boolean enable = MusicPreferences.getSharedInstance().isEffectEnable();
            // Turning off never needs permission. Turning on goes ahead only if record-audio is
            // already granted; otherwise it asks with pendingEnable false, so the stored type
            // stays as it was.
            if (enable || PermissionHelper.hasPermissions(this, recordPermissions)) {
                MusicPreferences.getSharedInstance().setEffectEnable(!enable);
                updateState(false);
            } else {
                requestRecordPermission(false);
            }
        } else {
            int currentIndex = viewPager.getCurrentItem();
            // On the card already stored as the type, the apply button toggles the switch. On any
            // other card it enables effects and stores that card. For example, with type 0 stored
            // and card 3 shown, 3 becomes the type and effects turn on.
            if (currentIndex == MusicPreferences.getSharedInstance().getEffectType()) {
                if (MusicPreferences.getSharedInstance().isEffectEnable()) {
                    MusicPreferences.getSharedInstance().setEffectEnable(false);
                } else {
                    if (!PermissionHelper.hasPermissions(this, recordPermissions)) {
                        // Returns before updateState; enableEffect completes the change once
                        // permission is granted.
                        requestRecordPermission(true);
                        return;
                    }
                    MusicPreferences.getSharedInstance().setEffectEnable(true);
                }
            } else {
                // 需要检查是否有录音权限
                if (!PermissionHelper.hasPermissions(this, recordPermissions)) {
                    requestRecordPermission(true);
                    return;
                }
                MusicPreferences.getSharedInstance().setEffectEnable(true);
                MusicPreferences.getSharedInstance().setEffectType(viewPager.getCurrentItem());
            }
            updateState(false);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jyeffect;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

        // Builds the toolbar with a back arrow and an on/off switch view, fills the pager from
        // EffectList, opens on the stored card, and re-syncs the saved permission flag with the
        // real grant state.
        StatusBarUtil.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The switch layout is inflated without a parent, labelled with the equalizer sound effect
        // title, and added to the toolbar at full size.
        View view = getLayoutInflater().inflate(R.layout.layout_on_off, null);
        ((TextView) view.findViewById(com.google.android.material.R.id.title)).setText(getString(R.string.equalizer_sound_effect));
        toolbar.addView(view, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        soundEffectBox = view.findViewById(R.id.sound_effect_box); //声音效果开关
        soundEffectBox.setOnClickListener(this);
        useEffectView = rootView.findViewById(R.id.use_effect);
        useEffectView.setOnClickListener(this);

        adapter = new EffectAdapter(getLayoutInflater());
        adapter.setEffects(EffectList.getEffects());
        viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        // More than one holder can be alive at once, which is why the loops over getHolders
        // compare each holder's position with the current item.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new PageTransformer());
        viewPager.setAdapter(adapter);

        // Touches on the pager's parent are handed to the pager, so a swipe starting beside the
        // visible card still moves it. The parent consumes the event only when the pager does.
        rootView.findViewById(R.id.viewpager_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return viewPager != null && viewPager.onTouchEvent(motionEvent);
            }
        });
        // Called after setAdapter so that setCurrentItem can reach the stored effect type.
        updateState(true);

        // 最初始化的时候，检测是否真的有录音权限
        PreferenceStore.setRecordPermission(PermissionHelper.hasPermissions(this, recordPermissions));
    }

    /**
     * Returns an EXACTLY square spec pair whose side is the smaller incoming value scaled by
     * ratio. For example, values 1000 and 800 with ratio 0.68 give a side of (int)(800*0.68)=544.
     */
    private static final class SquareRatioMeasurer implements SquareMeasurer.Callback {
        private final float ratio;

        public SquareRatioMeasurer(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = (int) (Math.min(widthMeasureSpec, heightMeasureSpec) * ratio);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        }
    }

    /**
     * Views for one effect card, plus the Effect last bound to it, which EffectAdapter.hasChanged
     * compares to decide whether to rebind.
     */
    private class EffectHolder extends ViewHolder {

        TextView titleView;

        ImageView backgroundView;

        EffectView effectView;
        Effect effect;
        JYRotationalImageView albumView;

        public EffectHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.google.android.material.R.id.title);
            backgroundView = itemView.findViewById(R.id.effect_bg);
            effectView = itemView.findViewById(R.id.effectView);
            albumView = itemView.findViewById(R.id.album);
            SquareFrameLayout squareFrameLayout = itemView.findViewById(R.id.square_layout);
            squareFrameLayout.setSquare(new SquareRatioMeasurer(0.68f));
        }

        /**
         * Album rotation starts only if this holder is the current page. The effect drawable is
         * chosen by position, while art, title and color come from the Effect.
         */
        public void bind(Effect effect) {
            this.effect = effect;

            ArtworkUtil.loadBackground(backgroundView, effect.background, DensityUtil.dp2px(JYEffectActivity.this, 8));
            ArtworkUtil.loadAlbumArt(albumView, effect.albumArt);
            albumView.setRotateEnabled(getPosition() == viewPager.getCurrentItem());

            titleView.setText(effect.title);
            effectView.setEffectDrawable(getPosition());
            effectView.setColor(JYEffectActivity.this.getResources().getColor(effect.colorRes));
        }
    }

    /**
     * Keeps its own list of effects and creates one holder per page from activity_jyeffect_item.
     */
    private class EffectAdapter extends ViewPagerAdapter {

        LayoutInflater inflater;
        private List<Effect> effects = new ArrayList<>();

        public EffectAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return effects.size();
        }

        @Override
        public boolean hasChanged(ViewHolder holder) {
            EffectHolder effectHolder = (EffectHolder) holder;
            return !effects.get(holder.getPosition()).equals(effectHolder.effect);
        }

        @Override
        public void bindHolder(ViewHolder holder) {
            EffectHolder effectHolder = (EffectHolder) holder;
            effectHolder.bind(effects.get(holder.getPosition()));
        }

        @Override
        public ViewHolder createHolder(int type) {
            return new EffectHolder(inflater.inflate(R.layout.activity_jyeffect_item, null));
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not reach the pager, then notifies the pager.
         */
        public void setEffects(List<Effect> effects) {
            this.effects.clear();
            this.effects.addAll(effects);
            notifyDataSetChanged();
        }
    }
}
