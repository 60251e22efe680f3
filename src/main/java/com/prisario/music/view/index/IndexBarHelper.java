package com.prisario.music.view.index;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.entity.LyricFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Links a list to its {@link RecyclerIndexBar}: the bar shows the first letters of the rows'
 * names ("#" for anything else), and picking a letter scrolls to its first row. Rows above the
 * items (headers) are skipped with setHeaderCount. The bar is shown only for lists of at least
 * 20 rows in name order.
 */
public class IndexBarHelper implements RecyclerIndexBar.OnLetterSelectedListener {
    private static final int MIN_ROWS = 20;
    private RecyclerView recyclerView;
    private RecyclerIndexBar indexBar;
    private int headerCount;
    private final Map<String, Integer> positions = new LinkedHashMap<>();

    public IndexBarHelper(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        if (indexBar != null) {
            indexBar.setOnLetterSelectedListener(this);
            indexBar.setVisibility(View.GONE);
        }
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /** Indexes the songs of a set by title. */
    public void setData(MediaSet set, List<MediaItem> items) {
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (MediaItem item : items) {
                names.add(item.getTitle());
            }
        }
        setNames(names);
    }

    /** Same as {@link #setData(MediaSet, List)}. */
    public void updateIndex(MediaSet set, List<MediaItem> items) {
        setData(set, items);
    }

    /** Indexes lyric files by name. */
    public void setItems(List<LyricFile> files) {
        List<String> names = new ArrayList<>();
        if (files != null) {
            for (LyricFile file : files) {
                names.add(file.getName());
            }
        }
        setNames(names);
    }

    /** Detaches from the list and the bar. */
    public void release() {
        if (indexBar != null) {
            indexBar.setOnLetterSelectedListener(null);
        }
        indexBar = null;
        recyclerView = null;
        positions.clear();
    }

    @Override
    public void onLetterSelected(String letter) {
        Integer position = positions.get(letter);
        if (position == null || recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position + headerCount, 0);
        } else {
            recyclerView.scrollToPosition(position + headerCount);
        }
    }

    private void setNames(List<String> names) {
        positions.clear();
        String previous = null;
        boolean sorted = true;
        for (int i = 0; i < names.size(); i++) {
            String letter = letterOf(names.get(i));
            if (!positions.containsKey(letter)) {
                positions.put(letter, i);
            } else if (!letter.equals(previous)) {
                sorted = false;
            }
            previous = letter;
        }
        if (indexBar != null) {
            boolean show = sorted && names.size() >= MIN_ROWS;
            indexBar.setLetters(new ArrayList<>(positions.keySet()));
            indexBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private static String letterOf(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
