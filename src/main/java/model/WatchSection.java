package model;

import com.prisario.video.entity.WatchItem;

import java.util.List;

/**
 * A group of watch history entries shown as one column of the strip.
 */
public class WatchSection {
    public List<WatchItem> items;
}
