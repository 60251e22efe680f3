package adparams;

/**
 * Stand-in for the maker's ad wrapper's group ad parameters (adparams.GroupAdParams), which is
 * not available here: the ad group of an enter or exit ad and its one flag.
 */
public class GroupAdParams {
    public String groupName;
    public boolean flag;
}
