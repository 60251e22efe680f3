/*
 * Shows the equalizer's effects as an anchored dropdown list, one row per effect except the first,
 * each with an icon looked up from the effect id. Each row's id is the effect's position in the
 * equalizer's effect list. That one number links highlighting the current effect in the accent
 * color, selecting an effect on tap, and opening its rename/delete menu on long press. The list
 * height is capped at two thirds of the screen, and the background follows the theme's light flag.
 */
package app.equalizer.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.dialog.AnchoredPopup;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import equalizer.Equalizer;
import app.equalizer.EqualizerManager;

import util.ListUtils;
import util.ScreenUtils;

public class EffectPopup extends AnchoredPopup {

    /**
     * Ordered to match effect ids from 2 upward, as getEffectIcon reads it, so inserting or
     * reordering an entry shifts the icon of every later effect.
     */
    public static int[] effectIcons = {
            R.drawable.vector_effect_normal, R.drawable.vector_effect_classical, R.drawable.vector_effect_dance,
            R.drawable.vector_effect_straightness, R.drawable.vector_effect_folk, R.drawable.vector_effect_heavymetal,
            R.drawable.vector_effect_hiphop, R.drawable.vector_effect_jazz, R.drawable.vector_effect_pop,
            R.drawable.vector_effect_rock, R.drawable.vector_effect_acoustic, R.drawable.vector_effect_bassboost,
            R.drawable.vector_effect_trebleboost, R.drawable.vector_effect_vocalboost, R.drawable.vector_effect_headphone,
            R.drawable.vector_effect_deep, R.drawable.vector_effect_electronic, R.drawable.vector_effect_latin,
            R.drawable.vector_effect_loud, R.drawable.vector_effect_lounge, R.drawable.vector_effect_piano,
            R.drawable.vector_effect_rb
    };

    /**
     * Taken once when the popup is built; selection, long press and highlighting all go through
     * this one equalizer instance.
     */
    private final Equalizer manager = EqualizerManager.getInstance().getEqualizer();

    public EffectPopup(BaseActivity baseActivity) {
        super(baseActivity, false);
        init();
    }

    public static int getEffectIcon(Effect effect) {
        // icons in the table start at effect id 2; other ids get the generic icon
        int index = effect.getId() - 2;
        return (index >= 0 && index < effectIcons.length) ? effectIcons[index] : R.drawable.vector_effect_defined;
    }

    private int getCurrentIndex() {
        return manager.getCurrentIndex();
    }

    @Override
    protected int measureHeight(List<MenuItem2> items) {
        // Example: on a screen 2400 px tall the list is cut to at most 1600 px, however many rows
        // it has.
        return Math.min(super.measureHeight(items), ScreenUtils.getScreenHeight(activity) * 2 / 3);
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem) {
        dismiss();
        // The item id is the effect's list index set in getMenuItems, so it is passed straight
        // through as an index.
        manager.selectEffect(menuItem.getId());
    }

    @Override
    protected boolean onItemLongClick(MenuItem2 menuItem) {
        // The index is checked against the current effect list before use. The method returns true
        // either way, so the long press counts as handled even when nothing happens.
        List<Effect> effects = manager.getEffects();
        int index = menuItem.getId();
        if (!ListUtils.isOutOfRange(effects, index)) {
            dismiss();
            EqualizerDialogs.showEffectMenu(activity, effects.get(index));
        }
        return true;
    }

    @Override
    protected Drawable createBackground() {
        // Opaque white for light themes, a fixed opaque dark color otherwise.
        return new ColorDrawable(ThemeManager.getInstance().getTheme().isLight() ? 0xFFFFFFFF : 0xFF28292D);
    }

    @Override
    protected void showPopup(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    protected void styleIcon(ImageView view, MenuItem2 item, Theme theme) {
        super.styleIcon(view, item, theme);
        // styleItemView uses the same test, so icon and text of the row whose id equals the
        // current index both show in the accent color. This works only while row ids are list
        // positions.
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(item.getId() == getCurrentIndex() ? theme.getAccentColor() : theme.getTextColor()));
    }

    @Override
    protected void styleItemView(android.widget.TextView view, MenuItem2 item, Theme theme) {
        super.styleItemView(view, item, theme);
        view.setTextColor(item.getId() == getCurrentIndex() ? theme.getAccentColor() : theme.getTextColor());
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        List<Effect> effects = manager.getEffects();
        // the first effect is left out of the popup
        for (int i = 1; i < effects.size(); i++) {
            Effect effect = effects.get(i);
            int icon = getEffectIcon(effect);
            items.add(MenuItem2.create(i).setTitle(effect.getName()).setIcon(icon));
        }
        return items;
    }
}
