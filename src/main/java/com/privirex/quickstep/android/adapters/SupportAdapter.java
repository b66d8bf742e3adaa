/*
 * Adapts SupportItem models to one-line list rows. The row text comes from toString, which returns
 * the item's link.
 */
package com.privirex.quickstep.android.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.privirex.quickstep.android.model.SupportItem;

/**
 * Support links adapter; each row shows the link.
 */
public class SupportAdapter extends ArrayAdapter<SupportItem> {

    public SupportAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
