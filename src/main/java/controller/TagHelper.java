package controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import factory.ItemFactory;

import feedback.FeedbackInfo;

import java.util.HashMap;
import java.util.LinkedList;

import tuple.Tuple;

/**
 * Keeps the feedback tags and the row of selected tags in step. tagEntries maps a tag's text to
 * Tuple(tag view, its view in the row); recycledItems keeps row views for reuse.
 */
public class TagHelper {
    public ViewGroup selectedRow;
    public FeedbackInfo feedbackInfo;
    public FlexboxLayout tagContainer;
    public HashMap<String, Tuple> tagEntries;
    public LinkedList<View> recycledItems;
    public LayoutInflater inflater;
    public ItemFactory itemFactory;

    /** Shows the tag in the row of selected tags; tapping it there unselects the tag. */
    public void add(String tag) {
        Tuple entry = tagEntries.get(tag);
        View item = recycledItems.poll();
        if (item == null) {
            item = itemFactory.create(inflater, selectedRow);
        }
        ((TextView) item).setText(tag);
        View tagView = (View) entry.values[0];
        item.setOnClickListener(v -> tagView.performClick());
        selectedRow.addView(item);
        entry.values[1] = item;
    }

    /** Takes the tag out of the row of selected tags. */
    public void remove(String tag) {
        Tuple entry = tagEntries.get(tag);
        View item = (View) entry.values[1];
        if (item != null) {
            selectedRow.removeView(item);
            recycledItems.add(item);
            entry.values[1] = null;
        }
    }
}
