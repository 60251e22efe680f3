package popup;

/**
 * One row of a popup menu. Its id is the title's string resource (or, for generated rows, the
 * row's index, with the text given by setTitle). A row is plain, checkable (shows a check mark
 * when checked), a section title, or opens a sub-menu (shows an arrow).
 */
public class MenuItem2 {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CHECKABLE = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_SUBMENU = 3;

    private final int id;
    private final int type;
    private final boolean checked;
    private String title;
    private String summary;
    private int icon;

    private MenuItem2(int id, int type, boolean checked) {
        this.id = id;
        this.type = type;
        this.checked = checked;
    }

    /** A plain row titled by the given string resource. */
    public static MenuItem2 create(int titleRes) {
        return new MenuItem2(titleRes, TYPE_NORMAL, false);
    }

    public static MenuItem2 of(int titleRes) {
        return create(titleRes);
    }

    public static MenuItem2 item(int titleRes) {
        return create(titleRes);
    }

    /** A row with a check mark, shown when checked is true. */
    public static MenuItem2 checkable(int titleRes, boolean checked) {
        return new MenuItem2(titleRes, TYPE_CHECKABLE, checked);
    }

    public static MenuItem2 createCheckable(int titleRes, boolean checked) {
        return checkable(titleRes, checked);
    }

    public static MenuItem2 ofChecked(int titleRes, boolean checked) {
        return checkable(titleRes, checked);
    }

    public static MenuItem2 createSelectable(int id, boolean selected) {
        return checkable(id, selected);
    }

    /** A section title; it is not clickable. */
    public static MenuItem2 createTitle(int titleRes) {
        return new MenuItem2(titleRes, TYPE_TITLE, false);
    }

    public static MenuItem2 ofTitle(int titleRes) {
        return createTitle(titleRes);
    }

    public static MenuItem2 header(int titleRes) {
        return createTitle(titleRes);
    }

    /** A row that opens a sub-menu, shown with an arrow. */
    public static MenuItem2 createSubMenu(int titleRes) {
        return new MenuItem2(titleRes, TYPE_SUBMENU, false);
    }

    public static MenuItem2 ofSubMenu(int titleRes) {
        return createSubMenu(titleRes);
    }

    public static MenuItem2 createWithSubmenu(int titleRes) {
        return createSubMenu(titleRes);
    }

    public static MenuItem2 createExpandable(int titleRes) {
        return createSubMenu(titleRes);
    }

    public static MenuItem2 createWithArrow(int titleRes) {
        return createSubMenu(titleRes);
    }

    public int getId() {
        return id;
    }

    public int getTextId() {
        return id;
    }

    public int getTitleRes() {
        return id;
    }

    public int getTitleId() {
        return id;
    }

    public int getTitleResId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public boolean isTitle() {
        return type == TYPE_TITLE;
    }

    public boolean hasSubMenu() {
        return type == TYPE_SUBMENU;
    }

    /** The text set for a generated row, or null when the id is the title's string resource. */
    public String getTitle() {
        return title;
    }

    /** Sets the text of a generated row; returns this row. */
    public MenuItem2 setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The row's title: the text set, or the string of its id. */
    public String getTitle(android.content.Context context) {
        return title != null ? title : context.getString(id);
    }

    /** The icon shown before the title (a drawable resource, 0 for none). */
    public int getIcon() {
        return icon;
    }

    public MenuItem2 setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    /** True when the row shows an icon before its title. */
    public boolean hasLeftIcon() {
        return icon != 0;
    }

    /** True when the row shows a mark after its title (a check mark or a sub-menu arrow). */
    public boolean hasRightIcon() {
        return type == TYPE_CHECKABLE || type == TYPE_SUBMENU;
    }

    /** A second line under the title; null shows none. */
    public String getSummary() {
        return summary;
    }

    public MenuItem2 setSummary(String summary) {
        this.summary = summary;
        return this;
    }
}
