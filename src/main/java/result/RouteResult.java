package result;

/**
 * The answer of a permission check: code 0 when the app holds the permissions, else 1; the
 * permissions to ask for.
 */
public class RouteResult {
    public int code;
    public String[] permissions;
}
