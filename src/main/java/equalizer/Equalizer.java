package equalizer;

import android.content.Context;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.List;

import app.mediastore.EqualizerFacade;
import bus.EventBus;
import app.mediastore.TaskDispatcher;
import db.action.EffectSaveTask;
import free.online.hd.video.player.R;

/**
 * The band equalizer: holds the effect currently applied.
 */
public class Equalizer {

    private Effect currentEffect = Effect.createDefault(0);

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
    }

    /** Gives the saved effect a new name. */
    public void renameEffect(Effect effect, String name) {
        effect.setName(name);
        TaskDispatcher.getInstance().execute(new EffectSaveTask(effect));
    }

    /** Deletes the saved effect; when it is the current one, a flat effect takes its place. */
    public void deleteEffect(Effect effect) {
        EqualizerFacade.deleteEffect(effect);
        if (currentEffect.getId() == effect.getId()) {
            currentEffect = Effect.createDefault(0);
        }
    }

    /** Same as {@link #deleteEffect(Effect)}; keepCurrent leaves the current effect in place. */
    public void removeEffect(Effect effect, boolean keepCurrent) {
        EqualizerFacade.deleteEffect(effect);
        if (!keepCurrent && currentEffect.getId() == effect.getId()) {
            currentEffect = Effect.createDefault(0);
        }
    }

    /**
     * The effects to choose from: a flat custom effect (id 0) first, then the saved effects of the
     * current type.
     */
    public List<Effect> getEffects() {
        List<Effect> effects = new java.util.ArrayList<>();
        Effect custom = Effect.createDefault(0);
        custom.setType(currentEffect.getType());
        effects.add(custom);
        List<Effect> saved = EqualizerFacade.getEffects(currentEffect.getType());
        if (saved != null) {
            effects.addAll(saved);
        }
        return effects;
    }

    /** The position of the current effect in getEffects; 0 when it is not a saved effect. */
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
     * Sets a band level (in millibels) of the current effect; listeners hear a band change.
     */
    public void setBandValue(int index, int level) {
        currentEffect.setBand(index, level);
        EventBus.getDefault().post(new ChangedEvent(false, false, false, true));
    }

    /** Makes the effect at the position in getEffects the current one. */
    public void selectEffect(int index) {
        List<Effect> effects = getEffects();
        if (index >= 0 && index < effects.size()) {
            currentEffect = effects.get(index);
        }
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
        int max = 0;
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
