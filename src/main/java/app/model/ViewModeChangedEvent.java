package app.model;

/**
 * Posted when the view mode of a list page changes. The page is 1 for the video lists; the mode
 * is 0 list, 1 grid, 2 full title.
 */
public class ViewModeChangedEvent {

    private final int page;
    private final int viewMode;

    public ViewModeChangedEvent(int page, int viewMode) {
        this.page = page;
        this.viewMode = viewMode;
    }

    public int getPage() {
        return page;
    }

    public int getViewMode() {
        return viewMode;
    }
}
