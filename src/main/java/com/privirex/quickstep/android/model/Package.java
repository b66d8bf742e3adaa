/*
 * Describes one downloadable package: its id, title, download url and modified stamp. toString
 * returns the title so spinners can list packages directly.
 */
package com.privirex.quickstep.android.model;

public class Package {

    private int id;
    private String title;
    private String url;
    private String modified;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getModified() {
        return modified;
    }

    @Override
    public String toString() {
        return title;
    }
}
