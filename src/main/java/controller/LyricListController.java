package controller;

import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import equalizer.view.EmptyStateView;

/**
 * The list of lyrics found online and its empty state, which shows {@link #emptyMessage}.
 */
public class LyricListController extends EmptyStateView {
    public String emptyMessage;

    public LyricListController(RecyclerView recyclerView, ViewStub empty) {
        super(recyclerView, empty);
    }

    @Override
    public void showEmpty() {
        setMessageText(emptyMessage);
        super.showEmpty();
    }
}
