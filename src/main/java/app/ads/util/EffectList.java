/*
 * Supplies the app's seven effects in a fixed order, effect 1 to effect 7, each built from a name
 * string, an icon, a blurred icon and a color resource with the same index.
 */
package app.ads.util;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import effect.Effect;

public class EffectList {

    public static List<Effect> getEffects() {
        // A new ArrayList is built on every call, so a caller may reorder or edit its copy without
        // affecting other callers.
        List<Effect> list = new ArrayList<>();
        list.add(new Effect(R.string.effect_1, R.drawable.effect_icon_1, R.drawable.effect_icon_blur_1, R.color.effect_color_1));
        list.add(new Effect(R.string.effect_2, R.drawable.effect_icon_2, R.drawable.effect_icon_blur_2, R.color.effect_color_2));
        list.add(new Effect(R.string.effect_3, R.drawable.effect_icon_3, R.drawable.effect_icon_blur_3, R.color.effect_color_3));
        list.add(new Effect(R.string.effect_4, R.drawable.effect_icon_4, R.drawable.effect_icon_blur_4, R.color.effect_color_4));
        list.add(new Effect(R.string.effect_5, R.drawable.effect_icon_5, R.drawable.effect_icon_blur_5, R.color.effect_color_5));
        list.add(new Effect(R.string.effect_6, R.drawable.effect_icon_6, R.drawable.effect_icon_blur_6, R.color.effect_color_6));
        list.add(new Effect(R.string.effect_7, R.drawable.effect_icon_7, R.drawable.effect_icon_blur_7, R.color.effect_color_7));
        return list;
    }
}
