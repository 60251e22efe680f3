/*
 * Shows a titled single-choice list with no buttons. Each tap is passed to the builder's item
 * listener, which decides whether to close the dialog. Each row is a platform CheckedTextView; the
 * row at selectedIndex starts checked, and the dialog is registered with CacheManager so it can be
 * dismissed with the activity's other dialogs.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * Shows a single-choice list dialog described by a {@link Builder}: the row at selectedIndex is
 * checked, and a tap goes to itemClickListener (which decides whether to close the dialog, e.g.
 * through CacheManager.clear).
 */
public final class ListDialogBuilder {

    private ListDialogBuilder() {
    }

    public static Dialog show(Activity activity, final Builder builder) {
        // A finishing activity gets no dialog, and the caller receives null.
        if (activity.isFinishing()) {
            return null;
        }
        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // builder.items must not be null: the adapter shows it, and its size is read below.
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, builder.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows of simple_list_item_single_choice are CheckedTextViews, which makes the
                // cast below hold.
                View view = super.getView(position, convertView, parent);
                // A checkDrawable of 0 keeps the platform's check mark; otherwise every row,
                // whether new or reused, gets the custom drawable.
                if (builder.checkDrawable != 0) {
                    ((CheckedTextView) view).setCheckMarkDrawable(builder.checkDrawable);
                }
                return view;
            }
        });
        // An index outside the list, such as the default -1 or one equal to items.size(), leaves
        // every row unchecked.
        if (builder.selectedIndex >= 0 && builder.selectedIndex < builder.items.size()) {
            listView.setItemChecked(builder.selectedIndex, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap only moves the check, because CHOICE_MODE_SINGLE
                // handles that; the dialog stays open.
                if (builder.itemClickListener != null) {
                    builder.itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // With no buttons, the dialog closes through the item listener, through CacheManager, or
        // through back and outside taps.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setView(listView)
                .create();
        dialog.setOnDismissListener(builder.dismissListener);
        dialog.show();
        // Registered only after show, so CacheManager only ever holds dialogs that were shown.
        CacheManager.register(activity, dialog);
        return dialog;
    }

    /**
     * A list dialog's title, rows and checked row. checkDrawable is the check mark's drawable
     * resource (0 for the platform's).
     */
    public static class Builder {
        public String title;
        public List<String> items;
        /**
         * -1 means no row starts checked.
         */
        public int selectedIndex = -1;
        /**
         * A drawable resource id; 0 keeps the platform's check mark.
         */
        public int checkDrawable;
        public AdapterView.OnItemClickListener itemClickListener;
        public DialogInterface.OnDismissListener dismissListener;
    }
}
