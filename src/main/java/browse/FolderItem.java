package browse;

/**
 * A folder of the file browser.
 */
public class FolderItem extends BrowseItem {

    public FolderItem(FolderItem parent) {
        super(parent);
    }
}
