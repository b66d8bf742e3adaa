/*
 * Adapts Document models to one-line list rows. ArrayAdapter shows each item's toString, which for
 * Document is its file name.
 */
package com.privirex.quickstep.android.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.privirex.quickstep.android.model.Document;

/**
 * Documents list adapter; each row shows the document's file name.
 */
public class DocumentsAdapter extends ArrayAdapter<Document> {

    public DocumentsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
