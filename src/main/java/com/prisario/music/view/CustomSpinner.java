package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A compact drop-down: shows the selected entry of a string array and, when tapped, a popup list
 * of all entries. Picking one selects it and reports it to the item-click listener.
 */
public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {
    private CharSequence[] entries = new CharSequence[0];
    private int selection;
    private AdapterView.OnItemClickListener listener;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** Uses the string array resource as the entries and selects the first one. */
    public void setEntriesResourceId(int arrayResId) {
        entries = getResources().getTextArray(arrayResId);
        setSelection(0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        setText(selection < entries.length ? entries[selection] : null);
    }

    @Override
    public void onClick(View v) {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                setSelection(position);
                if (listener != null) {
                    listener.onItemClick(parent, CustomSpinner.this, position, id);
                }
            }
        });
        popup.show();
    }
}
