package com.alnoria.android.bussevilla.comparators;

import com.alnoria.android.bussevilla.model.BusPassage;

import java.util.Comparator;

/**
 * Orders passages by the order number of their line, as stored in the lines table.
 */
public class LineNumberComparator implements Comparator<BusPassage> {

    @Override
    public int compare(BusPassage lhs, BusPassage rhs) {
        int left = lhs.getOrderNumber();
        int right = rhs.getOrderNumber();
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
