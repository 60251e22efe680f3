package section;

import java.util.List;

/**
 * A row type of the watch history strip: type 1 for the recent group, 0 for the older one; items
 * is the list of groups it shows.
 */
public class SectionConfig {
    public final int type;
    public List items;

    public SectionConfig(int type) {
        this.type = type;
    }
}
