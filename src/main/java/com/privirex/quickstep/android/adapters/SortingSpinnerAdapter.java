/*
 * A SpinnerAdapter subtype with no extra behaviour; it inherits the row and drop-down layouts
 * unchanged.
 */
package com.privirex.quickstep.android.adapters;

import android.content.Context;

/**
 * Adapter of the package list's sort spinner, holding the entries of R.array.sorting.
 */
public class SortingSpinnerAdapter extends SpinnerAdapter {

    public SortingSpinnerAdapter(Context context) {
        super(context);
    }
}
