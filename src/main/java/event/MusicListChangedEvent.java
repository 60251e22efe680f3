package event;

/**
 * Posted on the event bus when the items of a media set changed. The set id -1 stands for every
 * set (a full reload, e.g. after a scan); -9 is the play queue. The type is -1 for a full reload,
 * 0 when items were added or removed, and 1 when they were re-ordered or edited.
 */
public class MusicListChangedEvent {

    private final int type;
    private final int setId;

    private MusicListChangedEvent(int type, int setId) {
        this.type = type;
        this.setId = setId;
    }

    public static MusicListChangedEvent create(int type, int setId) {
        return new MusicListChangedEvent(type, setId);
    }

    public int getType() {
        return type;
    }

    public int getSetId() {
        return setId;
    }

    /** Events are only posted on a change, so every event asks its listeners to reload. */
    public boolean isChanged() {
        return true;
    }

    public boolean isListChanged() {
        return isChanged();
    }

    public boolean isContentChanged() {
        return isChanged();
    }

    public boolean needsReload() {
        return isChanged();
    }

    public boolean isValid() {
        return isChanged();
    }

    /** True for the full reload posted when a scan of the library has finished. */
    public boolean isScanFinished() {
        return type == -1;
    }

    /** True when the given set is affected: it is the changed set, or every set changed. */
    public boolean containsSet(int id) {
        return setId == -1 || setId == id;
    }

    public boolean contains(int id) {
        return containsSet(id);
    }

    public boolean affects(int id) {
        return containsSet(id);
    }

    public boolean isListId(int id) {
        return containsSet(id);
    }

    public boolean matchesType(int id) {
        return containsSet(id);
    }
}
