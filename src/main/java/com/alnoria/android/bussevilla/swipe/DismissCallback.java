package com.alnoria.android.bussevilla.swipe;

import android.widget.ListView;

/**
 * Told by SwipeDismissTouchListener which rows may be swiped and which were swiped away.
 */
public interface DismissCallback {

    /**
     * Whether the row at this position may be swiped.
     */
    boolean canSelect(int position);

    /**
     * Called once the rows are swiped away; positions come in descending order.
     */
    void deleteSelected(ListView listView, int[] reverseSortedPositions);
}
