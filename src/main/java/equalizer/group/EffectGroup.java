package equalizer.group;

import android.content.Context;

import com.prisario.mediaplayer.equalizer.Effect;

import app.equalizer.EqualizerManager;
import equalizer.core.EqualizerPresets;

/**
 * A saved group of sound-effect settings, known by its id; -1 stands for no group. The groups are
 * the equalizer's presets and saved effects, a group's id being its effect's id.
 */
public class EffectGroup {

    private final int id;

    public EffectGroup(int id) {
        this.id = id;
    }

    /**
     * The group of the id; when checked and no effect has that id (e.g. a deleted saved effect),
     * the group of the default preset.
     */
    public static EffectGroup create(int id, boolean checked) {
        if (checked && id != -1 && find(id) == null) {
            id = EqualizerPresets.getDefaultId();
        }
        return new EffectGroup(id);
    }

    private static Effect find(int id) {
        for (Effect effect : EqualizerManager.getInstance().getEqualizer().getEffects()) {
            if (effect.getId() == id) {
                return effect;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    /** The name of the group's effect; empty for no group. */
    public String getName(Context context) {
        Effect effect = id == -1 ? null : find(id);
        return effect == null ? "" : effect.getName();
    }
}
