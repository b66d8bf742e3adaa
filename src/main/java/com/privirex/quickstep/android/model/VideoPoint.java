/*
 * A named position inside a video, kept as its timestamp text rather than as a parsed number.
 */
package com.privirex.quickstep.android.model;

public class VideoPoint {

    private String title;
    /**
     * hh:mm:ss
     */
    private String timestamp;

    public String getTitle() {
        return title;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
