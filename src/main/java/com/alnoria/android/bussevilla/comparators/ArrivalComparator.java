package com.alnoria.android.bussevilla.comparators;

import com.alnoria.android.bussevilla.model.BusPassage;

import java.util.Comparator;

/**
 * Orders passages by the time of their first arrival, the soonest first.
 */
public class ArrivalComparator implements Comparator<BusPassage> {

    @Override
    public int compare(BusPassage lhs, BusPassage rhs) {
        int left = lhs.getFirstEstimate().getSeconds();
        int right = rhs.getFirstEstimate().getSeconds();
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
