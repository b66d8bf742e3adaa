/*
 * Holds one document entry, an id and a file name. toString yields the file name so list adapters
 * can show it.
 */
package com.privirex.quickstep.android.model;

public class Document {

    private int id;
    private String filename;

    public int getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    @Override
    public String toString() {
        return filename;
    }
}
