package menu;

/**
 * One entry of a bottom menu: its title and icon resources.
 */
public class MenuItem {
    public int titleId;
    public int iconId;

    public static MenuItem create(int titleId, int iconId) {
        MenuItem item = new MenuItem();
        item.titleId = titleId;
        item.iconId = iconId;
        return item;
    }
}
