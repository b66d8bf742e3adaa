/*
 * One support link together with its type. toString returns the link, which is the text shown in
 * each support list row.
 */
package com.privirex.quickstep.android.model;

public class SupportItem {

    /**
     * email, phone or web
     */
    private String type;
    private String link;

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return link;
    }
}
