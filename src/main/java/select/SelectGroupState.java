package select;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.prisario.view.select.OnSelectItemCallback;

/**
 * One-of-many selection over a list of views: clicking an item selects it and deselects the rest.
 */
public class SelectGroupState implements View.OnClickListener {
    public List<View> itemViews = new ArrayList<>();
    /**
     * -1 while nothing is selected.
     */
    public int selectedIndex = -1;
    public OnSelectItemCallback callback;

    /**
     * Takes the views as the group's items and listens to their clicks; the selection is kept
     * and shown on the new items.
     */
    public void setItems(List<View> views) {
        itemViews = views;
        for (View view : views) {
            view.setOnClickListener(this);
        }
        updateViews();
    }

    /**
     * Selects the item at index without telling the callback.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        updateViews();
    }

    private void updateViews() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int index = itemViews.indexOf(v);
        if (index != selectedIndex) {
            setSelected(index);
            if (callback != null) {
                callback.onItemSelected(v, index);
            }
        }
    }
}
