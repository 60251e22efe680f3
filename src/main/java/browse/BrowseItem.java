package browse;

/**
 * An entry of the file browser: a folder or a file, inside its parent folder (null for the root).
 */
public abstract class BrowseItem {
    private final FolderItem parent;
    private String name;
    private String path;

    protected BrowseItem(FolderItem parent) {
        this.parent = parent;
    }

    public FolderItem getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A file path, or a content URI for items of a document tree. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public abstract boolean isFolder();
}
