package equalizer;

import android.content.Context;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.List;

import app.mediastore.EqualizerFacade;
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
}
