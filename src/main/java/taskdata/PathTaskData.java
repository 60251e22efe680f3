package taskdata;

/**
 * Task data that also names where the file goes (move, hide, rename). A task that ends at another
 * path than asked stores the final one with setNewPath.
 */
public interface PathTaskData extends TaskData {
    String getNewPath();

    void setNewPath(String newPath);
}
