package taskdata;

/**
 * What a file task works on: the path of its file.
 */
public interface TaskData {
    String getPath();
}
