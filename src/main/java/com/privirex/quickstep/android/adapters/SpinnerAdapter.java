/*
 * Backs spinners with any objects. The closed view uses the platform spinner row and the open list
 * uses the platform drop-down row.
 */
package com.privirex.quickstep.android.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter for prompt strings and models, each shown by its toString().
 */
public class SpinnerAdapter extends ArrayAdapter<Object> {

    public SpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
