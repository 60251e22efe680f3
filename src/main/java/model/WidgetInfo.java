package model;

/**
 * One home-screen widget offered by the widget screen: its preview icon, its title and the
 * provider class that is asked to be pinned.
 */
public class WidgetInfo {
    private final int iconRes;
    private final int title;
    private final Class<?> widgetClass;

    public WidgetInfo(int iconRes, int title, Class<?> widgetClass) {
        this.iconRes = iconRes;
        this.title = title;
        this.widgetClass = widgetClass;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitle() {
        return title;
    }

    public Class<?> getWidgetClass() {
        return widgetClass;
    }
}
