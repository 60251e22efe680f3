package request;

import com.prisario.video.entity.WatchItem;

/**
 * Asks the message bus to give a watch history entry a new title; the answer is a Boolean.
 */
public class RenameRequest {
    public WatchItem item;
    public String name;
}
