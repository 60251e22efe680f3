package factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import free.online.hd.video.player.R;

/**
 * Makes the item views of a list, by type: 15 - a selected feedback tag.
 */
public class ItemFactory {
    private final int type;

    public ItemFactory(int type) {
        this.type = type;
    }

    public View create(LayoutInflater inflater, ViewGroup parent) {
        switch (type) {
            case 15:
                return inflater.inflate(R.layout.item_feedback_selected_tag, parent, false);
            default:
                throw new IllegalArgumentException("type " + type);
        }
    }
}
