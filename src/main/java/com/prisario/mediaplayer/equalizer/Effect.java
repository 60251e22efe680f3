package com.prisario.mediaplayer.equalizer;

/**
 * An equalizer preset: an id, a name and one level per band in millibels.
 */
public class Effect {

    /**
     * The most bands an effect holds.
     */
    public static final int MAX_BANDS = 10;

    private int id;
    private String name;
    private int type;
    private final int[] bands = new int[MAX_BANDS];

    /** True for the presets the app ships with, which can't be deleted. */
    private boolean defaultEffect;

    /**
     * A flat effect, every band at 0, with the given id and no name.
     */
    public static Effect createDefault(int id) {
        Effect effect = new Effect();
        effect.id = id;
        return effect;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The level of band index in millibels.
     */
    public int getBand(int index) {
        return bands[index];
    }

    public void setBand(int index, int level) {
        bands[index] = level;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The equalizer the effect belongs to, by its band count: 5 or 10.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDefault() {
        return defaultEffect;
    }

    public void setDefault(boolean defaultEffect) {
        this.defaultEffect = defaultEffect;
    }

    /** A copy with the same id, name, type, levels and default flag. */
    public Effect copy() {
        Effect effect = new Effect();
        effect.id = id;
        effect.name = name;
        effect.type = type;
        effect.defaultEffect = defaultEffect;
        System.arraycopy(bands, 0, effect.bands, 0, MAX_BANDS);
        return effect;
    }
}
