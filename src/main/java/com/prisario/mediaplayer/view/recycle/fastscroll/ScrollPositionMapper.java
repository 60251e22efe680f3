/*
 * Interface that maps a scroll offset in a RecyclerView to an adapter position.
 */
package com.prisario.mediaplayer.view.recycle.fastscroll;

import androidx.recyclerview.widget.RecyclerView;

public interface ScrollPositionMapper {
   public int getPositionForScroll(RecyclerView recyclerView, int scrollOffset);
}
