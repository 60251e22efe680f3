package controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import factory.ItemFactory;

import java.util.HashMap;
import java.util.LinkedList;

import tuple.Tuple;

/**
 * Keeps the feedback tags and the row of selected tags in step. a - the row of selected tags;
 * b - the FeedbackInfo; c - all tags; d - tag text to Tuple(tag view, its view in the row);
 * e - row views kept for reuse; f - the inflater; g - the ItemFactory making row views.
 */
public class TagHelper {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;

    /** Shows the tag in the row of selected tags; tapping it there unselects the tag. */
    @SuppressWarnings("unchecked")
    public void a(String tag) {
        Tuple entry = ((HashMap<String, Tuple>) d).get(tag);
        View item = ((LinkedList<View>) e).poll();
        if (item == null) {
            item = ((ItemFactory) g).create((LayoutInflater) f, (ViewGroup) a);
        }
        ((TextView) item).setText(tag);
        View tagView = (View) entry.values[0];
        item.setOnClickListener(v -> tagView.performClick());
        ((ViewGroup) a).addView(item);
        entry.values[1] = item;
    }

    /** Takes the tag out of the row of selected tags. */
    @SuppressWarnings("unchecked")
    public void remove(String tag) {
        Tuple entry = ((HashMap<String, Tuple>) d).get(tag);
        View item = (View) entry.values[1];
        if (item != null) {
            ((ViewGroup) a).removeView(item);
            ((LinkedList<View>) e).add(item);
            entry.values[1] = null;
        }
    }
}
