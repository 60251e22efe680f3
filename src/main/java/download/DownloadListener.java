package download;

/**
 * A download list: told how many of its entries are selected.
 */
public interface DownloadListener {
    void updateSelectAll(int selectedCount);
}
