package effect;

/**
 * One page of the visual effect screen: its title, album art, blurred background and colour, all
 * as resource ids.
 */
public class Effect {

    public final int title;
    public final int albumArt;
    public final int background;
    public final int colorRes;

    public Effect(int title, int albumArt, int background, int colorRes) {
        this.title = title;
        this.albumArt = albumArt;
        this.background = background;
        this.colorRes = colorRes;
    }
}
