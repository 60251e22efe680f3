package equalizer.group;

/**
 * A saved group of sound-effect settings, known by its id; -1 stands for no group.
 */
public class EffectGroup {

    private final int id;

    public EffectGroup(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
