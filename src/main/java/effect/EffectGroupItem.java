package effect;

import equalizer.group.EffectGroup;

/**
 * The event that tells the screens which effect group is current.
 */
public class EffectGroupItem {

    private final EffectGroup group;

    public EffectGroupItem(EffectGroup group) {
        this.group = group;
    }

    public EffectGroup getGroup() {
        return group;
    }
}
