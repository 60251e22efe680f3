package equalizer;

import android.content.Context;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.List;

import app.equalizer.EqualizerManager;
import app.mediastore.EqualizerFacade;
import app.util.AppContext;
import bus.EventBus;
import app.mediastore.TaskDispatcher;
import db.action.EffectSaveTask;
import free.online.hd.video.player.R;

/**
 * The band equalizer: holds the effect currently applied.
 */
public class Equalizer {

    /** The equalizer type of the five-band effects. */
    public static final int TYPE = 5;

    /** The id of the first built-in preset; they run on in the order of equalizer_effect_names. */
    public static final int FIRST_PRESET_ID = 2;

    /**
     * Band levels in millibels of the built-in presets (60Hz, 230Hz, 910Hz, 3.6kHz, 14kHz), one
     * row per name in R.array.equalizer_effect_names. The first ten are Android's own presets.
     */
    private static final int[][] PRESET_LEVELS = {
            {300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100},
            {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300}, {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}, {500, 400, 100, 200, 400}, {600, 400, 0, 0, 0},
            {0, 0, 0, 400, 600}, {-200, 0, 400, 300, 0}, {400, 200, 0, 200, 500},
            {500, 300, 100, -100, -300}, {500, 100, -100, 300, 500}, {400, 0, -100, 200, 400},
            {600, 300, 0, 300, 600}, {-300, -100, 200, 100, -100}, {300, 100, 200, 300, 300},
            {300, 600, 200, -100, 300}
    };

    private Effect currentEffect = createCustom(null);

    /** The layout of the bands: five (0). */
    public equalizer.core.EqualizerConfig getConfig() {
        return new equalizer.core.EqualizerConfig(0);
    }

    /** Hands the current effect to the player's audio effects again. */
    public void apply() {
        app.equalizer.EqualizerManager.getInstance().applyEffects();
    }

    public Effect getCurrentEffect() {
        return currentEffect;
    }

    /**
     * Saves the effect as a user effect of its type. A new effect (not saved before) gets the next
     * free id; it becomes the current effect.
     */
    public void saveEffect(Effect effect) {
        if (effect.getId() == 0 || !isSaved(effect)) {
            effect.setId(nextId(effect.getType()));
        }
        TaskDispatcher.getInstance().execute(new EffectSaveTask(effect));
        currentEffect = effect;
        EventBus.getDefault().post(new ChangedEvent(true, false, true, false));
    }

    /** Gives the saved effect a new name. */
    public void renameEffect(Effect effect, String name) {
        effect.setName(name);
        TaskDispatcher.getInstance().execute(new EffectSaveTask(effect));
        if (currentEffect.getId() == effect.getId()) {
            currentEffect.setName(name);
        }
        EventBus.getDefault().post(new ChangedEvent(true, false, true, false));
    }

    /** Deletes the saved effect; when it is the current one, a flat effect takes its place. */
    public void deleteEffect(Effect effect) {
        removeEffect(effect, false);
    }

    /** Same as {@link #deleteEffect(Effect)}; keepCurrent leaves the current effect in place. */
    public void removeEffect(Effect effect, boolean keepCurrent) {
        EqualizerFacade.deleteEffect(effect);
        if (!keepCurrent && currentEffect.getId() == effect.getId()) {
            currentEffect = createCustom(null);
            EqualizerManager.getInstance().applyEffects();
        }
        EventBus.getDefault().post(new ChangedEvent(true, false, true, true));
    }

    /**
     * The effects to choose from: the custom effect (id 0) first, holding the current levels when
     * they are unsaved, then the built-in presets, then the saved effects of the current type.
     */
    public List<Effect> getEffects() {
        List<Effect> effects = new java.util.ArrayList<>();
        effects.add(currentEffect.getId() == 0 ? currentEffect : createCustom(null));
        String[] names = AppContext.getInstance().getContext().getResources().getStringArray(R.array.equalizer_effect_names);
        for (int i = 0; i < PRESET_LEVELS.length; i++) {
            Effect preset = Effect.createDefault(FIRST_PRESET_ID + i);
            preset.setType(TYPE);
            preset.setName(names[i]);
            preset.setDefault(true);
            for (int band = 0; band < PRESET_LEVELS[i].length; band++) {
                preset.setBand(band, PRESET_LEVELS[i][band]);
            }
            effects.add(preset);
        }
        List<Effect> saved = EqualizerFacade.getEffects(currentEffect.getType());
        if (saved != null) {
            effects.addAll(saved);
        }
        return effects;
    }

    /** The position of the current effect in getEffects; 0 when it is the unsaved custom effect. */
    public int getCurrentIndex() {
        List<Effect> effects = getEffects();
        for (int i = 1; i < effects.size(); i++) {
            if (effects.get(i).getId() == currentEffect.getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sets a band level (in millibels) of the current effect and hands it to the audio effect;
     * listeners hear a band change. A preset or saved effect moved this way becomes the unsaved
     * custom effect with its levels.
     */
    public void setBandValue(int index, int level) {
        boolean wasPreset = currentEffect.getId() != 0;
        if (wasPreset) {
            currentEffect = createCustom(currentEffect);
        }
        currentEffect.setBand(index, level);
        EqualizerManager.getInstance().applyEffects();
        EventBus.getDefault().post(new ChangedEvent(wasPreset, false, false, true));
    }

    /**
     * Makes the effect at the position in getEffects the current one and hands its levels to the
     * audio effect.
     */
    public void selectEffect(int index) {
        List<Effect> effects = getEffects();
        if (index >= 0 && index < effects.size()) {
            currentEffect = effects.get(index).copy();
            EqualizerManager.getInstance().applyEffects();
            EventBus.getDefault().post(new ChangedEvent(true, false, false, true));
        }
    }

    /** The unsaved custom effect (id 0), with the levels of from, or flat when from is null. */
    private static Effect createCustom(Effect from) {
        Effect custom = from == null ? Effect.createDefault(0) : from.copy();
        custom.setId(0);
        custom.setType(TYPE);
        custom.setDefault(false);
        custom.setName(AppContext.getInstance().getContext().getString(R.string.equalizer_custom));
        return custom;
    }

    /** The first name "Custom N" (N from 1) that no effect of the current type uses. */
    public String getSuggestedName(Context context) {
        int number = 1;
        String name;
        do {
            name = context.getString(R.string.equalizer_custom_name, number++);
        } while (EqualizerFacade.isEffectNameUsed(name, currentEffect.getType()));
        return name;
    }

    private static boolean isSaved(Effect effect) {
        List<Effect> effects = EqualizerFacade.getEffects(effect.getType());
        if (effects != null) {
            for (Effect saved : effects) {
                if (saved.getId() == effect.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int nextId(int type) {
        // Saved effects come after the built-in preset ids, so no saved one takes a preset's icon.
        int max = FIRST_PRESET_ID + PRESET_LEVELS.length - 1;
        List<Effect> effects = EqualizerFacade.getEffects(type);
        if (effects != null) {
            for (Effect saved : effects) {
                max = Math.max(max, saved.getId());
            }
        }
        return max + 1;
    }

    /**
     * Posted when the equalizer changed: the selected effect, whether it is on, the list of
     * effects, or the band levels.
     */
    public static class ChangedEvent {
        private final boolean selectionChanged;
        private final boolean enabledChanged;
        private final boolean listChanged;
        private final boolean bandChanged;

        public ChangedEvent(boolean selectionChanged, boolean enabledChanged, boolean listChanged, boolean bandChanged) {
            this.selectionChanged = selectionChanged;
            this.enabledChanged = enabledChanged;
            this.listChanged = listChanged;
            this.bandChanged = bandChanged;
        }

        public boolean isSelectionChanged() {
            return selectionChanged;
        }

        public boolean isEnabledChanged() {
            return enabledChanged;
        }

        public boolean isListChanged() {
            return listChanged;
        }

        public boolean isBandChanged() {
            return bandChanged;
        }
    }
}
